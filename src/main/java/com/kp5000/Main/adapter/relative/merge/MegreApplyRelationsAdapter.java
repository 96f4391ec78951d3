/*
 * Shows relation names as tappable rows. The row at selectedPosition is highlighted, and taps are
 * passed to an optional ITextViewClickListener. The adapter never changes the selection itself: a
 * caller stores it with setSelectedPosition, and the highlight only changes on rows that getView
 * binds after that. A null list counts as zero rows.
 */
package com.kp5000.Main.adapter.relative.merge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kp5000.Main.R;
import com.kp5000.Main.retrofit.result.MergeRelationListResult;

import java.util.List;

public class MegreApplyRelationsAdapter extends BaseAdapter {

    private Context context;
    private List<MergeRelationListResult.Relation> relations;
    /**
     * Optional. While it is null, row taps do nothing.
     */
    private ITextViewClickListener listener;

    /**
     * Receives the row's name TextView and its position, so a caller can react to the view that
     * was tapped.
     */
    public static interface ITextViewClickListener {
        void onTextViewClick(TextView textView, int position);
    }

    public void setTextViewClickListener(ITextViewClickListener listener) {
        this.listener = listener;
    }

    public MegreApplyRelationsAdapter(Context context, List<MergeRelationListResult.Relation> relations) {
        this.context = context;
        this.relations = relations;
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so getView and getItem are never called on it.
        return relations == null ? 0 : relations.size();
    }

    @Override
    public Object getItem(int position) {
        return relations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * -1 means that no row is highlighted, because positions start at 0.
     */
    private int selectedPosition = -1;

    /**
     * Only stores the value. Rows already on screen keep their old look until they are bound
     * again.
     */
    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String relationName = relations.get(position).relationName;
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Passing the parent with attachToRoot false lets the root's XML layout params apply
            // without adding the view to the parent.
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.relative_merge_apply_relation_item, parent, false);
            viewHolder.relationName = (TextView) convertView.findViewById(R.id.textView_relationName);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TextView textView = viewHolder.relationName;
        // The listener is rebuilt on every bind so that the captured position and textView match
        // this row after recycling.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)listener.onTextViewClick(textView,position);
            }
        });
        // Both branches set the background and the text colour, so a recycled row drops a stale
        // highlight. Example: with selectedPosition 2, row 2 gets white text on relative_relation,
        // and every other row gets black text on white.
        if (position == selectedPosition) {
            viewHolder.relationName.setBackgroundResource(R.drawable.relative_relation);
            viewHolder.relationName.setTextColor(0xFFFFFFFF);
        } else {
            viewHolder.relationName.setBackgroundColor(0xFFFFFFFF);
            viewHolder.relationName.setTextColor(0xFF000000);
        }
        viewHolder.relationName.setText(relationName);
        return convertView;
    }

    /**
     * Caches one row's container and name view as the view's tag.
     */
    public static class ViewHolder {
        private RelativeLayout layout;
        private TextView relationName;
    }

}
