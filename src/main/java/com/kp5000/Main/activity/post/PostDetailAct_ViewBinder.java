/*
 * Adapts the untyped ViewBinder entry point by casting the target to PostDetailAct and returning a
 * new PostDetailAct_ViewBinding as its Unbinder.
 */
package com.kp5000.Main.activity.post;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PostDetailAct_ViewBinder implements ViewBinder {
    @Override public Unbinder bind(Finder finder, Object target, Object source) {
        // The cast throws ClassCastException if the target is not a PostDetailAct.
        return createBinding(finder, (PostDetailAct) target, source);
    }

    public Unbinder createBinding(Finder finder, final PostDetailAct target, Object source) {
        return new PostDetailAct_ViewBinding<>(target, finder, source);
    }
}
