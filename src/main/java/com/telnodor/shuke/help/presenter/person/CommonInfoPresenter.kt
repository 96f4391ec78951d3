/*
 * Loads the user's common profile info using the session token and forwards it to the view.
 * loadCommonInfo builds a parameter map holding only the token and calls getBaseInfo. It passes
 * the response's data to showKpCommonInfo, or null on failure, so the view handles both outcomes
 * in one method.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.net.ApiClient
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpCommonInfoBean
import com.telnodor.shuke.help.contract2.KpInfoView
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.util.UserHelper
import java.util.LinkedHashMap

class CommonInfoPresenter : BasePresenter<KpInfoView>() {
	override fun handleEvent(result: ResultData<*>?) {

	}

	fun loadCommonInfo() {
		val maps = LinkedHashMap<String, Any>()
		UserHelper.addTokenParam(maps)
		val api = ApiClient.getInstance()
			.create(MainApi::class.java)
			.getBaseInfo(maps as Map<String, Any>)
		ApiRequest.create().apply {
			setConverterFactory(retrofit)
			setProtocolClass(KpCommonInfoBean::class.java)
			setLoader(this@CommonInfoPresenter)
			setApiService(api)
			requestData(object : ResponseCallback<KpCommonInfoBean> {
				override fun onSuccess(bean: KpCommonInfoBean?) {
					view2.showKpCommonInfo(bean?.data)
				}

				override fun onFailure(error: GsonBaseProtocol?, errorInfo: String?) {
					// Null tells the view the load failed; no error text is passed on.
					view2.showKpCommonInfo(null)
				}
			})
		}
	}

}
