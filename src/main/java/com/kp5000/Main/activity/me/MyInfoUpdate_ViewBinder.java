/*
 * Builds a MyInfoUpdate_ViewBinding for the given MyInfoUpdate, which fills its view fields from
 * source and is returned as the Unbinder.
 */
package com.kp5000.Main.activity.me;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyInfoUpdate_ViewBinder implements ViewBinder<MyInfoUpdate> {

    public final Unbinder bind(Finder finder, final MyInfoUpdate target, Object source) {
        return new MyInfoUpdate_ViewBinding<>(target, finder, source);
    }
}
