/*
 * Base MVP fragment that holds a presenter and forwards lifecycle callbacks to a
 * lifecycle-callback delegate that is created on first use. Every override calls the superclass
 * first and then the delegate, so the delegate sees fragment state that has already been updated.
 * createPresenter and getPresenter both return whatever setPresenter last stored.
 * isPresenterAttached combines the retain flag with the host activity's configuration-change
 * state.
 */
package com.telnodor.shuke.help.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.base.library.mvp.callback.ViewCallback;
import com.base.library.mvp.lifecycle.FragmentLifecycleCallbacks;
import com.base.library.mvp.lifecycle.impl.FragmentLifecycleCallbacksImpl;
import com.base.library.mvp.presenter.MvpDelegate;
import com.base.library.mvp.view.MvpView;

/**
 * @description Fragment基类
 */
public abstract class BaseFragment<V, P extends ViewCallback> extends com.base.library.Fragment.BaseFragment implements
        MvpDelegate<MvpView, P>, MvpView {

    /**
     * Null until setPresenter is called; createPresenter returns it unchanged rather than building
     * one.
     */
    protected P presenter;
    /**
     * Set only through setRetainInstance and read by isPresenterAttached.
     */
    protected boolean retainInstance;
    /**
     * Starts null and is created on the first getDelegate call, then reused; read it through
     * getDelegate, not directly.
     */
    protected FragmentLifecycleCallbacks delegate;

    @Override
    public P createPresenter() {
        return presenter;
    }

    @TargetApi(11)
    @Override
    public boolean isPresenterAttached() {
        // With no host activity, because the fragment is not yet attached or is already detached,
        // there is no configuration change to report, so the result is false.
        Activity activity = getActivity();
        boolean changingConfigurations;
        if (activity == null) {
            changingConfigurations = false;
        } else {
            changingConfigurations = activity.isChangingConfigurations();
        }
        // True only when retaining was requested and the activity is being recreated, for example
        // on a rotation; false in every other case.
        return retainInstance && changingConfigurations;
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    public FragmentLifecycleCallbacks getDelegate() {
        if (delegate == null) {
            delegate = new FragmentLifecycleCallbacksImpl<>(this);
        }
        return delegate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDelegate().onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        getDelegate().onViewCreated(null, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDelegate().onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getDelegate().onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getDelegate().onLazyLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
        getDelegate().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getDelegate().onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getDelegate().onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getDelegate().onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDelegate().onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setRetainInstance(boolean retain) {
        retainInstance = retain;
    }

    @Override
    public MvpView getMvpView() {
        return this;
    }
}
