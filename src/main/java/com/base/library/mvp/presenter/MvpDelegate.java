package com.base.library.mvp.presenter;

import com.base.library.mvp.callback.ViewCallback;
import com.base.library.mvp.view.MvpView;

/**
 * MVP委托接口（提供View和Presenter的绑定方法）
 * 定义MVP模式中View和Presenter的交互规范
 */
public interface MvpDelegate<V extends MvpView, P extends ViewCallback> {

    /**
     * 创建并返回一个新的Presenter
     *
     * @return 新创建的Presenter实例
     */
    P createPresenter();


    /**
     * 设置Presenter实例
     *
     * @param presenter Presenter实例
     */
    void setPresenter(P presenter);

    /**
     * 获取Presenter实例
     *
     * @return Presenter实例
     */
    P getPresenter();

    /**
     * 获取View接口实例
     *
     * @return View接口实例
     */
    V getMvpView();

    /**
     * @return 如果该presenter已经附加到该View，则返回true。
     */
    boolean isPresenterAttached();

}
