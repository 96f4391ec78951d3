/*
 * Holds the view binding for TopicAllActivity. The constructor looks up rv_topic_recycler in
 * source as an XRecyclerView and stores it in the activity's field. unbind nulls that field and
 * drops the target.
 */
package com.kp5000.Main.activity.topic;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.R;

public class TopicAllActivity_ViewBinding<T extends TopicAllActivity> implements Unbinder {
    protected T target;

    public TopicAllActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.rvTopicRecycler = finder.findRequiredViewAsType(source, R.id.rv_topic_recycler, "field 'rvTopicRecycler'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvTopicRecycler = null;

        this.target = null;
    }
}
