/*
 * Finds the count TextView in the source view and stores it in the holder's field. unbind clears
 * that field and drops the target.
 */
package com.kp5000.Main.activity.post.viewholder;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.kp5000.Main.R;

public class PostCommentCountViewHolder_ViewBinding<T extends PostCommentCountViewHolder> implements Unbinder {
    protected T target;

    public PostCommentCountViewHolder_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        // Throws if tv_comment_count is absent from the layout or is not a TextView.
        target.mTvCommentCount = finder.findRequiredViewAsType(source,
                R.id.tv_comment_count, "field 'mTvCommentCount'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTvCommentCount = null;

        // Clearing target is what makes a second unbind call throw above.
        this.target = null;
    }
}
