package com.base.library.mvp.view;

/**
 * MVP接口定义 （所有视图接口需要继承该接口）
 * MVP (Model View Presenter)架构中的 View 层接口
 * 作为所有视图接口的基础接口
 */
public interface MvpView {

}
