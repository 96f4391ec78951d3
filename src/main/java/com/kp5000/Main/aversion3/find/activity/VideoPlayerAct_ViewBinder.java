/*
 * Lets ButterKnife bind a VideoPlayerAct: bind passes to createUnbinder, which returns a
 * VideoPlayerAct_ViewBinding that fills the views and later clears them.
 */
package com.kp5000.Main.aversion3.find.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VideoPlayerAct_ViewBinder
        implements ViewBinder<VideoPlayerAct> {
    @Override public Unbinder bind(final Finder finder, final VideoPlayerAct target,
            Object source) {
        return createUnbinder(finder, target, source);
    }

    public Unbinder createUnbinder(final Finder finder, final VideoPlayerAct target,
            Object source) {
        return new VideoPlayerAct_ViewBinding<>(target, finder, source);
    }
}
