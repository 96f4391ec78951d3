package com.telnodor.shuke.help.presenter.person

import com.telnodor.shuke.help.util.UserHelper
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.contract2.RetryView

/**
 * Presenter for phone verification and binding. Every request here decodes into KpNullBean, so
 * only success or failure matters and no response fields are read.
 */
class AccountPresenter : BasePresenter<RetryView>() {
    /**
     * 提交验证
     */
    fun submitVerification(type: String, code: String, mobile: String) {
        // The keys "mobile", "code" and "type" are sent as given. An empty code or mobile is not
        // rejected here and goes to the server unchanged.
        val dataType = mutableMapOf<String, Any>(
            "mobile" to mobile,
            "code" to code,
            "type" to type
        )
        val observable = retrofit.create(MainApi::class.java).checkCode(
            dataType
        )
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(KpNullBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        // Success and failure are reported to the view through different calls, so the screen can
        // tell the two outcomes apart.
        request.requestData(object : ResponseCallback<KpNullBean> {
            override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
                view2.showLoading2()
            }

            override fun onSuccess(bean: KpNullBean?) {
                view2.showRetryView()
            }

        })
    }

    /**
     * 验证码请求
     */
    fun requestSms(type: String, mobile: String) {
        // The "type" value is passed through unchanged. It should be the same type later given to
        // submitVerification for this mobile.
        val dataType = mutableMapOf<String, Any>(
            "mobile" to mobile,
            "type" to type
        )
        val observable = retrofit.create(MainApi::class.java).sendCode(
            dataType
        )
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(KpNullBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        // The outcome of sending the code is ignored both ways, so the caller gets no signal when
        // the send fails.
        request.requestData(EmptyCallback())
    }

    /**
     * Shared callback that ignores both outcomes. It declares non-null failure parameters, unlike
     * the nullable ones used in submitVerification.
     */
    class EmptyCallback : ResponseCallback<KpNullBean> {
        override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
        }

        override fun onSuccess(bean: KpNullBean?) {
        }
    }


    /**
     * 绑定手机
     */
    fun bindPhone(code: String, phone: String) {
        // The phone goes under "phone_num", not "mobile" as in the other two requests. The key
        // must match what updatePhone expects.
        val dataType = mutableMapOf<String, Any>(
            "code" to code,
            "phone_num" to phone
        )
        UserHelper.addTokenParam(dataType)
        val observable = retrofit.create(MainApi::class.java).updatePhone(
            dataType
        )
        val request = ApiRequest.create()
        request.setConverterFactory(retrofit)
        request.setProtocolClass(KpNullBean::class.java)
        request.setLoader(this)
        request.setApiService(observable)
        // Same view reactions as submitVerification: showRetryView on success and showLoading2 on
        // failure.
        request.requestData(object : ResponseCallback<KpNullBean> {

            override fun onFailure(protocol: GsonBaseProtocol?, message: String?) {
                view2.showLoading2()
            }

            override fun onSuccess(bean: KpNullBean?) {
                view2.showRetryView()
            }
        })
    }

    override fun handleEvent(resultData: ResultData<*>) {
    }
}
