/*
 * Declares display callbacks with empty default bodies, so an implementer overrides only the ones
 * it needs. showEmpty carries no data, and every other callback passes a nullable bean or list
 * that must be checked before use.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.kpBean.KpCityBean
import com.telnodor.shuke.help.bean.kpBean.KpCityMoreBean
import com.telnodor.shuke.help.bean.kpBean.KpContactBean
import com.telnodor.shuke.help.bean.kpBean.KpGzFsBean
import com.telnodor.shuke.help.bean.kpBean.KpRmBean

interface RenmaiView :MvpView {
    fun showRm(data: KpRmBean.Data?) {}
    fun showContacts(list:  List<KpContactBean.Data.DataList.Contact>?) {}
    fun showCityMore(list: List<KpCityMoreBean.Data.Data1>?) {}
    fun showGzFs(list: List<KpGzFsBean.Data.Data1>?) {}
    fun showEmpty() {}
    fun showCity(data: KpCityBean.Data?) {}
    fun showCityList(list: List<KpCityMoreBean.Data.Data1>?) {}
}
