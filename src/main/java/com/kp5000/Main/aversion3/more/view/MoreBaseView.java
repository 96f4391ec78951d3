package com.kp5000.Main.aversion3.more.view;

/***
 * 基础View接口----MVP模式
 */

public interface MoreBaseView<T> {

    /***
     * 设置presenter
     */
    void setPresenter(T presenter);

}
