/*
 * Lets the user settle pending family-relation requests, either by rejecting one or by confirming
 * what the other person is to them. The activity asks the presenter for the pending list, shows it
 * in rv, and routes each row's accept or reject callback to onDealFriendRequest. Rejecting sends
 * the request at once. Confirming opens a bottom dialog with the suggested relation names, and
 * from there the user can open a three-step picker: sex, then seniority, then a relation name
 * filtered from the locally stored list of all relations. Every decision ends in the same
 * presenter call, removeMember, with a map whose deal_flag is 0 to reject and 1 to confirm.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.event.ResultData
import com.base.library.net.AppContextProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.flyco.tablayout.SlidingScaleTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter2.FamilyAgreeAdapter
import com.telnodor.shuke.help.adapter2.FamilyCallListAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.BirthdayCardBean
import com.telnodor.shuke.help.bean.kpBean.KpAllCallBean
import com.telnodor.shuke.help.bean.kpBean.KpFamilyBean
import com.telnodor.shuke.help.bean.kpBean.KpFamilyCallBean
import com.telnodor.shuke.help.bean.kpBean.KpSplashBean
import com.telnodor.shuke.help.contract2.FamilyView
import com.base.library.config.AppConfig
import com.telnodor.shuke.help.presenter.person.KpSplashPresenter

import de.greenrobot.event.EventBus
import kotlinx.android.synthetic.main.activity_nodeal.*
import me.bzcoder.easyglide.EasyGlide.loadImage
import net.lucode.hackware.magicindicator.buildins.UIUtil

/**
 * Acts as the FamilyView for KpSplashPresenter and as the deal listener of FamilyAgreeAdapter, so
 * both network results and row button taps arrive here.
 */
