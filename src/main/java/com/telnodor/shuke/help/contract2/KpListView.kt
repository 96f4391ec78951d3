/*
 * showKpData has an empty default body, so overriding it is optional.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.kpBean.KpDataListBean

interface KpListView : MvpView {
    fun showKpData(data: KpDataListBean.Data?) {}
}
