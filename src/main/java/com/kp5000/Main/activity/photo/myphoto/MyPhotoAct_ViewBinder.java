/*
 * Plugs MyPhotoAct into ButterKnife's ViewBinder interface. Both bind and bindView return a new
 * MyPhotoAct_ViewBinding, which wires the views and acts as the Unbinder.
 */
package com.kp5000.Main.activity.photo.myphoto;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MyPhotoAct_ViewBinder implements ViewBinder<MyPhotoAct> {
    @Override public Unbinder bind(Finder finder, MyPhotoAct target, Object source) {
        return bindView(finder, target, source);
    }

    public Unbinder bindView(Finder finder, MyPhotoAct target, Object source) {
        return new MyPhotoAct_ViewBinding<>(target, finder, source);
    }
}
