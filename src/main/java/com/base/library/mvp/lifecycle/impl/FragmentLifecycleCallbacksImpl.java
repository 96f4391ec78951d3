/*
 * The presenter is attached on onViewCreated, and the attached flag makes this happen once until
 * onDestroy. Unlike the activity delegate, it tries createPresenter first and falls back to the
 * presenter the delegate holds. onDestroy detaches only a presenter this instance attached, then
 * clears the flag.
 */
package com.base.library.mvp.lifecycle.impl;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.library.mvp.callback.ViewCallback;
import com.base.library.mvp.lifecycle.FragmentLifecycleCallbacks;
import com.base.library.mvp.presenter.MvpDelegate;
import com.base.library.mvp.view.MvpView;

/**
 * Binds a fragment's presenter to its lifecycle: the presenter is made (createPresenter, else
 * getPresenter) and attached to the fragment's view the first time the fragment reports its
 * view, and detached when the fragment is destroyed.
 */
public class FragmentLifecycleCallbacksImpl<V extends MvpView, P extends ViewCallback>
        implements FragmentLifecycleCallbacks<V, P> {

    private final MvpDelegate<V, P> delegate;
    /**
     * True from a successful attach until onDestroy; onDestroyView leaves it set.
     */
    private boolean attached;

    public FragmentLifecycleCallbacksImpl(MvpDelegate<V, P> delegate) {
        this.delegate = delegate;
    }

    private void attachPresenter() {
        // A second onViewCreated, such as after the view is rebuilt, does not attach again.
        if (attached) {
            return;
        }
        // When createPresenter returns a presenter, it replaces any presenter the delegate already
        // holds.
        P presenter = delegate.createPresenter();
        if (presenter == null) {
            presenter = delegate.getPresenter();
        }
        if (presenter != null) {
            delegate.setPresenter(presenter);
            presenter.attachView(delegate.getMvpView());
            // The flag is set only when a presenter was found; if both sources give null, the next
            // onViewCreated tries again.
            attached = true;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        attachPresenter();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroyView() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        P presenter = delegate.getPresenter();
        // A presenter this instance never attached is not detached.
        if (attached && presenter != null) {
            presenter.onDetach2(delegate.isPresenterAttached());
        }
        // Clearing the flag lets a later onViewCreated on the same instance attach again.
        attached = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void onLazyLoad() {
    }
}
