package com.base.library.mvp.lifecycle;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.library.mvp.callback.ViewCallback;
import com.base.library.mvp.view.MvpView;

/**
 * Fragment生命周期回调接口
 * 用于定义Fragment的生命周期方法
 *
 * @param <V> MvpView类型，代表View层
 * @param <P> ViewCallback类型，代表Presenter层
 */
public interface FragmentLifecycleCallbacks<V extends MvpView, P extends ViewCallback> {

    /**
     * Fragment创建时调用
     * @param savedInstanceState 保存的实例状态
     */
    void onCreate(@Nullable Bundle savedInstanceState);

    /**
     * Fragment的View创建完成后调用
     * @param view 创建的View
     * @param savedInstanceState 保存的实例状态
     */
    void onViewCreated(View view, @Nullable Bundle savedInstanceState);

    /**
     * Fragment所在的Activity创建完成后调用
     * @param savedInstanceState 保存的实例状态
     */
    void onActivityCreated(@Nullable Bundle savedInstanceState);

    /**
     * Fragment暂停时调用
     */
    void onPause();

    /**
     * Fragment的View销毁时调用
     */
    void onDestroyView();

    /**
     * Fragment恢复时调用
     */
    void onResume();

    /**
     * Fragment启动时调用
     */
    void onStart();

    /**
     * Fragment停止时调用
     */
    void onStop();

    /**
     * Fragment销毁时调用
     */
    void onDestroy();

    /**
     * 保存实例状态时调用
     * @param outState 用于存储状态的Bundle
     */
    void onSaveInstanceState(@NonNull Bundle outState);
    /**
     * 懒加载方法，用于实现数据的延迟加载
     */
    void onLazyLoad();
}
