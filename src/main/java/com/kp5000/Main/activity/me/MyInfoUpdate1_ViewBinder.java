/*
 * Builds a MyInfoUpdate1_ViewBinding for the given activity, which fills its view fields from
 * source and serves as the Unbinder that later clears them.
 */
package com.kp5000.Main.activity.me;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyInfoUpdate1_ViewBinder implements ViewBinder<MyInfoUpdate1> {

    public final Unbinder bind(Finder finder, final MyInfoUpdate1 target, Object source) {
        return new MyInfoUpdate1_ViewBinding<>(target, finder, source);
    }
}
