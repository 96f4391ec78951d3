package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.KpSplashBean
import com.telnodor.shuke.help.contract2.FamilyView
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.view.activity.kp_person.KpSplashActivity

/**
 * Start page: asks the server for the start-page picture (whose countdown the view runs), and
 * leaves for the login splash when there is none to show or the privacy dialog must be asked.
 */
class KpSplashPresenter : BasePresenter<FamilyView>() {
    override fun handleEvent(event: ResultData<*>?) {
    }

    fun loadSplashInfo() {
        val params = LinkedHashMap<String, Any>()
        val request = retrofit.create(MainApi::class.java).getStartPage(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpSplashBean::class.java)
            .setLoader(this)
            .setApiService(request)
            .requestData(object : ResponseCallback<KpSplashBean?> {
                override fun onSuccess(bean: KpSplashBean?) {
                    dismissDialog()
                    if (bean?.data?.pics != null) {
                        getView()?.showSplash(bean.data)
                    } else {
                        toLogin()
                    }
                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                    dismissDialog()
                    toLogin()
                }
            })
    }

    /** The privacy dialog belongs to the login splash, so the start page hands over to it. */
    fun showWelcomeDialog() {
        toLogin()
    }

    private fun toLogin() {
        val activity = getView() as? KpSplashActivity ?: return
        if (!activity.isFinishing) {
            activity.jumpToLogin()
        }
    }
}
