/*
 * Adapter for the category grid: each row shows a category name, and the row at selectedPosition
 * gets its marker shown and its text set selected. Tapping a row updates the selection, reports
 * the position through the callback, and rebinds every row so the old highlight is cleared.
 */
package com.kp5000.Main.activity.post.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.R;
import com.kp5000.Main.retrofit.model.PostCategory;

import java.util.List;

public class PostCategoryAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * This is the same list object the activity fills, so rows appear once the activity notifies
     * this adapter.
     */
    private List<PostCategory> categories;
    private CategorySelectCallBack callback;
    /**
     * Starts at 0, so the first category is highlighted until another one is chosen.
     */
    private int selectedPosition = 0;

    public PostCategoryAdapter(Context context, List<PostCategory> categories, CategorySelectCallBack callback) {
        this.context = context;
        this.categories = categories;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((MyViewHolder)holder, position);
    }

    public static interface CategorySelectCallBack{
        public void onCategorySelected(int position);
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0:categories.size();
    }

    public MyViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.post_category_item, parent, false);
        return new MyViewHolder(v);
    }

    public void bindItem(final MyViewHolder holder, final int position) {
        String categoryName = categories.get(position).typeName;
        holder.tvPostCategory.setText(categoryName);

        // Both branches set state explicitly because holders are recycled; a holder last used for
        // the selected row would otherwise keep its marker.
        if (selectedPosition == position) {
            holder.vPostSelect.setVisibility(View.VISIBLE);
            holder.tvPostCategory.setSelected(true);
        } else {
            holder.vPostSelect.setVisibility(View.GONE);
            holder.tvPostCategory.setSelected(false);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback the tap does nothing, and the selection does not change.
                if (null != callback) {
                    // position is the one captured at bind time; notifyDataSetChanged rebinds all
                    // rows, which moves the highlight and gives each listener a fresh position.
                    selectedPosition = position;
                    holder.vPostSelect.setVisibility(View.VISIBLE);
                    callback.onCategorySelected(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_post_category)
        TextView tvPostCategory;
        @BindView(R.id.v_post_select)
        View vPostSelect;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Used when the overlay opens so the highlight matches the current page; this rebinds all
     * rows.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
