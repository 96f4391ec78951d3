/*
 * Lists TaskChild entries as rows that each show a name, a phone number and a completed label.
 * onBindViewHolder takes the child at the position and lets ViewHolder.bind fill the row and
 * attach a click handler. That handler reports the child and its position to an
 * OnClickItemsListener, if one is set.
 */
package com.kp5000.Main.activity.kpTask.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.kpTask.model.TaskChild;
import com.kp5000.Main.utils.StringUtils;
import com.base.library.util.LogUtils;

import java.util.ArrayList;

public class KPTaskDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnClickItemsListener listener;

    /**
     * getItemCount and onBindViewHolder dereference this list, so it must be non-null before the
     * adapter is attached to a list view.
     */
    ArrayList<TaskChild> children;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the item's root layout attributes are not applied
        // against the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_details, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TaskChild child = children.get(position);
        if(child != null) {
            ((ViewHolder) holder).bind(child,position);
        }
    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.rl_task_info)
        RelativeLayout rlTaskInfo;
        @BindView(R.id.tv_task_details_name)
        TextView tvTaskDetailsName;
        @BindView(R.id.tv_phone)
        TextView tvPhone;
        @BindView(R.id.tv_over_taskNum)
        TextView tvOverTaskNum;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        public void bind(final TaskChild child, final int position) {
            // Calls toString() on the child for logging; bind is only reached with a non-null
            // child.
            LogUtils.logHelpInfo("child="+ child.toString());

            // A null or empty name or phone is shown as an empty string rather than left from a
            // recycled row.
            String name = "";
            String phone = "";
            if(StringUtils.isNotEmptyString(child.getName())){
                name = child.getName();
            }

            if(StringUtils.isNotEmptyString(child.getPhoneNum())){
                phone = child.getPhoneNum();
            }
            tvTaskDetailsName.setText(name);
            tvTaskDetailsName.setVisibility(View.VISIBLE);
            tvPhone.setText(phone);
            // Every row gets the same completed label, whatever the child holds.
            tvOverTaskNum.setText("已完成");
            tvOverTaskNum.setVisibility(View.VISIBLE);

            rlTaskInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position passed is the one captured at bind time, not re-read at
                        // click time.
                        listener.onItemClick(child, position);
                    }
                }
            });
        }
    }

    public interface OnClickItemsListener{
        void onItemClick(TaskChild child, int postion);
    }
}
