/*
 * Hands ButterKnife's binding request for PhotoListAct to PhotoListAct_ViewBinding, passing the
 * target, finder and source through unchanged.
 */
package com.kp5000.Main.activity.photo.myphoto;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhotoListAct_ViewBinder implements ViewBinder<PhotoListAct> {
    @Override
    public Unbinder bind(Finder finder, PhotoListAct target, Object source) {
        return new PhotoListAct_ViewBinding<>(target, finder, source);
    }
}
