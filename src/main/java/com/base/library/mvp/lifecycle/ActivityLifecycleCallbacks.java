package com.base.library.mvp.lifecycle;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.library.mvp.callback.ViewCallback;
import com.base.library.mvp.view.MvpView;

/**
 * Activity生命周期回调接口
 * 用于在MVP架构中管理Activity的生命周期
 *
 * @param <V> MvpView类型，代表View层
 * @param <P> ViewCallback类型，代表Presenter层
 */
public interface ActivityLifecycleCallbacks<V extends MvpView, P extends ViewCallback> {

    /**
     * 初始化方法
     */
    void initialize();

    /**
     * 当Activity创建时调用
     * @param savedInstanceState 保存的实例状态
     */
    void onCreate(@Nullable Bundle savedInstanceState);

    /**
     * 恢复实例状态
     * @param savedInstanceState 保存的实例状态
     */
    void restoreInstanceState(@Nullable Bundle savedInstanceState);

    /**
     * 当内容发生改变时调用
     */
    void onContentChanged();

    /**
     * Activity启动时调用
     */
    void onStart();

    /**
     * Activity恢复时调用
     */
    void onResume();

    /**
     * Activity暂停时调用
     */
    void onPause();

    /**
     * Activity停止时调用
     */
    void onStop();

    /**
     * Activity销毁时调用
     */
    void onDestroy();

    /**
     * 保存实例状态时调用
     * @param outState 用于存储状态的Bundle
     */
    void onSaveInstanceState(@NonNull Bundle outState);
}
