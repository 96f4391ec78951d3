/*
 * Lists received red packet money records, each row showing an avatar, a message with the amount,
 * and the signed amount, with BaseRecycleAdapter handling the list itself. onCreateViewHolder
 * inflates a row and ButterKnife binds its views. bindData then fills the row from the record at
 * that position and routes a tap to the base class's item click listener.
 */
package com.kp5000.Main.adapter.redpacket;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.BaseRecycleAdapter;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.retrofit.result.WorkMoneyDetailResult;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 收到的红包金额记录
 */

public class RedPacketDetailListAdapter extends BaseRecycleAdapter<WorkMoneyDetailResult.WorkMoneyDetail> {

    private LayoutInflater inflater;
    private BaseActivity activity;
    private List<WorkMoneyDetailResult.WorkMoneyDetail> details;
    /**
     * Holds the holder most recently made by onCreateViewHolder and is overwritten on each call.
     */
    ViewHolder viewHolder;

    public RedPacketDetailListAdapter(BaseActivity activity, List<WorkMoneyDetailResult.WorkMoneyDetail> details) {
        super(details);
        this.activity = activity;
        this.details = details;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.money_detail_item, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }


    class ViewHolder extends BaseViewHolder {
        @BindView(R.id.iv_head)
        ImageView iv_head;
        @BindView(R.id.tv_type)
        TextView tv_type;
        @BindView(R.id.tv_money)
        TextView tv_money;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * A null detail leaves the row's views as an earlier bind left them.
         */
        public void bindDetail(WorkMoneyDetailResult.WorkMoneyDetail detail, int position) {
            if (detail != null) {

                if (StringUtils.isNotEmptyString(detail.imgUrl)) {
                    // Loads the image through Universal Image Loader with the app-wide options;
                    // without a URL the default user image is set, so a recycled row does not keep
                    // an earlier avatar.
                    ImageLoader.getInstance().displayImage(detail.imgUrl, iv_head, App.displayImageOptions);
                } else {
                    iv_head.setImageResource(R.drawable.app_user);
                }
                if (StringUtils.isNotEmptyString(detail.tipMsg)) {
                    // Math.abs drops the sign here while tv_money keeps it: a money of -5 shows
                    // tipMsg followed by 5 and 元 here, and -5元 below.
                    tv_type.setText(detail.tipMsg + Math.abs(detail.money) + "元");
                } else {
                    tv_type.setText("");
                }
                tv_money.setText(detail.money + "元");

            }
        }
    }

    @Override
    protected void bindData(RecyclerView.ViewHolder holder, final int position) {
        // The record comes from the details list given to the constructor, which was also passed
        // to the base class.
        WorkMoneyDetailResult.WorkMoneyDetail detail = details.get(position);
        ViewHolder itemHolder = (ViewHolder) holder;
        itemHolder.bindDetail(detail, position);
        //添加点击监听
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(datas.get(position), position);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.money_detail_item;
    }

}
