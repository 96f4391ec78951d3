package com.telnodor.shuke.help.presenter.person

import android.content.Context
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.telnodor.shuke.help.bean.kpBean.BirthdayCardBean
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter
import io.reactivex.Observable
import okhttp3.ResponseBody
import java.text.SimpleDateFormat
import java.util.Calendar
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
 * The family screens share this presenter: the relatives list, the relationship calls, the
 * pending relations, adding/editing/removing a relative, greeting cards and the avatar upload.
 */
class KpSplashPresenter : OssUploadPresenter<FamilyView>() {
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

    /** Sends one request; a failure only closes the loading dialog (ApiRequest shows the toast). */
    private fun <T : GsonBaseProtocol> request(
        api: Observable<ResponseBody>, type: Class<T>, onSuccess: (T?) -> Unit
    ) {
        ApiRequest.create()
            .setConverterFactory(retrofit)
            .setProtocolClass(type)
            .setLoader(this)
            .setApiService(api)
            .requestData(object : ResponseCallback<T> {
                override fun onSuccess(bean: T?) {
                    dismissDialog()
                    onSuccess(bean)
                }

                override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
                    dismissDialog()
                }
            })
    }

    private fun api() = retrofit.create(MainApi::class.java)

    /** The relatives to pick a parent or spouse from (the edit screen shows no error text). */
    fun getFamilyList(userId: Int) {
        val params = LinkedHashMap<String, Any>()
        UserHelper.addTokenParam(params)
        params["user_id"] = userId
        request(api().getContactAndPriv2(params), KpFamilyBean::class.java) {
            getView()?.showFamily(it?.data?.data)
        }
    }

    /** The calls offered for a new relative: showCallList. */
    fun getCallList() {
        request(api().getFamilyCall(tokenParams()), KpFamilyCallBean::class.java) {
            getView()?.showCallList(it?.data?.call_list)
        }
    }

    /** The call records screen: the offered calls, then hideLoading2 so it refreshes the pending list. */
    fun loadCallRecords() {
        request(api().getFamilyCall(tokenParams()), KpFamilyCallBean::class.java) {
            getView()?.showCallList(it?.data?.call_list)
            getView()?.hideLoading2()
        }
    }

    fun refreshData() {
        loadFamilyCalls()
    }

    /** Accepts (deal_flag 1) or declines (0) a pending relation; the screen then reloads through showLoading. */
    fun removeMember(params: Map<String, Any?>) {
        request(api().dealNodealData(formParams(params)), KpNullBean::class.java) {
            getView()?.showLoading()
        }
    }

    /** Adds a relative or updates the one being edited: hideLoading2 when saved. */
    fun saveContact(params: Map<String, Any?>, isAdding: Boolean) {
        val form = formParams(params)
        val api = if (isAdding) api().addContact(form) else api().updateContact(form)
        request(api, KpNullBean::class.java) {
            getView()?.hideLoading2()
        }
    }

    /** Greeting cards: showBirthdayCards. */
    fun loadBirthdayCards() {
        request(api().getGreetingCard(tokenParams()), BirthdayCardBean::class.java) {
            getView()?.showBirthdayCards(it?.data)
        }
    }

    /** A year-month-day picker opened at the given "yyyy-MM-dd" date; the picked date goes to showMessage. */
    fun showDatePicker(context: Context, date: String) {
        val format = SimpleDateFormat("yyyy-MM-dd")
        val selected = Calendar.getInstance()
        selected.time = format.parse(date)
        val start = Calendar.getInstance()
        start.set(1900, 0, 1)
        TimePickerBuilder(context, OnTimeSelectListener { picked, _ ->
            getView()?.showMessage(format.format(picked))
        })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setDate(selected)
            .setRangDate(start, Calendar.getInstance())
            .build()
            .show()
    }

    /** The uploaded avatar's URLs go to showNames. */
    override fun onUploadFinished(lists: List<String>) {
        dismissDialog()
        getView()?.showNames(lists)
        super.onUploadFinished(lists)
    }

    private fun tokenParams(): MutableMap<String, Any> {
        val params = LinkedHashMap<String, Any>()
        UserHelper.addTokenParam(params)
        return params
    }

    /** The token and the form fields that are set (unset ones are not sent). */
    private fun formParams(fields: Map<String, Any?>): Map<String, Any> {
        val params = tokenParams()
        for ((key, value) in fields) {
            if (value != null) params[key] = value
        }
        return params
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
        params["contact_id"] = contact.contactId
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
