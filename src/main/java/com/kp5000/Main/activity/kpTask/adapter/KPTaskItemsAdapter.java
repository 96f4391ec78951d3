/*
 * Binds a list of kpTaskModel entries to RecyclerView rows showing a fixed title and subtitle, a
 * tip text, the remaining card count, and a percentage with a progress bar. onCreateViewHolder and
 * onBindViewHolder pass straight to createItemViewHolder and bindItemViewHolder. Those two inflate
 * the kptaskitem_item layout and fill the views cached in ItemViewHolder. The title and subtitle
 * given to the constructor are the same on every row; only the model fields change with position.
 */
package com.kp5000.Main.activity.kpTask.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.kpTask.model.kpTaskModel;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;

/**
 * KP任务category列表适配器
 */

public class KPTaskItemsAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Shared by every row and shown in the name view with the suffix 的靠谱任务 appended.
     */
    private String title;
    /**
     * Holds the constructor's teacher argument and is shown wrapped in parentheses in the call
     * view.
     */
    private String subtitle;


    /**
     * May be null, in which case getItemCount reports zero rows and no binding happens.
     */
    private ArrayList<kpTaskModel> models;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because every holder this adapter hands out is created by
        // createItemViewHolder.
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        bindItemViewHolder(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return (null != models ? models.size() : 0);
    }

    public KPTaskItemsAdapter(Context context, String title, String teacher, ArrayList<kpTaskModel> models) {
        this.context = context;
        this.title = title;
        this.subtitle = teacher;
        this.models = models;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.kptaskitem_item, null);
        ItemViewHolder holder = new ItemViewHolder(v);
        return holder;
    }

    public void bindItemViewHolder(ItemViewHolder holder, final int position) {
        // RecyclerView only passes positions below getItemCount, so this lookup stays in range
        // while models is not changed underneath it.
        kpTaskModel model = models.get(position);
        holder.nameView.setText(title+"的靠谱任务");
        holder.callView.setText("("+subtitle+")");
        holder.progressMarginView.setText(model.getMsgTip());
        // register is the used count: an empty value leaves it at 0, and a non-numeric string
        // makes Float.valueOf throw NumberFormatException.
        float register = 0;
        if (StringUtils.isNotEmptyString(model.getRegisterNum()))
            register = Float.valueOf(model.getRegisterNum());
        // An empty or missing card count is treated as 0; a decimal value such as "12.5" is
        // truncated to whole cards for the remaining count.
        String cardNumString = model.getCardNum();
        Float cardNum = 0f;
        if (StringUtils.isNotEmptyString(cardNumString))
            cardNum = Float.valueOf(cardNumString);
        int allCard = cardNum.intValue();
        // Both counts are cut to whole numbers before subtracting. For example, a card count of
        // "120" and a register of "30" show 90张. A register above the total gives a negative
        // remaining count.
        int nowCard = allCard - (int) register;

        holder.numView.setText(nowCard + "张");

        // Skipped when the total is 0 to avoid dividing by zero; the bar and percent text are then
        // reset to zero.
        if (cardNum != 0) {
            // The percentage divides the float values and then truncates. For example, 30 of 120
            // gives 25%, and 1 of 3 gives 33% rather than 33.3%.
            holder.progressView.setText((int) (register / cardNum * 100) + "%");
            holder.progressBar.setProgress((int) (register / cardNum * 100));
        } else {
            holder.progressView.setText("0%");
            holder.progressBar.setProgress(0);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView priceView;//kp单价 如 单价￥0.50
        private final TextView nameView;//用户姓名
        private final TextView callView;//召集电话
        private final TextView numHintView;
        private final TextView numView;
        private final TextView progressHintView;//任务量
        private final TextView progressView;//任务进度
        private final TextView progressMarginView;
        private final TextView detailsView;//查看详情
        private final ProgressBar progressBar;//任务进度条

        /**
         * Looks up the row's child views once per holder, so each later bind only sets text and
         * progress without searching the view tree.
         */
        public ItemViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            callView = (TextView) v.findViewById(R.id.tv_call);
            priceView = (TextView) v.findViewById(R.id.tv_task_price);
            numView = (TextView) v.findViewById(R.id.tv_task_num);
            numHintView = (TextView) v.findViewById(R.id.tv_task_num_hint);
            progressHintView = (TextView) v.findViewById(R.id.tv_task_progess_hint);
            progressView = (TextView) v.findViewById(R.id.tv_task_progess);
            progressMarginView = (TextView) v.findViewById(R.id.tv_task_progess_margin);
            detailsView = (TextView) v.findViewById(R.id.tv_task_details);
            progressBar = (ProgressBar) v.findViewById(R.id.task_progess);
        }
    }


}
