/*
 * Shows a list of gift-book entries, always followed by one trailing "add" row, and styles every
 * row by the mode fixed in the constructor. getItemViewType and onBindViewHolder use the same
 * test, so the row at index gifts.size() (or index 0 when the list is null or empty) becomes the
 * add row. Taps on the row, the cover or the add row all go to the listener's onItemClick, and the
 * view-type constants tell them apart. Delete goes through a confirmation dialog, then removes the
 * entry from the shared list and calls onItemDelete.
 */
package com.telnodor.shuke.help.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.bean.kpBean.LibuBean;
import com.telnodor.shuke.help.util.DialogUtils;

import java.util.List;

public class LibuAdapter extends RecyclerView.Adapter<LibuAdapter.GiftViewHolder> {
    /**
     * These codes are also passed as the first argument of onItemClick. GiftViewHolder tests the
     * literal 1 for the add layout, so viewTypeAdd has to stay 1.
     */
    private int viewTypeItem = 2;
    private int viewTypeAdd = 1;
    private LibuAdapterListener listener;
    /**
     * A value of 1 selects the first colour, icon and add-label set, and any other value selects
     * the second. The same value is passed as the first argument of onItemDelete.
     */
    private int mode;
    private List<LibuBean.Data.InnerData> gifts;

    public LibuAdapter(int mode) {
        this.mode = mode;
    }

    @Override
    public LibuAdapter.GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = null;
        if (viewType == viewTypeItem) {
            view = LayoutInflater.from(context).inflate(R.layout.item_libu, null);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_add_libu, null);
        }
        return new LibuAdapter.GiftViewHolder(viewType, view);
    }

    @Override
    public void onBindViewHolder(@NonNull LibuAdapter.GiftViewHolder holder, int position) {
        // With 3 gifts, getItemCount is 4: positions 0 to 2 are entries and position 3 is the add
        // row. A null or empty list gives only position 0, the add row.
        if (gifts == null || gifts.size() == 0 || gifts.size() == position) {
            if (mode == 1) {
                holder.addText.setText("添加收礼礼簿");
            } else {
                holder.addText.setText("添加送礼礼簿");
            }
            holder.itemView.setOnClickListener(v -> {
                onAddClicked(v);
            });
        } else {
            LibuBean.Data.InnerData innerData = gifts.get(position);
            Context context = holder.itemView.getContext();
            if (mode == 1) {
                holder.coverImage.setImageResource(R.drawable.shuqian);
                holder.titleView.setTextColor(context.getColor(R.color.FFFA5937));
            } else {
                holder.titleView.setTextColor(context.getColor(R.color.FF71C4CC));
                holder.coverImage.setImageResource(R.drawable.shuqian1);
            }
            holder.titleView.setText(innerData.getEventTheme());
            holder.totalView.setText("共" + innerData.getCount() + "笔");
            holder.moneyView.setText("￥ "+innerData.getAmount());
            // Keeps only the text before the first space of the creation time, so "A B" shows as
            // "A"; a value with no space is shown whole.
            holder.timeView.setText(innerData.getCreateTime().split(" ")[0] + " 最近更新");
            holder.deleteView.setOnClickListener(v -> {
                confirmDelete(context, position, innerData, v);
            });
            holder.coverImage.setOnClickListener(v -> {
                onItemClicked(innerData, v);
            });
            holder.itemView.setOnClickListener(v -> {
                onPreviewClicked(innerData, v);
            });
        }
    }

    /**
     * A whole-row tap reports viewTypeItem (2) with the entry. A cover tap reports viewTypeAdd (1)
     * with the entry.
     */
    private void onPreviewClicked(LibuBean.Data.InnerData innerData, View view) {
        if (listener != null) {
            listener.onItemClick(viewTypeItem, innerData);
        }
    }

    private void onItemClicked(LibuBean.Data.InnerData innerData, View view) {
        if (listener != null) {
            listener.onItemClick(viewTypeAdd, innerData);
        }
    }

    private void confirmDelete(Context context, int position, LibuBean.Data.InnerData innerData, View view) {
        DialogUtils.showConfirmDialog(context, context.getString(R.string.tishi), context.getString(R.string.are_you_sure_you_want_to_delete), context.getString(R.string.picture_confirm), context.getString(R.string.cancel), new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                // Removes the entry from the list given to setData, so the caller's list changes
                // as well. The listener then receives mode, not a view type.
                gifts.remove(position);
                if (listener != null) {
                    listener.onItemDelete(mode, innerData);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Reports viewTypeAdd with null data, which is what separates an add tap from a cover tap,
     * since both use the code 1.
     */
    private void onAddClicked(View view) {
        if (this.listener != null) {
            listener.onItemClick(viewTypeAdd, null);
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the add row, which keeps showing even when no data has been set.
        return gifts != null ? gifts.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (gifts == null || gifts.size() == 0 || gifts.size() == position) {
            return viewTypeAdd;
        }
        return viewTypeItem;
    }

    public void setListener(LibuAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the given list itself rather than a copy, and redraws all rows.
     */
    public void setData(List<LibuBean.Data.InnerData> data) {
        this.gifts = data;
        notifyDataSetChanged();
    }


    public static class GiftViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView addText;
        ImageView coverImage;
        TextView deleteView;
        TextView titleView, totalView, timeView, moneyView;

        /**
         * viewType 1 binds only addText and leaves the entry fields null. Any other type binds the
         * entry fields and leaves addText null.
         */
        public GiftViewHolder(int viewType, View itemView) {
            super(itemView);
            this.itemView = itemView;
            if (viewType == 1) {
                addText = itemView.findViewById(R.id.add_libu);
            } else {
                coverImage = itemView.findViewById(R.id.shuqian);
                deleteView = itemView.findViewById(R.id.shanchu);
                titleView = itemView.findViewById(R.id.title);
                totalView = itemView.findViewById(com.kp5000.Main.R.id.total);
                moneyView = itemView.findViewById(R.id.total_money);
                timeView = itemView.findViewById(com.sdk.cp.R.id.time);
            }
        }
    }

    /**
     * data is null only for add-row taps; onItemDelete always receives the removed entry.
     */
    public interface LibuAdapterListener {
        void onItemClick(int viewType, @Nullable LibuBean.Data.InnerData data);

        void onItemDelete(int viewType, LibuBean.Data.InnerData data);
    }

}
