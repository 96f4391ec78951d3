/*
 * View contract that receives a nullable, mutable list of KpWzBean.Data.Artic items to display.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.kpBean.KpWzBean

interface ArticleView : MvpView {
    fun showArticles(dataList: MutableList<KpWzBean.Data.Artic>?)
}
