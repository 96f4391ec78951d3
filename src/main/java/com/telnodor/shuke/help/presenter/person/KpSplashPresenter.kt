package com.telnodor.shuke.help.presenter.person

import android.content.Context
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.telnodor.shuke.help.bean.kpBean.BirthdayCardBean
import com.telnodor.shuke.help.bean.kpBean.ContactListBean
import com.telnodor.shuke.help.bean.kpBean.KpAllCallBean
import com.telnodor.shuke.help.bean.kpBean.KpFamilyBean
import com.telnodor.shuke.help.bean.kpBean.KpFamilyCallBean
import com.telnodor.shuke.help.bean.kpBean.KpNullBean
import com.telnodor.shuke.help.bean.kpBean.KpSplashBean
import com.telnodor.shuke.help.contract2.FamilyView
import com.telnodor.shuke.help.contract2.MainApi
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter
import com.telnodor.shuke.help.view.activity.kp_person.KpSplashActivity
import io.reactivex.Observable
import okhttp3.ResponseBody
import java.text.SimpleDateFormat
import java.util.Calendar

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

    /** The relatives the member has added: showFamily. */
    fun loadFamily(userId: Int) {
        val params = mutableMapOf<String, Any>("member_id" to userId)
        request(api().getContactAndPriv2(params), KpFamilyBean::class.java) {
            getView()?.showFamily(it?.data?.data)
        }
    }

    fun getFamilyList(userId: Int) {
        loadFamily(userId)
    }

    /** Every relationship call (with its sex and seniority): showAllCalls. */
    fun loadAllCalls() {
        request(api().getAllRelativeCall(mutableMapOf()), KpAllCallBean::class.java) {
            getView()?.showAllCalls(it?.data)
        }
    }

    /** The calls offered for a new relative: showCallList. */
    fun getCallList() {
        request(api().getFamilyCall(mutableMapOf()), KpFamilyCallBean::class.java) {
            getView()?.showCallList(it?.data?.call_list)
        }
    }

    /** The call records screen: the offered calls, then hideLoading2 so it refreshes the pending list. */
    fun loadCallRecords() {
        request(api().getFamilyCall(mutableMapOf()), KpFamilyCallBean::class.java) {
            getView()?.showCallList(it?.data?.call_list)
            getView()?.hideLoading2()
        }
    }

    fun refreshData() {
        loadFamilyCalls()
    }

    /** Relations other members asked for and this member has not dealt with yet: showFamilyCalls. */
    fun loadFamilyCalls() {
        request(api().getNoDealContact(mutableMapOf()), KpFamilyCallBean::class.java) {
            getView()?.showFamilyCalls(it?.data?.datalist)
        }
    }

    /** Accepts (deal_flag 1) or declines (0) a pending relation; the screen then reloads through showLoading. */
    fun removeMember(params: Map<String, Any?>) {
        request(api().dealNodealData(nonNull(params)), KpNullBean::class.java) {
            getView()?.showLoading()
        }
    }

    /** Deletes the relation to the given contact: updateState(member, true). */
    fun bindContact(contact: ContactListBean) {
        val params = mutableMapOf<String, Any>(
            "band_member_id" to contact.bandMemberId,
            "contact_id" to contact.contactId
        )
        request(api().deleteRelation(params), KpNullBean::class.java) {
            getView()?.updateState(contact.bandMemberId, true)
        }
    }

    /** Adds a relative or updates the one being edited: hideLoading2 when saved. */
    fun saveContact(params: Map<String, Any?>, isAdding: Boolean) {
        val api = if (isAdding) api().addContact(nonNull(params)) else api().updateContact(nonNull(params))
        request(api, KpNullBean::class.java) {
            getView()?.hideLoading2()
        }
    }

    /** Greeting cards: showBirthdayCards. */
    fun loadBirthdayCards() {
        request(api().getGreetingCard(mutableMapOf()), BirthdayCardBean::class.java) {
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

    /** Form fields left unset are not sent. */
    private fun nonNull(params: Map<String, Any?>): Map<String, Any> {
        val result = LinkedHashMap<String, Any>()
        for ((key, value) in params) {
            if (value != null) result[key] = value
        }
        return result
    }
}
