/*
 * Shows the user's family as a circle of relatives around a chosen center person, and lets the
 * user re-center the circle, step back and act on one relative. Loading runs in stages through the
 * presenter: initData takes the relation catalog from KpPreferences or asks for it with
 * loadAllCalls; showAllCalls stores a fetched catalog; loadFamily then leads to showFamily, which
 * copies matching member rows into the one- and two-degree slots built by FamilyTreeHelper and
 * redraws RelativeCircleView. currentDataBean, oneDegreeRelatives, realDataList and
 * navigationStack are shared state. The center and its slots must be rebuilt before showFamily
 * runs, because it fills whatever slots oneDegreeRelatives holds at that moment.
 */
package com.telnodor.shuke.help.view.fragment.kpHome

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.library.event.ResultData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.ToastManage
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.kpBean.ContactListBean
import com.telnodor.shuke.help.bean.kpBean.KpAllCallBean
import com.telnodor.shuke.help.bean.kpBean.KpFamilyBean
import com.telnodor.shuke.help.bean.kpBean.KpFamilyCallBean
import com.telnodor.shuke.help.bean.kpBean.LineDataBean
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract2.FamilyView
import com.telnodor.shuke.help.presenter.person.KpSplashPresenter
import com.telnodor.shuke.help.view.activity.kp_person.AddContactActivity
import com.telnodor.shuke.help.view.activity.kp_person.FamilySettingActivity
import com.telnodor.shuke.help.view.activity.kp_person.KpFamilyCallActivity
import com.telnodor.shuke.help.view.activity.kp_person.KpFamilyNoDealActivity
import com.telnodor.shuke.help.view.activity.kp_person.KpPreferences
import com.telnodor.shuke.help.view.activity.kp_person.MyFamilyActivity
import com.telnodor.shuke.help.view.fivefamily.FamilyTreeHelper
import com.telnodor.shuke.help.view.wight.RelativeCircleView
import de.greenrobot.event.EventBus
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.LinkedList

/**
 * Fragment that acts as the FamilyView for KpSplashPresenter, handles its own button clicks, and
 * takes taps and long presses on circle items through RelativeCircleView.ItemClickListener.
 */
