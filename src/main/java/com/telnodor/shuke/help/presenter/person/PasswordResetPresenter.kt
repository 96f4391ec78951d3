package com.telnodor.shuke.help.presenter.person

import com.telnodor.shuke.help.util.UserHelper
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.contract2.PageLoadingView

/**
 * Only the password check adds the token (it checks the user's own password).
 */
class PasswordResetPresenter : BasePresenter<PageLoadingView>() {
    override fun handleEvent(event: ResultData<*>?) {}

    /**
     * Success calls the view's showLoading and failure calls hideLoading. The view decides what
     * each one means.
     */
    fun resetPassword(password : String) {
        val params = LinkedHashMap<String, Any>()
        params["password"] = password
        UserHelper.addTokenParam(params)
        val request = retrofit.create(MainApi::class.java).checkPassword(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpNullBean::class.java)
            .setLoader(this)
            .setApiService(request)
            .requestData(object : ResponseCallback<KpNullBean> {
                override fun onSuccess(bean: KpNullBean?) {
                    getView().showLoading()
                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                    getView().hideLoading()
                }
            })
    }

    /**
     * The same password is sent as both "password" and "password2", so any check that the two
     * match always passes. The phone number goes under "mobile".
     */
    fun register4(
            password: String,
            code: String,
            phone_num: String) {
        val params = LinkedHashMap<String, Any>()
        params["password"] = password
        params["password2"] = password
        params["code"] = code
        params["mobile"] = phone_num
        val request = retrofit.create(MainApi::class.java).updatePassword(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpNullBean::class.java)
            .setLoader(this)
            .setApiService(request)
            .requestData(object : ResponseCallback<KpNullBean> {
                override fun onSuccess(bean: KpNullBean?) {
                    getView().showLoading()
                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                    getView().hideLoading()
                }
            })
    }

    /**
     * Builds the same params as register4 but sends them to updatePayPassword.
     */
    fun bindAccount(password: String,
                    code: String,
                    phone_num: String) {
        val params = LinkedHashMap<String, Any>()
        params["password"] = password
        params["password2"] = password
        params["code"] = code
        params["mobile"] = phone_num
        val request = retrofit.create(MainApi::class.java).updatePayPassword(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpNullBean::class.java)
            .setLoader(this)
            .setApiService(request)
            .requestData(object : ResponseCallback<KpNullBean> {
                override fun onSuccess(bean: KpNullBean?) {
                    getView().showLoading()
                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                    getView().hideLoading()
                }
            })
    }
}
