package com.base.library.mvp.callback;

import com.base.library.mvp.view.MvpView;

/**
 * 视图回调基类接口，定义了视图的基本操作
 * @param <V> 继承自MvpView的视图类型
 */
public interface ViewCallback<V extends MvpView> {

    /**
     * 将视图与当前接口进行绑定
     * @param view 要绑定的视图实例
     */
    void attachView(V view);
    /**
     * 从视图中分离当前接口
     * @param keepPresenter 是否保持Presenter状态
     */
    void onDetach2(boolean keepPresenter);

}
