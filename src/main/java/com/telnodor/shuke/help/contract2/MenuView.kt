/*
 * The list passed to showMenuList may be null, and the default ignores it.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.kpBean.MenuListBean

/** 菜单列表展示能力。 */
interface MenuView : MvpView {
    fun showMenuList(list: MutableList<MenuListBean.Data>?) {}
}
