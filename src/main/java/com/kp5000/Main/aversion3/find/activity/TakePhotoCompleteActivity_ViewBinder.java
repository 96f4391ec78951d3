/*
 * Lets ButterKnife bind a TakePhotoCompleteActivity: bind passes straight to createUnbinder, which
 * builds a TakePhotoCompleteActivity_ViewBinding that does the lookups and returns the Unbinder
 * that later releases them.
 */
package com.kp5000.Main.aversion3.find.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TakePhotoCompleteActivity_ViewBinder
        implements ViewBinder<TakePhotoCompleteActivity> {
    @Override public Unbinder bind(final Finder finder, final TakePhotoCompleteActivity target,
            Object source) {
        return createUnbinder(finder, target, source);
    }

    public Unbinder createUnbinder(final Finder finder, final TakePhotoCompleteActivity target,
            Object source) {
        return new TakePhotoCompleteActivity_ViewBinding<>(target, finder, source);
    }
}
