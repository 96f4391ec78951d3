/*
 * Flattens groups into one list, in which each group adds a title row followed by its child rows.
 * getItemCount adds up one plus the child count of each group. locate walks the groups to turn a
 * list position into a group and child pair, using −1 for the title, and both getItemViewType and
 * onBindViewHolder rely on it. Title rows are padded TextViews built here, while child holders
 * come from createGroupViewHolder and are filled through bindChild.
 */
package com.telnodor.shuke.help.adapter;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list in groups: each group shows a title row, then its child rows. Subclasses give the
 * groups, their titles and the child rows' holders.
 */
public abstract class HeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder builds the title row itself, so createGroupViewHolder is only ever called
     * with type 0.
     */
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_CHILD = 0;

    protected abstract int getGroupCount();

    protected abstract int getChildCount(int group);

    protected abstract String getTitle(int group);

    protected abstract VH createGroupViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindChild(VH holder, int group, int child);

    @Override
    public int getItemCount() {
        int count = 0;
        for (int group = 0; group < getGroupCount(); group++) {
            count += 1 + getChildCount(group);
        }
        return count;
    }

    /** {group, child} of a list position; child -1 is the group's title row. */
    private int[] locate(int position) {
        // Each group's size is subtracted until the position falls inside a group. Worked example:
        // with groups of 2 and 3 children (sizes 3 and 4), position 4 becomes 1 in group 1, which
        // gives the pair {1, 0}, that group's first child. Position 3 gives {1, −1}, that group's
        // title.
        for (int group = 0; group < getGroupCount(); group++) {
            int size = 1 + getChildCount(group);
            if (position < size) {
                return new int[]{group, position - 1};
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_TITLE : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TITLE) {
            TextView titleView = new TextView(parent.getContext());
            // 10dp is converted to pixels for the current screen density.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    parent.getResources().getDisplayMetrics());
            titleView.setPadding(padding, padding, padding, padding);
            titleView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new TitleViewHolder(titleView);
        }
        return createGroupViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] place = locate(position);
        if (place[1] < 0) {
            ((TextView) holder.itemView).setText(getTitle(place[0]));
        } else {
            // Child positions get their holders from createGroupViewHolder, so the cast matches
            // what the subclass created.
            bindChild((VH) holder, place[0], place[1]);
        }
    }

    private static class TitleViewHolder extends RecyclerView.ViewHolder {
        TitleViewHolder(TextView itemView) {
            super(itemView);
        }
    }
}
