/*
 * Fetches the current user's articles with flag 2 and hands them to the view. Events and failed
 * requests are both ignored.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpWzBean
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract2.ArticleView
import com.telnodor.shuke.help.contract2.MainApi

class KpArticlePresenter : BasePresenter<ArticleView>() {
    override fun handleEvent(event: ResultData<out Any>) {

    }

    fun loadKpArticles() {
        val map = mutableMapOf<String, Any?>()
        var data = UserHelper.userInfo
        // With no stored user, member_id is sent as null, which is why this map allows nullable
        // values.
        map.put("member_id", data?.user_id)
        map.put("flag", 2)
        val calback = retrofit.create(MainApi::class.java).getUserSelfArticle(map)
        apiRequest {
            this.setConverterFactory(retrofit)
            this.setProtocolClass(KpWzBean::class.java)
            this.setLoader(this@KpArticlePresenter)
            this.setApiService(calback)
        }.requestData(object : ResponseCallback<KpWzBean> {
            override fun onSuccess(bean: KpWzBean?) {
                // A null bean, data or inner list reaches showArticles as null; otherwise the view
                // gets a new mutable copy.
                view2.showArticles(bean?.data?.data?.toMutableList())
            }

            override fun onFailure(protocol: GsonBaseProtocol?, error: String?) {
            }
        })
    }
}
