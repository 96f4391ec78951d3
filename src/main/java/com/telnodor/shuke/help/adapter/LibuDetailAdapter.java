/*
 * Supplies a grouped list of gift-record rows to HeaderAdapter from one GroupData: each head in
 * the head list is a group with a title and its own child list. HeaderAdapter asks for group
 * count, child counts and titles through the overrides, then calls bindChild with a group and
 * child index to fill a row. Deleting a row changes the held GroupData itself before the listener
 * is told.
 */
package com.telnodor.shuke.help.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.bean.kpBean.LibuDetailBean;
import com.telnodor.shuke.help.util.DialogUtils;

public class LibuDetailAdapter extends HeaderAdapter<LibuDetailAdapter.GiftDetailViewHolder> {

    /**
     * While this is null, every group and child count is 0 and every title is empty, so nothing is
     * asked to bind.
     */
    private LibuDetailBean.GroupData groupData;
    private ItemActionListener listener;

    @Override
    protected int getGroupCount() {
        return groupData == null ? 0 : groupData.getHeadList().size();
    }

    @Override
    protected int getChildCount(int group) {
        return groupData == null ? 0 : groupData.getHeadList().get(group).getList().size();
    }

    @Override
    protected String getTitle(int group) {
        return groupData == null ? "" : groupData.getHeadList().get(group).getHead();
    }

    @Override
    protected GiftDetailViewHolder createGroupViewHolder(ViewGroup parent, int viewTye) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_libu_detail, null);
        return new GiftDetailViewHolder(view);
    }

    @Override
    protected void bindChild(GiftDetailViewHolder holder, int group, int child) {
        LibuDetailBean.DataInfo.innerData innerData = groupData.getHeadList().get(group).getList().get(child);
        // Takes the second "-"-separated part of the group head, so a head "x-07" shows "07"
        // followed by the month character. A head containing no "-" would throw here.
        String monthstr = groupData.getHeadList().get(group).getHead().split("-")[1];
        holder.monthView.setText(monthstr + "月");
        holder.nameView.setText(innerData.getLeadMemberName());
        holder.eventView.setText(innerData.getRemark());
        holder.eventTimeView.setText(innerData.getEventDate());
        holder.createTimeView.setText(innerData.getCreateTime());
        // getAmount must return non-null, since toString is called on it directly.
        holder.moneyView.setText(innerData.getAmount().toString());
        Context context = holder.deleteView.getContext();
        // The delete button confirms and then reports through onItemDelete. A plain row tap reports
        // through onItemClick.
        holder.deleteView.setOnClickListener(v -> {
            confirmDeleteDetail(context, group, child, innerData, v);
        });
        holder.itemView.setOnClickListener(v -> {
            onDeleteClicked(innerData, v);
        });
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    private void confirmDeleteDetail(Context context, int group, int child, LibuDetailBean.DataInfo.innerData data, View view) {
        DialogUtils.showConfirmDialog(context, context.getString(R.string.tishi), context.getString(R.string.are_you_sure_you_want_to_delete), context.getString(R.string.picture_confirm), context.getString(R.string.cancel), new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                // Removes the child from the group's own list in the shared GroupData, then
                // redraws everything. A group left with no children stays in the head list and
                // reports a child count of 0.
                groupData.getHeadList().get(group).getList().remove(child);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemDelete(data);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Despite its name, this handles a plain row tap and reports onItemClick, not a delete.
     */
    private void onDeleteClicked(LibuDetailBean.DataInfo.innerData data, View view) {
        if (listener != null) {
            listener.onItemClick(data);
        }
    }

    /**
     * Keeps the caller's GroupData object, so later deletions change it in place.
     */
    public void setData(LibuDetailBean.GroupData data) {
        this.groupData = data;
        notifyDataSetChanged();
    }

    public static class GiftDetailViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView monthView, nameView, eventView, eventTimeView, createTimeView, moneyView, deleteView;


        public GiftDetailViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            monthView = itemView.findViewById(R.id.month);
            nameView = itemView.findViewById(com.kp5000.Main.R.id.name);
            eventView = itemView.findViewById(R.id.event);
            eventTimeView = itemView.findViewById(R.id.event_time);
            createTimeView = itemView.findViewById(R.id.create_time);
            moneyView = itemView.findViewById(com.kp5000.Main.R.id.money);
            deleteView = itemView.findViewById(R.id.delete);

        }

    }

    /**
     * onItemDelete is called only after the row has already been removed from the data.
     */
    public interface ItemActionListener {
        void onItemClick(LibuDetailBean.DataInfo.innerData data);

        void onItemDelete(LibuDetailBean.DataInfo.innerData data);
    }

}
