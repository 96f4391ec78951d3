/*
 * Gives ButterKnife its entry point for FamilyPhotoAct2: bind goes straight to createBinding,
 * which returns a new FamilyPhotoAct2_ViewBinding that holds the activity's views until unbind.
 */
package com.kp5000.Main.activity.photo;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FamilyPhotoAct2_ViewBinder implements ViewBinder<FamilyPhotoAct2> {
    @Override
    public Unbinder bind(Finder finder, FamilyPhotoAct2 target, Object source) {
        return createBinding(finder, target, source);
    }

    public Unbinder createBinding(Finder finder, FamilyPhotoAct2 target, Object source) {
        return new FamilyPhotoAct2_ViewBinding<>(target, finder, source);
    }

}
