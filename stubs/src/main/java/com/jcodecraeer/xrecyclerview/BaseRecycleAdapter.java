// Stand-in for com.jcodecraeer.xrecyclerview.BaseRecycleAdapter (the fork's adapter base):
// keeps the item list in `datas`, inflates getLayoutId() for a row unless the subclass makes its
// own holders, and hands binding to bindData.
package com.jcodecraeer.xrecyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<T> datas;
    protected OnItemClickListener itemClickListener;

    public BaseRecycleAdapter(List<T> datas) {
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    public abstract int getLayoutId();

    protected abstract void bindData(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindData(holder, position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /** Empties the list (the caller's own list object) and redraws. */
    public void refresh() {
        datas.clear();
        notifyDataSetChanged();
    }

    /** Appends the items and shows them. */
    public void addData(List<T> items) {
        if (items == null || items.isEmpty()) return;
        int start = datas.size();
        datas.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /** Removes the item at position of the list and redraws. */
    public void deleteData(int position) {
        datas.remove(position);
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Row click. */
    public interface OnItemClickListener {
        void onItemClick(Object data, int position);
    }
}
