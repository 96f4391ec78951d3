package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.telnodor.shuke.help.bean.kpBean.ContactListBean
import com.telnodor.shuke.help.bean.kpBean.KpAllCallBean
import com.telnodor.shuke.help.bean.kpBean.KpFamilyBean
import com.telnodor.shuke.help.bean.kpBean.KpFamilyCallBean
import com.telnodor.shuke.help.bean.kpBean.KpSplashBean
import com.telnodor.shuke.help.contract2.FamilyView
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.util.UserHelper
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

    /** The family members (contacts and their visiting rights) of the given user, for the tree. */
    fun loadFamily(userId: Int) {
        val params = LinkedHashMap<String, Any>()
        UserHelper.addTokenParam(params)
        params["user_id"] = userId
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpFamilyBean::class.java)
            .setLoader(this)
            .setApiService(retrofit.create(MainApi::class.java).getContactAndPriv2(params))
            .requestData(object : ResponseCallback<KpFamilyBean?> {
                override fun onSuccess(bean: KpFamilyBean?) {
                    dismissDialog()
                    getView()?.showFamily(bean?.data?.data)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                    dismissDialog()
                    getView()?.showMessage(msg)
                }
            })
    }

    /** Every relation call (name, degree, seniority) the tree can hold. */
    fun loadAllCalls() {
        val params = LinkedHashMap<String, Any>()
        UserHelper.addTokenParam(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpAllCallBean::class.java)
            .setLoader(this)
            .setApiService(retrofit.create(MainApi::class.java).getAllRelativeCall(params))
            .requestData(object : ResponseCallback<KpAllCallBean?> {
                override fun onSuccess(bean: KpAllCallBean?) {
                    getView()?.showAllCalls(bean?.data)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                    getView()?.showMessage(msg)
                }
            })
    }

    /** The family requests waiting for the user's answer. */
    fun loadFamilyCalls() {
        val params = LinkedHashMap<String, Any>()
        UserHelper.addTokenParam(params)
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(KpFamilyCallBean::class.java)
            .setLoader(this)
            .setApiService(retrofit.create(MainApi::class.java).getFamilyCall(params))
            .requestData(object : ResponseCallback<KpFamilyCallBean?> {
                override fun onSuccess(bean: KpFamilyCallBean?) {
                    getView()?.showFamilyCalls(bean?.data?.datalist)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                }
            })
    }

    /** Removes the contact's relation from the user's tree; the view rebuilds the tree on success. */
    fun bindContact(contact: ContactListBean) {
        val params = LinkedHashMap<String, Any>()
        UserHelper.addTokenParam(params)
        params["relation_id"] = contact.relativeId
        params["member_id"] = contact.bandMemberId
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setApiService(retrofit.create(MainApi::class.java).deleteRelation(params))
            .requestData(object : ResponseCallback<GsonBaseProtocol?> {
                override fun onSuccess(bean: GsonBaseProtocol?) {
                    dismissDialog()
                    getView()?.updateState(contact.bandMemberId, true)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                    dismissDialog()
                    getView()?.showMessage(msg)
                }
            })
    }
}
