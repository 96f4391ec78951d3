package com.kp5000.Main.aversion3.more.presenter;

/**
 * 基础Presenter接口----MVP模式
 */

public interface MoreBasePresenter {

    /***
     * presenter执行方法
     */
    void start();

}
