/*
 * Only onCreate and onDestroy do any work; the other callbacks are empty. onCreate first reuses a
 * presenter the delegate already holds, and only otherwise asks createPresenter and stores the
 * result. It then attaches that presenter to the delegate's MvpView. onDestroy passes
 * isPresenterAttached to onDetach2, and what that flag means is up to the presenter.
 */
package com.base.library.mvp.lifecycle.impl;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.library.mvp.callback.ViewCallback;
import com.base.library.mvp.lifecycle.ActivityLifecycleCallbacks;
import com.base.library.mvp.presenter.MvpDelegate;
import com.base.library.mvp.view.MvpView;

/**
 * Binds an activity's presenter to its lifecycle: on create the presenter is made (createPresenter,
 * else getPresenter) and attached to the activity's view; on destroy it is detached, kept when the
 * activity is only being recreated.
 */
public class ActivityLifecycleDelegate<V extends MvpView, P extends ViewCallback> implements ActivityLifecycleCallbacks<V, P> {

    private final MvpDelegate<V, P> delegate;

    public ActivityLifecycleDelegate(MvpDelegate<V, P> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void initialize() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The held presenter is checked first, so one kept across recreation is attached again
        // rather than replaced.
        P presenter = delegate.getPresenter();
        if (presenter == null) {
            presenter = delegate.createPresenter();
            // The result is stored even when createPresenter returns null.
            delegate.setPresenter(presenter);
        }
        // With no presenter, nothing is attached and onDestroy also does nothing.
        if (presenter != null) {
            presenter.attachView(delegate.getMvpView());
        }
    }

    @Override
    public void restoreInstanceState(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onContentChanged() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        P presenter = delegate.getPresenter();
        if (presenter != null) {
            presenter.onDetach2(delegate.isPresenterAttached());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }
}
