/*
 * Lets ButterKnife bind a TopicAllActivity: bind passes straight to createBinding, which returns a
 * TopicAllActivity_ViewBinding that fills the activity's view field and can later clear it.
 */
package com.kp5000.Main.activity.topic;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TopicAllActivity_ViewBinder implements ViewBinder<TopicAllActivity> {

    @Override
    public Unbinder bind(final Finder finder, final TopicAllActivity target, Object source) {
        return createBinding(finder, target, source);
    }
    
    public Unbinder createBinding(Finder finder, TopicAllActivity target, Object source) {
        return new TopicAllActivity_ViewBinding<>(target, finder, source);
    }
}