class KpFamilyNoDealActivity : BaseActivity<FamilyView, KpSplashPresenter>(), FamilyView,
    View.OnClickListener, FamilyAgreeAdapter.DealListener {
    /**
     * Backing list handed to the adapter at creation; showFamilyCalls later replaces the adapter's
     * contents through setList.
     */
    private var dataList: MutableList<KpFamilyCallBean.Data.Datalist> = mutableListOf()
    private lateinit var agreeadapter: FamilyAgreeAdapter
    /**
     * Kept so a second showNoDealDialog call, or onDestroy, can dismiss and cancel the previous
     * instance.
     */
    var noDealDialog: Dialog? = null

    /**
     * Set to 1 only when a relation name is picked on the third tab, and not reset in this class;
     * the picker's confirm button submits only when it is 1.
     */
    var dealFlag = 0
    /**
     * Recorded in onDealFriendRequest so submitSelectedCall, which has no row data of its own,
     * knows which member to answer.
     */
    private var bandMemberId = 0
    var callDialog: Dialog? = null

    /**
     * Only the first tab starts with a title; the second and third get a prompt once the step
     * before them is chosen.
     */
    private val tabTitles = listOf<String>("请选择", "", "")

    var tabLayout:SlidingScaleTabLayout?=null
    /**
     * Picker step: 0 is sex, 1 is seniority, 2 is the filtered relation names; the item click
     * handler reads it to decide which list an index refers to.
     */
    var currentTab = 0


    var callAdapter: FamilyCallListAdapter? = null

    /**
     * Source lists for the first two steps; their select flags record the current choice, while
     * the adapter shows copies made by updateDisplayList.
     */
    var sexList = mutableListOf< KpFamilyCallBean.Data.Call_list>()
    var seniorityList = mutableListOf< KpFamilyCallBean.Data.Call_list>()
    /**
     * Refilled by filterCalls each time sex or seniority changes, and read by index on the third
     * tab.
     */
    var filteredList = mutableListOf< KpFamilyCallBean.Data.Call_list>()


    /**
     * Full relation catalogue read from preferences; filterCalls searches it by substring
     * matching.
     */
    private var allCalls: MutableList<KpAllCallBean.Data> = mutableListOf()


    /**
     * Set only by tapping tv1 or tv2 in the no-deal dialog; an empty value blocks its OK button.
     */
    var relationName = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_nodeal
    }

    override fun createPresenter(): KpSplashPresenter {
        return KpSplashPresenter()
    }

    override fun getCustomToolbar(): View? {
        return null
    }

    override fun initArgs(bundle: Bundle?) {

    }

    override fun handleEvent(event: ResultData<*>?) {

    }

    /**
     * Builds the pending list and the fixed picker lists, then requests the pending data; the
     * result comes back through showFamilyCalls.
     */
    override fun initData() {
        setupTitleBar("关系确认", "")
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        agreeadapter = FamilyAgreeAdapter(dataList)
        agreeadapter.setDealListener(this)
        rv.adapter = agreeadapter

        // Read once here, so later changes to the stored list are not seen until the activity is
        // created again.
        allCalls = KpPreferences.getAllCallList(this)


        // Seeds what the picker shows first; these are separate objects from sexList, but the
        // order matches, so index 0 is 男 and index 1 is 女 in both.
        displayList.add(KpFamilyCallBean.Data.Call_list("", "", "男", 1, false))
        displayList.add(KpFamilyCallBean.Data.Call_list("", "", "女", 2, false))



        // Only name and select of these entries are read by the picker; the index, not the number
        // given here, drives sexFilter.
        sexList.add(KpFamilyCallBean.Data.Call_list("", "", "男", 0, false))
        sexList.add(KpFamilyCallBean.Data.Call_list("", "", "女", 1, false))



        // Index 0, 1 and 2 become seniorityFilter 1, 2 and 3 in the click handler.
        seniorityList.add(KpFamilyCallBean.Data.Call_list("", "", "长辈", 1, false))
        seniorityList.add(KpFamilyCallBean.Data.Call_list("", "", "平辈", 2, false))
        seniorityList.add(KpFamilyCallBean.Data.Call_list("", "", "晚辈", 3, false))


        getPresenter().showLoading()
        getPresenter().loadFamilyCalls()
    }

    override fun initListener() {
        // A tap on a row body, as opposed to its deal buttons, only broadcasts an event.
        agreeadapter.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                i: Int
            ) {
                // Posts result code 322 with the member id as a string; whatever subscribes to
                // that code on the EventBus decides what happens next.
                EventBus.getDefault().post(ResultData<String>(322, agreeadapter.getItem(i).band_member_id.toString()))
            }

        })
    }

    /**
     * Triggers a reload through the presenter rather than showing a progress view.
     */
    override fun showLoading() {
        getPresenter().loadFamilyCalls()
    }

    override fun showFamily(list: List<KpFamilyBean.Data.DataList>?) {
        super.showFamily(list)
    }

    override fun updateState(i: Int, z: Boolean) {
        super.updateState(i, z)
    }

    override fun showMessage(message: String?) {
        // Qualified with BaseActivity because both supertypes provide showMessage, and Kotlin
        // requires the caller to name one.
        super<BaseActivity>.showMessage(message)
    }

    override fun showNames(lists: List<String>) {
        super.showNames(lists)
    }

    override fun showBirthdayCards(list: List<BirthdayCardBean.Data>?) {
        super.showBirthdayCards(list)
    }

    override fun showAllCalls(list: List<KpAllCallBean.Data>?) {
        super.showAllCalls(list)
    }


    /**
     * Builds the three-step picker dialog. It is built only when callDialog is null; later opens
     * reuse it, so the chosen tabs and lists stay as they were.
     */
    private fun showSelectCallDialog() {

        // Cleared so a value left from an earlier dialog cannot be submitted from this new one.
        selectedCall = null
        // Shown as a full-width sheet at the bottom with a light dim; the same window setup is
        // repeated in showNoDealDialog.
        callDialog = Dialog(this, R.style.ImageloadingDialogStyle)
        callDialog!!.setContentView(R.layout.selectcall_dialog)
        val window = callDialog?.window!!
        val attributes = window.attributes
        window.setGravity(Gravity.BOTTOM)
        attributes.width = AppConfig.screenWidth
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.dimAmount = 0.3f
        window.attributes = attributes
        val llCancle = callDialog?.findViewById<LinearLayout>(R.id.llCancle)

        // Looks up rv inside the dialog's own layout; this is a different view from the activity's
        // rv.
        callRecyclerView = callDialog?.findViewById<View>(R.id.rv) as RecyclerView?
        callRecyclerView?.setLayoutManager(
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
            )
        )
        // The adapter is bound to displayList, so updateDisplayList must refill that same list
        // object for the adapter to show new rows.
        callAdapter = FamilyCallListAdapter(displayList)
        callRecyclerView?.setAdapter(callAdapter)
        // Titles, text colours and the 15dp indicator width are applied before any listener, so
        // the first show already has the final styling.
        tabLayout = callDialog?.findViewById<View>(R.id.tablayout) as SlidingScaleTabLayout?

        tabLayout?.setTitle(tabTitles.toTypedArray())

        tabLayout?.setTextUnselectColor(AppContextProvider.getAppContext().getColor(R.color.text_color_33333))
        tabLayout?.setTextSelectColor(AppContextProvider.getAppContext().getColor(R.color.text_color_33333))
        tabLayout?.setIndicatorWidth(UIUtil.dip2px(AppContextProvider.getAppContext(), 15.0))

        val llOk = callDialog?.findViewById<TextView>(R.id.llOk)
        llCancle?.setOnClickListener { callDialog?.dismiss() }

        // The dialog is dismissed before the check, so even the warning toast appears with the
        // dialog already closed.
        llOk?.setOnClickListener {
            callDialog?.dismiss()
            // If no name was ever picked, the user sees the toast; if dealFlag is 1 but
            // selectedCall is null, nothing is sent.
            if(dealFlag==1) {
                if (selectedCall != null) {
                    submitSelectedCall()
                }
            }else{
                Toast.makeText(this, "请先选择称谓", Toast.LENGTH_SHORT).show()
            }
        }

        callAdapter?.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(
                adapters: BaseQuickAdapter<*, *>,
                view: View,
                i: Int
            ) {
                // Re-tapping the item that is already selected does nothing, because each branch
                // runs only when the tapped item's select is false.
                if (currentTab == 0) {
                    // 处理性别选择
                    if (!sexList.get(i).select) {
                        // Converts the zero-based row into the code filterCalls expects, for
                        // example tapping 女 at index 1 gives sexFilter 2, which maps to "fm".
                        sexFilter = i + 1

                        for(item in sexList){
                            item.select = false
                        }
                        tabLayout?.getTitleView(currentTab)
                            ?.setText(callAdapter?.getItem(i)?.name)
                        // Gives the next tab a prompt only while it is still blank, so a name
                        // chosen earlier is kept when the user goes back and changes sex.
                        if(TextUtils.isEmpty(tabLayout?.getTitleView(currentTab + 1)?.text)){
                            tabLayout?.getTitleView(currentTab + 1)
                                ?.setText("请选择")
                        }
                        // Marks the choice on the source list; the copies already in displayList
                        // keep their old flags until updateDisplayList runs.
                        sexList.get(i).select = true
                        currentTab = 1
                        filterCalls()
                        tabLayout?.setCurrentTab(currentTab)
                    }
                } else if (currentTab == 1) {
                    // 处理辈分选择
                    if (!seniorityList.get(i).select) {
                        // For example, index 2 gives seniorityFilter 3, which filterCalls maps to
                        // "dn".
                        seniorityFilter = i + 1
                        for(item in seniorityList){
                            item.select = false
                        }
                        tabLayout?.getTitleView(currentTab) // 更新第二个Tab标题为选中内容
                            ?.setText(callAdapter?.getItem(i)?.name)

                        if(TextUtils.isEmpty(tabLayout?.getTitleView(currentTab + 1)?.text)) {
                            tabLayout?.getTitleView(currentTab + 1)
                                ?.setText("请选择")
                        }
                        seniorityList.get(i).select = true
                        currentTab = 2
                        filterCalls()
                        tabLayout?.setCurrentTab(currentTab)
                    }
                } else if (currentTab == 2) {
                    // 处理最终选择
                    if (!filteredList.get(i).select) {
                        // Clears the other flags so that only one relation is marked when the list
                        // is redrawn by updateDisplayList below.
                        for(item in filteredList){
                            item.select = false
                        }

                        tabLayout?.getTitleView(currentTab)
                            ?.setText(callAdapter?.getItem(i)?.name)


                        filteredList.get(i).select = true
                        // Arms the confirm button; from here until a submit, OK sends
                        // selectedCall.
                        dealFlag = 1
                        // Keeps a reference to the filteredList entry itself, so a later
                        // filterCalls clear does not change the object that will be sent.
                        selectedCall = filteredList.get(i)
                        // Redraws the third tab from fresh copies so the new select flag shows in
                        // the rows.
                        updateDisplayList(filteredList)
                    }
                }

            }

        })

        tabLayout?.setOnTabSelectListener(object :
            OnTabSelectListener {
        // Handles switching tabs by hand as well; only 0 and 1 are checked, so every other
        // position shows filteredList.
        override fun onTabSelect(pos: Int) {

            currentTab = pos
            tabLayout?.updateTabStyles()
            // 根据选中的Tab更新列表数据
            if (pos == 0) {
                updateDisplayList(sexList)
            } else if (pos == 1) {
                updateDisplayList(seniorityList)
            } else {
                updateDisplayList(filteredList)
            }
        }

        override fun onTabReselect(i: Int) {

        }
    })



        callDialog?.show()
    }

    /**
     * Fills the adapter's list with copies of each entry instead of the entries themselves, so the
     * adapter never holds the source objects; only the select flags set on the source lists show
     * here, and only after this runs.
     */
    fun updateDisplayList(li:MutableList< KpFamilyCallBean.Data.Call_list>) {
        displayList.clear()
        for(item in li) {
            displayList.add(
                KpFamilyCallBean.Data.Call_list(
                    item.sex,
                    item.degree,
                    item.name,
                    item.relative_id,
                    item.select
                )
            )
        }
        callAdapter?.setList(displayList)
    }

    /**
     * Rows currently bound to callAdapter; it is filled here and refilled only by
     * updateDisplayList.
     */
    private var displayList:   MutableList<KpFamilyCallBean.Data.Call_list> = mutableListOf()

    /**
     * Relation picked on the third tab; submitSelectedCall reads its relative_id, name and degree.
     */
    private var selectedCall: KpFamilyCallBean.Data.Call_list? = null

    private var callRecyclerView: RecyclerView? = null


    // 筛选条件变量
    var sexFilter = 0
    /**
     * 0 means not chosen; 1 to 3 are set from the seniority row index.
     */
    var seniorityFilter = 0


    // 按所选性别和辈分从全部称谓中筛选
    fun filterCalls() {
        // Cleared first, so when neither filter is set the third tab ends up empty.
        filteredList.clear()
        if (sexFilter == 0 && seniorityFilter == 0) {
            return
        }
        // Maps the sex choice to a code that each catalogue entry's sex string must contain; 0
        // gives "m", which matches any sex string holding that letter.
        val sex = when (sexFilter) {
            1 -> "ml"
            2 -> "fm"
            else -> "m"
        }
        // 0 gives an empty code, which the loop treats as no seniority filter at all.
        val seniority = when (seniorityFilter) {
            1 -> "up"
            2 -> "s"
            3 -> "dn"
            else -> ""
        }
        for (data in allCalls) {
            // With seniority unset, only sex is tested, for example sexFilter 1 and
            // seniorityFilter 0 keep every entry whose sex contains "ml".
            if (TextUtils.isEmpty(seniority)) {
                if (data.sex.contains(sex)) {
                    filteredList.add(
                        KpFamilyCallBean.Data.Call_list(
                            data.sex,
                            data.relation_degree.toString(),
                            data.relation_name,
                            data.relation_id,
                            false
                        )
                    )
                }
                continue
            }
            // Both codes are tested with contains rather than equality, so one entry can match
            // several choices if its strings hold more than one code.
            if (data.sex.contains(sex) && data.seniority.contains(seniority)) {
                filteredList.add(
                    KpFamilyCallBean.Data.Call_list(
                        data.sex,
                        data.relation_degree.toString(),
                        data.relation_name,
                        data.relation_id,
                        false
                    )
                )
            }
        }
    }


    /**
     * Confirms using the picker's choice, with the member taken from bandMemberId rather than from
     * a row.
     */
    fun submitSelectedCall() {
        val requestMap = mapOf(
            "deal_flag" to 1,
            "relation_id" to selectedCall?.relative_id,
            "relation_name" to selectedCall?.name,
            "band_member_id" to bandMemberId,
            "relation_degree" to selectedCall?.degree
        )
        getPresenter().showLoading()
        getPresenter().removeMember(requestMap)
    }


    /**
     * Null and empty results both show the empty-state view in place of the list.
     */
    override fun showFamilyCalls(list: List<KpFamilyCallBean.Data.Datalist>?) {
        if (list == null || list.size == 0) {
            rv.visibility = View.GONE
            tvEmpty.visibility = View.VISIBLE
        } else {
            rv.visibility = View.VISIBLE
            tvEmpty.visibility = View.GONE
            // Replaces the adapter's rows with the list from the presenter, cast to the mutable
            // type setList takes.
            agreeadapter.setList(list as MutableList<KpFamilyCallBean.Data.Datalist>?)
        }
    }

    override fun showCallList(list: List<KpFamilyCallBean.Data.Call_list>?) {
        super.showCallList(list)
    }

    override fun onClick(view: View?) {
        when(view?.id){
            else -> {

            }
        }
    }


    /**
     * Confirmation dialog for a single request; the data passed in is captured by the OK and
     * delete handlers, so each open is tied to one row.
     */
    fun showNoDealDialog(data: KpFamilyCallBean.Data.Datalist) {
        // Any earlier dialog is torn down first, so at most one instance exists and its handlers
        // cannot fire for an old row.
        if (noDealDialog != null) {
            if (noDealDialog!!.isShowing) {
                noDealDialog!!.dismiss()
            }
            noDealDialog!!.cancel()
            noDealDialog = null
        }
        // Reset so a name picked in an earlier dialog cannot pass the OK check here.
        relationName = ""

        noDealDialog = Dialog(this, R.style.ImageloadingDialogStyle)
        noDealDialog!!.setContentView(R.layout.dialog_no_deal)
        val window = noDealDialog?.window!!
        val attributes = window.attributes
        window.setGravity(Gravity.BOTTOM)
        attributes.width = AppConfig.screenWidth
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.dimAmount = 0.3f
        window.attributes = attributes
        val tvCancle = noDealDialog?.findViewById<TextView>(R.id.tvCancle)
        val tvName = noDealDialog?.findViewById<TextView>(R.id.tvName)

        val tv1 = noDealDialog?.findViewById<TextView>(R.id.tv1)
        val tv2 = noDealDialog?.findViewById<TextView>(R.id.tv2)
        val tvOk = noDealDialog?.findViewById<TextView>(R.id.tvOk)

        val tvDelete = noDealDialog?.findViewById<TextView>(R.id.tvDelete)
        val ivIcon   =   noDealDialog?.findViewById<ImageView>(R.id.ivHead)
        val llMore = noDealDialog?.findViewById<LinearLayout>(R.id.llMore)

        // Moves from the quick choices to the full picker; the call dialog is reused when it
        // already exists.
        llMore?.setOnClickListener {
            noDealDialog?.dismiss()
            if(callDialog!=null){
                callDialog!!.show()
            }else {
                showSelectCallDialog()
            }
        }

        tvCancle?.setOnClickListener {
            noDealDialog?.dismiss()
        }


        // relationName is non-empty only after tapping tv1 or tv2, so OK without a tap shows a
        // toast; the duration value 1 equals Toast.LENGTH_LONG.
        tvOk?.setOnClickListener {
            if(relationName.length>0) {
                submitRelation(data)

                noDealDialog?.dismiss()
            } else{
                Toast.makeText(this,"请选择称谓",1).show()
            }
        }
        ivIcon?.loadImage(this, data.head_img_url, R.mipmap.wdhy)
        tvName?.text=data.nick_name+"是你的？"
        // tv1 appears only when old_call is present; tv2 then shows young_call, or is hidden if
        // that is empty.
        if(data.old_call.length>0) {
            tv1?.visibility =View.VISIBLE
            tv1?.text = data.old_call
            if(data.young_call.length>0) {
                tv2?.visibility =View.VISIBLE
                tv2?.text = data.young_call
            }else{
                tv2?.visibility = View.GONE
            }
        }else{
            // Without old_call, tv2 is always shown and falls back to relation_name, so if
            // old_call and young_call are both empty the single choice is the row's relation_name.
            tv1?.visibility = View.GONE
            tv2?.visibility = View.VISIBLE
            if(data.young_call.length>0) {
                tv2?.text = data.young_call
            }else{
                tv2?.text = data.relation_name
            }
        }


        // Highlights the tapped option, resets the other, and stores the tapped text as the name
        // to submit.
        tv1?.setOnClickListener {
            tv1.setTextColor(Color.BLUE)
            tv2?.setTextColor(Color.parseColor("#333333"))
            tv1.setBackgroundResource(R.drawable.bg_blue_line2)
            tv2?.setBackgroundResource(R.drawable.bg_f5_line2)
            relationName = tv1.text.toString()
        }

        tv2?.setOnClickListener {
            tv2.setTextColor(Color.BLUE)
            tv1?.setTextColor(Color.parseColor("#333333"))
            tv2.setBackgroundResource(R.drawable.bg_blue_line2)
            tv1?.setBackgroundResource(R.drawable.bg_f5_line2)
            relationName = tv2.text.toString()
        }

        // Rejects from inside the dialog using the row's own relation values and deal_flag 0, the
        // same request onDealFriendRequest sends for code 0.
        tvDelete?.setOnClickListener {
            var requestMap = mapOf(
                "deal_flag" to 0,
                "relation_id" to data.relation_id,
                "relation_name" to data.relation_name,
                "band_member_id" to data.band_member_id,
                "relation_degree" to data.relation_degree
            )
            getPresenter().showLoading()
            getPresenter().removeMember(requestMap)
            noDealDialog?.dismiss()
        }

        noDealDialog?.show()
    }

    /**
     * Sends the name chosen in the dialog, with the member, relation id and degree taken from the
     * row.
     */
    fun submitRelation(data: KpFamilyCallBean.Data.Datalist) {
        var requestMap = mapOf(
            "deal_flag" to 1,
            "relation_id" to data.relation_id,
            "relation_name" to relationName,
            "band_member_id" to data.band_member_id,
            "relation_degree" to data.relation_degree
        )
        getPresenter().showLoading()
        getPresenter().removeMember(requestMap)
    }


    /**
     * Called by the adapter for a row's buttons: code 0 rejects at once, and any other code opens
     * the confirmation dialog.
     */
    override fun onDealFriendRequest(code: Int, data: KpFamilyCallBean.Data.Datalist) {
        // Stored before branching so a later confirm through the picker dialog targets this
        // member.
        bandMemberId = data.band_member_id
        // deal_flag is sent as the code itself, which this branch fixes at 0.
        if (code == 0) {
            val requestMap = mapOf(
                "deal_flag" to code,
                "relation_id" to data.relation_id,
                "relation_name" to data.relation_name,
                "band_member_id" to data.band_member_id,
                "relation_degree" to data.relation_degree
            )
            getPresenter().showLoading()
            getPresenter().removeMember(requestMap)
        } else {
            showNoDealDialog(data)
        }
    }

    /**
     * Dismisses and cancels both dialogs and drops the references, so neither stays attached to
     * this activity's window after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (noDealDialog != null) {
            if (noDealDialog!!.isShowing) {
                noDealDialog!!.dismiss()
            }
            noDealDialog!!.cancel()
            noDealDialog = null
        }
        if (callDialog != null) {
            if (callDialog!!.isShowing) {
                callDialog!!.dismiss()
            }
            callDialog!!.cancel()
            callDialog = null
        }
    }

    companion object {
        /**
         * Needs only a Context; the activity takes no extras, and initArgs ignores the bundle.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, KpFamilyNoDealActivity::class.java))
        }
    }
}
