/*
 * Factory for MyPostAct's view binding; bind simply delegates to createBinding, which builds a
 * MyPostAct_ViewBinding over the given finder and source.
 */
package com.kp5000.Main.activity.post;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyPostAct_ViewBinder implements ViewBinder<MyPostAct> {
    @Override
    public Unbinder bind(Finder finder, MyPostAct target, Object source) {
        return createBinding(finder, target, source);
    }

    public Unbinder createBinding(Finder finder, MyPostAct target, Object source) {
        return new MyPostAct_ViewBinding<>(target, finder, source);
    }
}