class KpHomeThreeFragment : BaseFragment<FamilyView, KpSplashPresenter>(), FamilyView, View.OnClickListener,
    RelativeCircleView.ItemClickListener {

    /**
     * Chooses which label showFamily and the leftLL toggle write: the total with the
     * blood-relative count, or the total alone.
     */
    private var showBloodRelatives: Boolean = false
    private var bloodRelativeCount: Int = 0
    /**
     * Overwritten with the row count by showFamily, but only while userId is the logged-in user;
     * an empty result sets it to 0.
     */
    private var memberCount: Int = 2

    /**
     * Last member rows given to showFamily; showRelativesOf reuses them instead of fetching again,
     * so showFamily must have run once before any re-centering.
     */
    private lateinit var realDataList: List<KpFamilyBean.Data.DataList>
    /**
     * The slot tree of the current center; contactList[0] is read everywhere as the center person
     * itself.
     */
    private lateinit var currentDataBean: LineDataBean
    /**
     * One-degree slots around the center, each with a relativeList whose first entry is the slot
     * and an outRelativeList of two-degree slots.
     */
    private var oneDegreeRelatives: MutableList<LineDataBean> = ArrayList()
    private var userId: Int = 0
    private var actionDialog: Dialog? = null
    /**
     * Contact last long-pressed; the action dialog's listeners read it when tapped, not when the
     * dialog is built.
     */
    var selectedContact: ContactListBean? = null
        private set
    /**
     * History of centers for the back button; initData seeds it with the user's own entry, and
     * onItemClick pushes each new center.
     */
    private val navigationStack = LinkedList<ContactListBean>()
    /**
     * Relation catalog used to build slots; after showAllCalls, index 0 holds an entry made from
     * the center.
     */
    private var allCallData: MutableList<KpAllCallBean.Data> = ArrayList()

    /**
     * Copies the member row that fits targetCall's relation into targetCall, judged against
     * centerCall. Rows are matched on relation_id, and when centerCall is bound to someone other
     * than the user, rows are also filtered by centerCall's spouse, child, parent and sibling
     * links. The loop never breaks, so the last row that passes wins. Because copyRelationFields
     * overwrites targetCall's sex and relativeId, later rows in the same loop are checked against
     * the copied values.
     */
    private fun findTargetData(
        centerCall: ContactListBean,
        targetCall: ContactListBean,
        dataList: List<KpFamilyBean.Data.DataList>,
        label: String
    ) {
        for (dataBean in dataList) {
            // These first three guards ignore dataBean, so if any of them holds, every row is
            // skipped and targetCall keeps its template values. Example: center relativeId 4,
            // target seniority "sp", center spouseUid 0 gives no match.
            if (centerCall.relativeId != 0 && targetCall.seniority == "sp" && centerCall.spouseUid == 0) {
                continue
            }
            if (centerCall.relativeId != 0 && targetCall.seniority == "dn" && (centerCall.child == null || centerCall.child.size == 0)) {
                continue
            }
            if (centerCall.relativeId != 0 && targetCall.seniority == "ts" && (centerCall.fatherUid == 0 || centerCall.motherUid == 0)) {
                continue
            }
            if (targetCall.relativeId == dataBean.relation_id) {
                // The link filters below apply only when the center is a bound member other than
                // the user; for the user's own center, relation_id alone decides.
                if (centerCall.bandMemberId != 0 && centerCall.bandMemberId != userId) {
                    // For "ts" the center's own row is excluded, so the center is not shown as its
                    // own sibling.
                    if (TextUtils.equals(targetCall.seniority, "ts") && centerCall.bandMemberId == dataBean.member_id) {
                        continue
                    }
                    if (TextUtils.equals(targetCall.seniority, "sp") && centerCall.spouseUid != 0 && centerCall.spouseUid != dataBean.member_id) {
                        continue
                    }
                    // Child membership is tested on the list's entries.
                    if (TextUtils.equals(targetCall.seniority, "dn") && centerCall.child != null && !centerCall.child.contains(dataBean.member_id)) {
                        continue
                    }
                    if (TextUtils.equals(targetCall.seniority, "up")) {
                        // A parent row is dropped when the center names a different father for an
                        // "ml" target, or a different mother for an "fm" target. Example:
                        // fatherUid 31, target "ml", row member_id 40 gives a skip.
                        if (
                            (centerCall.fatherUid != 0 && targetCall.sex == "ml" && centerCall.fatherUid != dataBean.member_id) ||
                            (centerCall.motherUid != 0 && targetCall.sex == "fm" && centerCall.motherUid != dataBean.member_id)
                        ) {
                            continue
                        }
                    }
                    if (TextUtils.equals(targetCall.seniority, "ts")) {
                        // A sibling row must share whichever of father_uid and mother_uid the
                        // center has set; a 0 on the center means that parent is not checked.
                        if (
                            (centerCall.fatherUid != 0 && centerCall.fatherUid != dataBean.father_uid) ||
                            (centerCall.motherUid != 0 && centerCall.motherUid != dataBean.mother_uid)
                        ) {
                            continue
                        }
                    }
                }
                copyRelationFields(targetCall, dataBean)
                Log.d(tag, "findTargetData：$label $targetCall")
            }
        }
    }

    /**
     * Resets the circle to the user's own line, rebuilding its one-degree slots from the cached
     * catalog, and asks the presenter for member rows. It does not touch navigationStack or the
     * back button.
     */
    private fun loadSelfData() {
        currentDataBean = FamilyTreeHelper.getSelfLine()
        oneDegreeRelatives = FamilyTreeHelper.getOneDegree(allCallData, currentDataBean)
        val userInfo = UserHelper.getUserInfo()
        // Throws if no user info is stored; userId comes from here.
        userId = userInfo!!.user_id
        presenter.showLoading()
        presenter.loadFamily(userId)
    }

    private fun updateCircleView() {
        // Nothing is drawn until the catalog has entries, so slots built from an empty catalog
        // never reach the view.
        if (allCallData.isEmpty()) {
            return
        }
        requireView().findViewById<RelativeCircleView>(R.id.relative_circle_view)
            .setData(oneDegreeRelatives, currentDataBean)
    }

    private var rxPermissions: RxPermissions? = null

    private val tag = "KpHomeThreeFragment"

    /**
     * Overwrites every relation, identity and family-link field of targetCall with the row's
     * values and clears isFable; child takes the row's own list object.
     */
    private fun copyRelationFields(targetCall: ContactListBean, dataBean: KpFamilyBean.Data.DataList) {
        targetCall.contactId = dataBean.contact_id
        targetCall.name = dataBean.name
        targetCall.relationName = dataBean.relation_name
        targetCall.relativeName = dataBean.relatives_name
        targetCall.degree = dataBean.relation_degree
        targetCall.isFable = false
        targetCall.relativeId = dataBean.relation_id
        targetCall.headImgUrl = dataBean.head_img_url
        targetCall.sex = dataBean.sex
        targetCall.birthdaySun = dataBean.birthday
        targetCall.birthdayType = dataBean.birthday_type
        targetCall.bandMemberId = dataBean.member_id
        targetCall.phoneNum = dataBean.phone_num
        targetCall.fatherUid = dataBean.father_uid
        targetCall.motherUid = dataBean.mother_uid
        targetCall.spouseUid = dataBean.spouse_uid
        targetCall.pid = dataBean.pid
        targetCall.child = dataBean.child
        targetCall.deathFlag = dataBean.death
    }

    /**
     * Builds the action dialog once; onItemLongClick reuses it and only updates the delete icon
     * afterwards. Each listener reads selectedContact when tapped, so a reused dialog acts on the
     * latest long-pressed contact.
     */
    private fun showActionDialog(memberId: Int) {
        actionDialog = Dialog(activity!!, R.style.ImageloadingDialogStyle)
        actionDialog!!.setContentView(R.layout.dialog_five)
        val window = actionDialog!!.window
        val lp = window!!.attributes
        window.setGravity(Gravity.CENTER)
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // 0.5f dims the screen behind the centered, content-sized dialog by half.
        lp.dimAmount = 0.5f
        window.setAttributes(lp)

        val tvMembers: TextView? = actionDialog!!.findViewById<View?>(com.kp5000.Main.R.id.tv1) as TextView?
        val tvPhone: TextView? = actionDialog!!.findViewById<View?>(com.kp5000.Main.R.id.tv2) as TextView?
        val tvAdd: TextView? = actionDialog!!.findViewById<View?>(com.kp5000.Main.R.id.tv3) as TextView?
        val updateInfo: TextView? = actionDialog!!.findViewById<View?>(com.kp5000.Main.R.id.tv4) as TextView?
        val deleteInfo = actionDialog!!.findViewById<ImageView?>(R.id.delete_info)
        val user = UserHelper.getUserInfo()
        // The delete icon is hidden only when the dialog is opened for the user's own member id.
        if (user != null && memberId == user.user_id) {
            deleteInfo?.visibility = View.INVISIBLE
        } else {
            deleteInfo?.visibility = View.VISIBLE
        }

        tvMembers?.setOnClickListener {
            // Posts code 322 with the member id as text; with no selected contact, the text is
            // "null".
            EventBus.getDefault().post(ResultData(322, selectedContact?.bandMemberId.toString()))
        }

        tvPhone?.setOnClickListener {
            // The permission helper is created on first use and kept for later taps.
            if (rxPermissions == null) {
                rxPermissions = activity?.let { RxPermissions(it) }
            }
            rxPermissions!!.request(Manifest.permission.CALL_PHONE).subscribe(object : Observer<Boolean> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(o: Boolean) {
                    if (o) {
                        // Once the permission is granted, the dial intent is started inside a
                        // subscription on the io scheduler; the log line records the returned
                        // Disposable. FLAG_ACTIVITY_NEW_TASK is set on the intent.
                        Log.d("subscribe", "subscribe = " + io.reactivex.Observable.just(0).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe({ t ->
                            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + selectedContact?.phoneNum))
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            activity?.startActivity(intent)

                        }, { e -> Log.e(tag, "dial failed", e) }))
                    }
                }

                override fun onError(e: Throwable) {}

                override fun onComplete() {}
            })
        }

        tvAdd?.setOnClickListener {
            activity?.apply { AddContactActivity.start(this, "", "") }
        }

        updateInfo?.setOnClickListener {
            // Packs the selected contact's fields into JSON text for AddContactActivity; the plain
            // add button passes empty strings instead.
            val data = JsonObject()
            data.addProperty("name", selectedContact?.name)
            data.addProperty("relation_name", selectedContact?.relationName)
            data.addProperty("relatives_name", selectedContact?.relativeName)
            data.addProperty("phone_num", selectedContact?.phoneNum)
            data.addProperty("birthday", selectedContact?.birthdaySun)
            data.addProperty("relation_id", selectedContact?.relativeId)
            data.addProperty("member_id", selectedContact?.bandMemberId)
            data.addProperty("father_uid", selectedContact?.fatherUid)
            data.addProperty("mother_uid", selectedContact?.motherUid)
            data.addProperty("spouse_uid", selectedContact?.spouseUid)
            activity?.apply { AddContactActivity.start(this, data.toString(), "") }
        }

        deleteInfo?.setOnClickListener {
            DialogUtils.showConfirmDialog(
                activity, activity?.getString(R.string.tishi), activity?.getString(R.string.are_you_sure_you_want_to_delete),
                activity?.getString(R.string.picture_confirm), activity?.getString(R.string.cancel),
                object : DialogUtils.DialogClickListener {
                    override fun onCancel() {
                    }
                    // updateState with isDelete true is where this fragment shows the success
                    // toast, reloads the user's view and closes the dialog.
                    override fun onConfirm() {
                        presenter.showLoading()
                        if (selectedContact != null) {
                            selectedContact?.apply { presenter.bindContact(this) }
                        }
                    }
                }
            )
        }

        actionDialog?.show()
    }

    /**
     * Re-centers the circle on a tapped relative, unless the tap is a placeholder whose
     * relativeName is "x" or the person already in the center.
     */
    override fun onItemClick(contactVo: ContactListBean?) {
        Log.w(FamilyTreeHelper.logTag, "onClickItem : bean = $contactVo")
        // Holds the center's relativeId, not a seniority code; 0 means the user's own center, and
        // there the early return never fires.
        val seniority = currentDataBean.contactList[0].relativeId
        val contactId = currentDataBean.contactList[0].contactId

        if (contactVo != null && !TextUtils.equals(contactVo.relativeName, "x")) {
            // Ignore a click on the contact that is already in the center
            if (seniority != 0 && (contactId == 0 || contactVo.contactId == contactId)) {
                val clickedContactId = contactVo.contactId
                if ((clickedContactId != 0 || contactVo.relativeId == seniority)
                    && (clickedContactId == 0 || clickedContactId == contactId)
                ) {
                    return
                }
            }
            // The new center is pushed before the slots are rebuilt, and the history is handed to
            // FamilyTreeHelper.
            navigationStack.add(contactVo)
            FamilyTreeHelper.setCenterHistory(navigationStack)
            showRelativesOf(contactVo)
            // The back icon appears once there is somewhere to go back to; the first entry is the
            // starting center.
            if (navigationStack.size > 1) {
                requireView().findViewById<ImageView>(R.id.iv_go_back).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Rebuilds the center line and its one-degree slots for centerBean, then fills them from the
     * cached rows, or from a fresh loadFamily when the cache is empty. showFamily closes the
     * loading dialog that is opened here.
     */
    private fun showRelativesOf(centerBean: ContactListBean) {
        currentDataBean = FamilyTreeHelper.toLineData(centerBean)
        oneDegreeRelatives = FamilyTreeHelper.getOneDegree(allCallData, currentDataBean)
        presenter.showLoading()

        if (realDataList.isNotEmpty()) {
            showFamily(realDataList)
        } else {
            presenter.loadFamily(userId)
        }
    }

    /**
     * selectedContact is replaced even when the press is ignored. Only bound members, bandMemberId
     * above 0, get an action; the user's own entry opens KpFamilyCallActivity instead of the
     * dialog.
     */
    override fun onItemLongClick(mContactVo: ContactListBean?) {
        selectedContact = mContactVo
        if (mContactVo == null) {
            return
        }
        if (mContactVo.bandMemberId <= 0) {
            return
        }
        val memberId = selectedContact?.bandMemberId
        val userInfo = UserHelper.getUserInfo()
        if (memberId == userInfo?.user_id) {
            activity?.apply { KpFamilyCallActivity.launch(this) }
            return
        }
        if (actionDialog == null) {
            showActionDialog(mContactVo.bandMemberId)
        } else {
            val delete = actionDialog!!.findViewById<ImageView?>(R.id.delete_info)
            val user = UserHelper.getUserInfo()
            if (mContactVo.bandMemberId == user?.user_id) {
                delete?.visibility = View.INVISIBLE
            } else {
                delete?.visibility = View.VISIBLE
            }
            actionDialog?.show()
        }
    }

    /**
     * Code 338 reloads rows when the center is already the user and resets the history to that
     * center; otherwise it falls back to loadSelfData, which leaves the history as it was. Code
     * 789 always rebuilds the user's own line and resets the history and the back icon.
     */
    override fun onMessageEvent(event: ResultData<*>?) {
        if (event != null && event.code == 338) {
            val selfId = currentDataBean.contactList[0].bandMemberId
            val user = UserHelper.getUserInfo()
            if (user != null && selfId == user.user_id) {
                presenter.loadFamily(userId)
                navigationStack.clear()
                navigationStack.add(currentDataBean.contactList[0])
                requireView().findViewById<ImageView>(R.id.iv_go_back).visibility = View.INVISIBLE
            } else {
                loadSelfData()
            }
        } else if (event != null && event.code == 789) {
            currentDataBean = FamilyTreeHelper.getSelfLine()
            oneDegreeRelatives = FamilyTreeHelper.getOneDegree(allCallData, currentDataBean)
            val userInfo = UserHelper.getUserInfo()
            userId = userInfo!!.user_id
            presenter.showLoading()
            presenter.loadFamily(userId)
            navigationStack.clear()
            navigationStack.add(currentDataBean.contactList[0])
            requireView().findViewById<ImageView>(R.id.iv_go_back).visibility = View.INVISIBLE
        }
    }

    /**
     * Returns null until the fragment has a view.
     */
    override fun getRootView(): View? {
        return view?.findViewById<FrameLayout>(R.id.fl_item)
    }

    override fun createPresenter(): KpSplashPresenter {
        return KpSplashPresenter()
    }

    /**
     * Order matters: the center and userId must be set before the catalog is read, because both
     * branches build slots from currentDataBean. The self entry is pushed so the back button can
     * return to it.
     */
    override fun initData() {
        requireView().findViewById<RelativeCircleView>(R.id.relative_circle_view).setInFragment(true)
        requireView().findViewById<RelativeCircleView>(R.id.relative_circle_view).updateScale()

        currentDataBean = FamilyTreeHelper.getSelfLine()
        val userInfo = UserHelper.getUserInfo()
        userId = userInfo!!.user_id
        navigationStack.add(currentDataBean.contactList[0])
        allCallData = KpPreferences.getAllCallList(activity)
        // With no cached catalog, the slots are built later in showAllCalls; with a cache, they
        // are built here and member rows are requested at once.
        if (allCallData.isEmpty()) {
            presenter.loadAllCalls()
        } else {
            Log.i("setFamily", "initData -----  ------ ------ start")
            oneDegreeRelatives = FamilyTreeHelper.getOneDegree(allCallData, currentDataBean)
            Log.i("setFamily", "initData -----  ------ ------ end")
            presenter.loadFamily(userId)
        }
    }

    /**
     * Stores a fetched catalog with an entry made from the center placed first, rebuilds the
     * center's slots and requests member rows. An empty or null result leaves everything
     * unchanged. Only the fetched calls are saved to preferences, without the prepended entry.
     */
    override fun showAllCalls(calls: List<KpAllCallBean.Data>?) {
        if (calls.isNullOrEmpty()) {
            return
        }
        // Converts the center's contact into a catalog entry so the center itself can be matched
        // like any other relation.
        val selfCall = KpAllCallBean.Data(
            currentDataBean.contactList[0].relativeId,
            currentDataBean.contactList[0].superId, currentDataBean.contactList[0].relationName,
            currentDataBean.contactList[0].degree, currentDataBean.contactList[0].seniority,
            currentDataBean.contactList[0].sex, currentDataBean.contactList[0].headImgUrl,
            currentDataBean.contactList[0].relaId
        )
        if (allCallData.isEmpty()) {
            allCallData.add(selfCall)
            allCallData.addAll(calls)
            presenter.loadFamily(userId)
        } else {
            allCallData.clear()
            allCallData.add(selfCall)
            allCallData.addAll(calls)
        }
        oneDegreeRelatives = FamilyTreeHelper.getOneDegree(allCallData, currentDataBean)
        KpPreferences.saveAllCallList(activity, Gson().toJson(calls))
        val user = UserHelper.getUserInfo()
        presenter.loadFamily(user!!.user_id)
    }

    /**
     * Fills the current slots from member rows and redraws. Order matters: each one-degree slot is
     * filled before its two-degree slots, because findTargetData checks those against the links
     * just copied into the one-degree slot.
     */
    @SuppressLint("SetTextI18n")
    override fun showFamily(data: List<KpFamilyBean.Data.DataList>?) {
        presenter.dismissDialog()
        realDataList = data!!
        val selfCall = currentDataBean.contactList[0]
        if (!data.isNullOrEmpty()) {
            val user = UserHelper.getUserInfo()
            // Counts are refreshed only while userId is the logged-in user.
            if (userId == user?.user_id) {
                memberCount = data.size
                bloodRelativeCount = 0
            }

            for (oneBean in oneDegreeRelatives) {
                val oneCenterCall = oneBean.relativeList[0]
                findTargetData(selfCall, oneCenterCall, data, "111度")

                for (twoBean in oneBean.outRelativeList) {
                    val twoCall = twoBean.relativeList[0]
                    findTargetData(oneCenterCall, twoCall, data, "222度")
                }
            }
        } else {
            memberCount = 0
        }

        // Needs at least four one-degree slots; indexes 2 and 3 get the center's own "dn" and "ts"
        // carousels before the two-degree carousels, which read oneBean.lunBoList.
        oneDegreeRelatives[2].lunBoList = FamilyTreeHelper.getCarousel(allCallData, data, selfCall, "dn", false)
        oneDegreeRelatives[3].lunBoList = FamilyTreeHelper.getCarousel(allCallData, data, selfCall, "ts", false)
        for (oneBean in oneDegreeRelatives) {
            for (twoBean in oneBean.outRelativeList) {
                val oneItemBean = oneBean.relativeList[0]

                // A "dn" or "ts" slot left unbound also accepts rows of the paired relation id of
                // the other sex: relativeId plus one for "ml", minus one otherwise. Example: "ml"
                // slot 20 also tries 21; a slot 21 that is not "ml" also tries 20. This runs once
                // per two-degree entry, so a slot with no two-degree entries is never retried
                // here.
                if (oneItemBean.bandMemberId == 0) {
                    if (oneItemBean.seniority.equals("dn") || oneItemBean.seniority.equals("ts")) {
                        val otherSexRelativeId = if (TextUtils.equals(oneItemBean.sex, "ml")) {
                            oneItemBean.relativeId + 1
                        } else {
                            oneItemBean.relativeId - 1
                        }
                        for (dataBean in data) {
                            if (oneItemBean.relativeId == dataBean.relation_id
                                || otherSexRelativeId == dataBean.relation_id
                            ) {
                                // Only rows whose member id appears in the user's own child list
                                // are accepted, using the same entry comparison as findTargetData.
                                // The first accepted row fills the slot and ends the scan.
                                if (selfCall.child != null && !selfCall.child.contains(dataBean.member_id)) {
                                    continue
                                }
                                copyRelationFields(oneItemBean, dataBean)
                                break
                            }
                        }
                    }
                }

                Log.i(FamilyTreeHelper.logTag, "oneDegreeBean: $oneItemBean")
                Log.i(FamilyTreeHelper.logTag, "twoDegreeItem: $twoBean")

                // Carousels are chosen by the two-degree slot's seniority: "ts" builds one around
                // the one-degree person, while "dn", and "sp" under a "dn" or "ts" parent, extend
                // that parent's own carousel.
                twoBean.relativeList[0].let {
                    if (TextUtils.equals(it.seniority, "ts")) {
                        twoBean.lunBoList = FamilyTreeHelper.getCarousel(allCallData, data, oneItemBean, "ts", true)
                    }
                    if (TextUtils.equals(it.seniority, "dn")) {
                        twoBean.lunBoList = FamilyTreeHelper.getExtendedCarousel(allCallData, data, oneItemBean, oneBean.lunBoList, "dn", true)
                    }
                    if (TextUtils.equals(oneItemBean.seniority, "dn")
                        || TextUtils.equals(oneItemBean.seniority, "ts")
                    ) {
                        if (TextUtils.equals(it.seniority, "sp")) {
                            Log.w(FamilyTreeHelper.logTag, "get lunBoList: bean = $it")
                            twoBean.lunBoList = FamilyTreeHelper.getExtendedCarousel(allCallData, data, oneItemBean, oneBean.lunBoList, "sp", true)
                        }
                    }
                }
            }
        }

        updateCircleView()

        Log.i("allData", oneDegreeRelatives.toString() + "")

        // The label shows the total and the blood-relative count, or the total alone; the leftLL
        // toggle in onClick writes the same two forms.
        if (showBloodRelatives) {
            requireView().findViewById<TextView>(R.id.iv_relative_number)
                .text = "共" + memberCount + "人，血亲" + bloodRelativeCount + "人"
        } else {
            requireView().findViewById<TextView>(R.id.iv_relative_number)
                .text = memberCount.toString() + "人"
        }
    }

    override fun initListener() {
        requireView().findViewById<RelativeLayout>(R.id.rl).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_my_family).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.leftLL).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_setting).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlMsg).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_go_back).setOnClickListener(this)
        requireView().findViewById<RelativeCircleView>(R.id.relative_circle_view).setOnClickItemListening(this)
    }

    override fun loadData() {
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.rl -> {
                activity?.apply { KpFamilyCallActivity.launch(this) }
            }
            com.kp5000.Main.R.id.iv_my_family -> {
                activity?.apply { MyFamilyActivity.start(this) }
            }
            com.kp5000.Main.R.id.iv_setting -> {
                activity?.apply { FamilySettingActivity.start(this) }
            }
            com.kp5000.Main.R.id.leftLL -> {
                showBloodRelatives = !showBloodRelatives
                if (showBloodRelatives) {
                    requireView().findViewById<TextView>(R.id.iv_relative_number).text =
                        "共" + memberCount + "人，血亲" + bloodRelativeCount + "人"
                } else {
                    requireView().findViewById<TextView>(R.id.iv_relative_number).text =
                        memberCount.toString() + "人"
                }
            }
            com.kp5000.Main.R.id.rlMsg -> {
                activity?.apply { KpFamilyNoDealActivity.start(this) }
            }
            com.kp5000.Main.R.id.iv_go_back -> {
                // The top of the history is popped only when it is the current center and not the
                // last entry, so back moves one step. Example: history [self, A] with A centered
                // removes A and shows self; relativeId 0 then hides the back icon.
                var backCall = navigationStack.last
                if (backCall.relativeId == currentDataBean.contactList[0].relativeId && navigationStack.size > 1) {
                    navigationStack.remove(backCall)
                    backCall = navigationStack.last
                }
                showRelativesOf(backCall)
                if (backCall.relativeId == 0) {
                    requireView().findViewById<ImageView>(R.id.iv_go_back).visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_family_three_circle
    }

    /**
     * The dialog is dismissed if showing, then cancelled and cleared, so a later long press would
     * build a new one.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (actionDialog != null) {
            if (actionDialog!!.isShowing) {
                actionDialog?.dismiss()
            }
            actionDialog?.cancel()
            actionDialog = null
        }
    }

    override fun onStart() {
        super.onStart()
        // Unhandled family calls are requested on every start, so the badge stays current after
        // returning from other screens.
        presenter.loadFamilyCalls()
    }

    override fun showFamilyCalls(familyCallList: List<KpFamilyCallBean.Data.Datalist>?) {
        // The badge shows the number of entries and is removed from layout when there are none.
        if (!familyCallList.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvMsg).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvMsg).text = familyCallList.size.toString() + ""
        } else {
            requireView().findViewById<TextView>(R.id.tvMsg).visibility = View.GONE
        }
    }

    override fun updateState(memberId: Int, isDelete: Boolean) {
        // Only deletions get the toast, the return to the user's own line and the dialog close;
        // other results do nothing here.
        if (isDelete) {
            ToastManage.s(activity, activity?.getString(R.string.delete_success))
            loadSelfData()
            actionDialog?.dismiss()
        }
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

}
