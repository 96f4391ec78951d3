/*
 * Adapts task models into list rows that show the number of cards left, a progress bar and a
 * give-away button. onCreateViewHolder inflates each row, and bindData casts the base class's data
 * entry to kpTaskModel before handing it to ViewHolder.bind. Tapping give-away checks the locally
 * stored member. If the member passes checkInfo(), a share request is sent for the task's coupon;
 * otherwise a dialog offers a way to the profile editor. A successful share with rstCode 100 is
 * passed to the onGiveAwayClick listener, which KPTaskActivity implements.
 */
package com.kp5000.Main.activity.kpTask.adapter;

import android.app.Dialog;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.BaseRecycleAdapter;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.kpTask.model.TaskShare;
import com.kp5000.Main.activity.kpTask.model.kpTaskModel;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.service.KPTaskService;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;

public class KPTaskAdapter extends BaseRecycleAdapter {

    private BaseActivity activity;
    private LayoutInflater inflater;
    /**
     * Holds only the most recently created holder; each call to onCreateViewHolder overwrites it,
     * as it does parent.
     */
    ViewHolder holder;
    ViewGroup parent;
    onGiveAwayClick listener;

    public KPTaskAdapter(BaseActivity activity, ArrayList<kpTaskModel> arrayList, final onGiveAwayClick listener) {
        super(arrayList);
        this.activity = activity;
        this.listener = listener;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getLayoutId() {
        // Returns 0; rows are instead inflated from R.layout.item_kp_task in onCreateViewHolder
        // below.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        View view = inflater.inflate(R.layout.item_kp_task, parent, false);
        holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, int position) {
        // datas comes from BaseRecycleAdapter and holds the list passed to the constructor. Null
        // entries are skipped rather than bound.
        kpTaskModel model = (kpTaskModel) datas.get(position);
        if(model != null) {
            ((ViewHolder) holder).bind(model, position);
        }
    }

    class ViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        @BindView(R.id.tv_task_price)
        TextView tvTaskPrice;
        @BindView(R.id.tv_task_num)
        TextView tvTaskNum;
        @BindView(R.id.btn_task_giveAway)
        TextView btnTaskGiveAway;
        @BindView(R.id.tv_task_progess_hint)
        TextView tvTaskProgessHint;
        @BindView(R.id.tv_task_progess)
        TextView tvTaskProgess;
        @BindView(R.id.task_progess)
        ProgressBar taskProgess;
        @BindView(R.id.rv_task_detail)
        RecyclerView rvTaskDetail;
        @BindView(R.id.ll_task_detail_layout)
        LinearLayout detailLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The decoration is added in the constructor, which runs once per holder, so rebinding
            // a recycled holder does not stack extra spacing.
            rvTaskDetail.addItemDecoration(new SpaceItemDecoration(8));
        }

        /**
         * Derives the remaining count and the progress from the card and register counts, which
         * arrive as strings. Worked example: cardNum "10" and registerNum "3" show "7张", 30%
         * progress and an enabled button. A ratio of 1/3 shows 33%, because the (int) cast
         * truncates. An empty or null count is taken as 0.
         */
        public void bind(final kpTaskModel model,int position) {
                float cardNum = 0.00f;
                float registerNum = 0.00f;
                String str = "";
                if (StringUtils.isNotEmptyString(model.getCardNum())) {
                    str = model.getCardNum();
                    cardNum = Float.valueOf(model.getCardNum());
                }
                if(StringUtils.isNotEmptyString(model.getRegisterNum())){
                    registerNum = Float.valueOf(model.getRegisterNum());
                }

                // The remaining count uses the integer parse of the card count; the register count
                // is truncated to int before subtracting.
                int cardNums = str.length() == 0 ? 0 : Integer.valueOf(str);
                tvTaskNum.setText((cardNums - (int)registerNum) + "张");
                // Guards divide-by-zero; when the count is 0, progress is shown as 0%.
                if(cardNum != 0) {
                    tvTaskProgess.setText((int)(registerNum/cardNum * 100) + "%");
                    taskProgess.setProgress((int)(registerNum/cardNum * 100));
                } else {
                    tvTaskProgess.setText("0%");
                    taskProgess.setProgress(0);
                }
                // The button is disabled when the two counts are equal, which also covers both
                // being empty or 0.
                if(cardNum == registerNum){
                    btnTaskGiveAway.setEnabled(false);
                }else{
                    btnTaskGiveAway.setEnabled(true);
                    btnTaskGiveAway.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The current member is loaded from the local DAO on each tap, so a
                            // profile edited in the meantime is seen at the next tap.
                            Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
                            if(member != null && member.checkInfo()) {
                                Map<String,Object> params = CommonParamsUtils.getCommonParams();
                                // The coupon id comes from the model captured for this row's bind.
                                params.put("couponId",model.getCouponId());
                                params.put("type",2);
                                Call call = RetrofitFactory.create(KPTaskService.class).shareDeeluo(CommonParamsUtils.wrapParams(params));
                                new ApiRequest<TaskShare>(call).execute(activity, new ApiRequest.ResponseListener<TaskShare>() {
                                    @Override
                                    public void onSuccess(TaskShare result) {
                                        handleShare(result);
                                    }
                                    public void handleShare(TaskShare result){
                                        if(result != null){
                                            // Only a non-null result with rstCode 100 reaches the
                                            // listener; any other code, and a failed request,
                                            // leave the screen unchanged.
                                            if (result.getRstCode() == 100) {
                                                listener.onGiveAway(result);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail(String message) {

                                    }

                                });
                            }else{
                                // Shown when there is no stored member or checkInfo() is false.
                                // The dialog can be dismissed by touching outside it, by tapping
                                // cancel, or by going to settings.
                                final Dialog dialog = new Dialog(activity,R.style.ImageloadingDialogStyle);
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.setContentView(R.layout.uncheck_info_dialog);
                                TextView cancle = (TextView) dialog.findViewById(R.id.tv_cancle);
                                TextView setting = (TextView) dialog.findViewById(R.id.tv_setting);
                                dialog.show();
                                cancle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                setting.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    // Starts the profile editor before dismissing, so the dialog
                                    // closes after the new screen is requested.
                                    activity.startActivityByClass(MyInfoEditActNew.class);
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
                }
        }
    }

    /**
     * Receives the TaskShare of a successful give-away request; KPTaskActivity implements it to
     * open its share popup.
     */
    public interface onGiveAwayClick{
         void onGiveAway(TaskShare taskShare);
    }

}
