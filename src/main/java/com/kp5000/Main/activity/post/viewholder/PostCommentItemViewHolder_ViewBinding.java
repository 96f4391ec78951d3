/*
 * Looks up the seven views of a comment reply row in the source view and assigns them to the
 * holder's package-private fields. unbind sets each field back to null, then drops the target, so
 * a repeated unbind throws IllegalStateException. The quoted field names are the descriptions used
 * in lookup errors, so they should match the holder's field names.
 */
package com.kp5000.Main.activity.post.viewholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class PostCommentItemViewHolder_ViewBinding<T extends PostCommentItemViewHolder> implements Unbinder {
    protected T target;

    public PostCommentItemViewHolder_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Each lookup throws if its id is missing from the layout or the view is not of the given
        // class. The layout ids and the holder's field types must therefore change together.
        target.layout = finder.findRequiredViewAsType(source,
                R.id.tv_topic_com_details1_layout, "field 'layout'", LinearLayout.class);
        target.tvTopicComDetailsHead = finder.findRequiredViewAsType(source,
                R.id.tv_topic_com_details1_head, "field 'tvTopicComDetailsHead'", ImageView.class);
        target.tvTopicComDetails1Name = finder.findRequiredViewAsType(source,
                R.id.tv_topic_com_details1_name, "field 'tvTopicComDetails1Name'", TextView.class);
        target.tvTopicComDetails1Txt = finder.findRequiredViewAsType(source,
                R.id.tv_topic_com_details1_txt, "field 'tvTopicComDetails1Txt'", TextView.class);
        target.tvTopicComDetails1Date = finder.findRequiredViewAsType(source,
                R.id.tv_topic_com_details1_date, "field 'tvTopicComDetails1Date'", TextView.class);
        target.tvBandName = finder.findRequiredViewAsType(source,
                R.id.tv_topic_com_details1_bandname, "field 'tvBandName'", TextView.class);
        target.tvBand = finder.findRequiredViewAsType(source,
                R.id.tv_topic_com_details1_band, "field 'tvBand'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Every field assigned in the constructor is cleared here; a field added there without a
        // matching line here keeps its view after unbind.
        target.layout = null;
        target.tvTopicComDetailsHead = null;
        target.tvTopicComDetails1Name = null;
        target.tvTopicComDetails1Txt = null;
        target.tvTopicComDetails1Date = null;
        target.tvBandName = null;
        target.tvBand = null;

        this.target = null;
    }
}
