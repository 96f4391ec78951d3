/*
 * Runs the add or edit screen for a family contact. It collects name, phone, birthday, avatar, a
 * standard relationship call and optional father, mother and spouse links, then hands them to the
 * presenter as one map. initData reads the JSON extras set by start to choose add or edit mode,
 * then asks the presenter for the call list and the family list. Presenter results reach the
 * screen through view callbacks such as showFamily, showMessage and showNames. The call picker
 * walks from gender to seniority to a specific call filtered from allCalls, and its pick lands in
 * selectedCall and tvBz; the relative pickers fill fatherMember, motherMember and spouseMember.
 * The save button reads all of this shared state, so what it sends depends on which pickers and
 * callbacks ran before it.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.event.ResultData
import com.base.library.net.AppContextProvider
import com.bumptech.glide.Glide
import com.flyco.tablayout.SlidingScaleTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.permissions.RxPermissions
import com.luck.picture.lib.tools.PictureFileUtils
import com.luck.picture.lib.tools.ToastManage
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter2.FamilyAdapter
import com.telnodor.shuke.help.adapter2.FamilyCallListAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.BirthdayCardBean
import com.telnodor.shuke.help.bean.kpBean.KpAllCallBean
import com.telnodor.shuke.help.bean.kpBean.KpFamilyBean
import com.telnodor.shuke.help.bean.kpBean.KpFamilyCallBean
import com.telnodor.shuke.help.bean.kpBean.KpSplashBean
import com.telnodor.shuke.help.contract2.FamilyView
import com.telnodor.shuke.help.presenter.person.KpSplashPresenter
import com.telnodor.shuke.help.map.PictureSelectHelper
import com.base.library.config.AppConfig
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.fivefamily.FamilyTreeHelper
import com.telnodor.shuke.help.view.wight.dialog.PhotoDialog
import de.greenrobot.event.EventBus
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_add_contact.*
import me.bzcoder.easyglide.EasyGlide.loadCircleImage
import net.lucode.hackware.magicindicator.buildins.UIUtil
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.util.Locale

/**
 * Acts as the presenter's view, as the click listener for the save button and the rows wired in
 * initListener, and as the PhotoDialog listener, so user actions arrive in onClick or
 * onItemSelected.
 */
class AddContactActivity : BaseActivity<FamilyView, KpSplashPresenter>(), FamilyView, View.OnClickListener, PhotoDialog.PhotoListener {

    /**
     * Built once by showCallDialog and reopened by the rl1 row, so picks made in the three tabs
     * survive closing it; onDestroy dismisses it and clears the field.
     */
    var callDialog: Dialog? = null
        private set
    private var photoDialog: PhotoDialog? = null

    companion object {
        /**
         * Both extras are JSON strings. info is a serialized KpFamilyBean.Data.DataList and, when
         * not empty, switches the screen to edit mode. call is a serialized Call_list that presets
         * the relationship and skips the opening picker. An empty string leaves either one out.
         */
        fun start(context: Context, info: String, call: String) {
            context.startActivity(Intent(context, AddContactActivity::class.java).apply {
                putExtra("info", info)
                putExtra("call", call)
            })
        }
    }

    var tabLayout: SlidingScaleTabLayout? = null
        private set
    private var callRecycler: RecyclerView? = null
    var callAdapter: FamilyCallListAdapter? = null
        private set
    private var relativeAdapter: FamilyAdapter? = null

    /**
     * 弹窗当前标签：0-性别；1-辈分；2-具体称谓
     */
    var tabIndex = 0

    /**
     * 具体称谓是否已选定：1-已选定
     */
    var selectStep = 0

    /**
     * 选择的称呼
     */
    private var selectedCall: KpFamilyCallBean.Data.Call_list? = null

    /**
     * 编辑中的成员
     */
    private var editingMember: KpFamilyBean.Data.DataList? = null

    /**
     * 亲人选择
     */
    private var fatherMember: KpFamilyBean.Data.DataList? = null
    private var motherMember: KpFamilyBean.Data.DataList? = null
    private var spouseMember: KpFamilyBean.Data.DataList? = null
    private var realDataList: List<KpFamilyBean.Data.DataList> = ArrayList()

    // 性别：1-男；2-女
    var relationSex = 0

    // 辈分：1-长辈；2平辈；3-晚辈
    var relationSeniority = 0
    private var permissions: RxPermissions? = null
    /**
     * Titles for the gender, seniority and call tabs. The second and third stay blank until the
     * item click handler writes the previous pick and a 请选择 prompt into them.
     */
    private var tabTitles = mutableListOf("请选择","","")

    // 弹窗列表当前显示的称呼
    private var genderCalls = mutableListOf<KpFamilyCallBean.Data.Call_list>()

    // 性别选项
    var genderFilterCalls = mutableListOf<KpFamilyCallBean.Data.Call_list>()
        private set

    // 辈分
    var seniorityCalls = mutableListOf<KpFamilyCallBean.Data.Call_list>()
        private set

    // 过滤结果
    var filteredCalls = mutableListOf<KpFamilyCallBean.Data.Call_list>()
        private set

    // 所有称呼
    private var allCalls: List<KpAllCallBean.Data> = ArrayList()

    /**
     * Builds the bottom-sheet picker with three steps. A click at each step ignores an item that
     * is already selected, clears the other flags in that step's source list, writes the name into
     * the tab title and moves on. Only a pick in tab 2 sets selectStep to 1 and fills
     * selectedCall.
     */
    private fun showCallDialog() {
        callDialog = Dialog(this, R.style.ImageloadingDialogStyle)
        callDialog!!.setContentView(R.layout.selectcall_dialog)
        val window = callDialog!!.window
        val lp = window!!.attributes
        window.setGravity(Gravity.BOTTOM)
        // Full screen width from AppConfig and wrap-content height, together with bottom gravity,
        // anchor the dialog as a sheet at the bottom.
        lp.width = AppConfig.screenWidth
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.dimAmount = 0.3f
        window.attributes = lp
        val llCancle = callDialog!!.findViewById<LinearLayout>(R.id.llCancle)
        callRecycler = callDialog!!.findViewById(com.kp5000.Main.R.id.rv)
        callRecycler?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        callAdapter = FamilyCallListAdapter(genderCalls)
        callRecycler?.adapter = callAdapter
        tabLayout = callDialog!!.findViewById(com.kp5000.Main.R.id.tablayout)
        tabLayout?.setTitle(tabTitles.toTypedArray())
        tabLayout?.setTextUnselectColor(AppContextProvider.getAppContext().getColor(R.color.text_color_33333))
        tabLayout?.setTextSelectColor(AppContextProvider.getAppContext().getColor(R.color.text_color_33333))
        tabLayout?.setIndicatorWidth(UIUtil.dip2px(AppContextProvider.getAppContext(), 15.0).toFloat())

        val llOk = callDialog!!.findViewById<TextView>(R.id.llOk)
        llCancle?.setOnClickListener { callDialog?.dismiss() }
        llOk?.setOnClickListener {
            callDialog?.dismiss()
            // OK copies the name into tvBz only once a specific call was picked in tab 2. The
            // dialog closes in every case, and tvBz keeps its old text when the picked name is
            // empty.
            if (selectStep == 1) {
                if (selectedCall != null) {
                    if (!TextUtils.isEmpty(selectedCall?.name)) {
                        tvBz.text = selectedCall?.name
                    }
                }
            } else {
                Toast.makeText(this, "请先选择称谓", Toast.LENGTH_SHORT).show()
            }
        }
        callAdapter?.setOnItemClickListener { adapters, view, position ->
            when(tabIndex) {
                0 -> {
                    if (!genderFilterCalls[position].select) {
                        // Position 0 (男) gives 1 and position 1 (女) gives 2; filterCalls maps
                        // these values to ml and fm.
                        relationSex = position + 1

                        for (call in genderFilterCalls) {
                            call.select = false
                        }
                        tabLayout?.getTitleView(tabIndex)?.text = callAdapter?.getItem(position)?.name
                        // Fills the next title only when it is blank, so changing the gender later
                        // keeps an earlier seniority title.
                        if (TextUtils.isEmpty(tabLayout?.getTitleView(tabIndex+1)?.text))
                            tabLayout?.getTitleView(tabIndex+1)?.text = "请选择"
                        genderFilterCalls[position].select = true
                        // Advances to the seniority tab and rebuilds filteredCalls at once. With
                        // no seniority chosen yet, the result holds every call whose sex contains
                        // the gender key.
                        tabIndex = 1
                        filterCalls()
                        tabLayout?.currentTab = tabIndex
                    }
                }
                1 -> {
                    if (!seniorityCalls[position].select) {
                        relationSeniority = position + 1
                        for (call in seniorityCalls) {
                            call.select = false
                        }
                        tabLayout?.getTitleView(tabIndex)?.text = callAdapter?.getItem(position)?.name
                        if (TextUtils.isEmpty(tabLayout?.getTitleView(tabIndex+1)?.text))
                            tabLayout?.getTitleView(tabIndex+1)?.text = "请选择"
                        seniorityCalls[position].select = true
                        tabIndex = 2
                        filterCalls()
                        tabLayout?.currentTab = tabIndex
                    }
                }
                2 -> {
                    // Unlike the first two steps, this one writes no next title. Instead it pushes
                    // filteredCalls back through showCallList2 so the checked state shows in the
                    // list.
                    if (!filteredCalls[position].select) {
                        for (call in filteredCalls) {
                            call.select = false
                        }
                        tabLayout?.getTitleView(tabIndex)?.text = callAdapter?.getItem(position)?.name
                        filteredCalls[position].select = true
                        selectStep = 1
                        selectedCall = filteredCalls[position]
                        showCallList2(filteredCalls)
                    }
                }
            }
        }
        // Tapping a tab only switches which source list is shown and changes no selection, so
        // returning to tab 0 still shows the stored gender flag.
        tabLayout?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                tabIndex = position
                tabLayout?.updateTabStyles()
                when(position) {
                    0-> showCallList2(genderFilterCalls)
                    1-> showCallList2(seniorityCalls)
                    else-> showCallList2(filteredCalls)
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })

        callDialog?.show()
    }

    /**
     * 按所选性别和辈分从所有称呼中筛选
     */
    fun filterCalls() {
        // Clears first, so when neither gender nor seniority is chosen the result stays empty.
        filteredCalls.clear()
        val sex = relationSex
        if (sex == 0 && relationSeniority == 0) {
            return
        }
        // Sex 0 falls back to m, which is a substring of both ml and fm, so a seniority-only
        // filter keeps calls of either sex. For example, relationSex 2 and relationSeniority 1
        // give fm and up, keeping entries whose sex contains fm and whose seniority contains up.
        val sexKey = when (sex) {
            1 -> "ml"
            2 -> "fm"
            else -> "m"
        }
        val seniorityKey = when (relationSeniority) {
            1 -> "up"
            2 -> "s"
            3 -> "dn"
            else -> ""
        }
        for (data in allCalls) {
            // With no seniority key only the sex test applies, and the duplicate and x checks
            // below are skipped.
            if (TextUtils.isEmpty(seniorityKey)) {
                if (data.sex.contains(sexKey)) {
                    filteredCalls.add(KpFamilyCallBean.Data.Call_list(data.sex, data.relation_degree.toString(), data.relation_name, data.relation_id, false))
                }
                continue
            }
            // The duplicate test searches the text form of filteredCalls for relative_id= followed
            // by relaId. It therefore depends on how Call_list renders itself, and it runs only
            // when relaId is neither null nor 0.
            if (data.sex.contains(sexKey) && data.seniority.contains(seniorityKey)) {
                // 跳过已加入的同一关系
                if (data.relaId != null && data.relaId != 0 && filteredCalls.toString().contains("relative_id=" + data.relaId)) {
                    continue
                }
                // Names equal to x in any letter case are left out. Locale.ROOT keeps the
                // lowercase comparison independent of the device language.
                if (data.relation_name.toLowerCase(Locale.ROOT) == "x") {
                    continue
                }
                // Each kept entry becomes a new Call_list, with relation_degree turned into the
                // string degree and relation_id used as relative_id. When adding, the save sends
                // these values as relative_degree and relative_call_sex_id.
                filteredCalls.add(KpFamilyCallBean.Data.Call_list(data.sex, data.relation_degree.toString(), data.relation_name, data.relation_id, false))
            }
        }
    }

    /**
     * Opens a bottom sheet listing candidates for the father, mother or spouse slot named by
     * viewId, and stores the pick in the matching field. A new dialog and adapter are built on
     * every call, and a stored member stays until another pick replaces it.
     */
    private fun showRelativeDialog(viewId: Int) {
        val relativeDialog = Dialog(this, R.style.ImageloadingDialogStyle)
        relativeDialog.setContentView(R.layout.select_relative_dialog)
        val window = relativeDialog.window
        val lp = window!!.attributes
        window.setGravity(Gravity.BOTTOM)
        lp.width = AppConfig.screenWidth
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.dimAmount = 0.3f
        window.attributes = lp
        val llCancle = relativeDialog.findViewById<LinearLayout>(R.id.llCancle)
        val callRecycler = relativeDialog.findViewById<RecyclerView>(com.kp5000.Main.R.id.rv)
        callRecycler?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val allList = mutableListOf<KpFamilyBean.Data.DataList>()
        // Clears select flags left on the shared realDataList items by a previous picker.
        // realDataList stays empty until showFamily sets it.
        for (dataList in realDataList) {
            dataList.select = false
        }
        // Reads the first entry of the self line, so that contactList must not be empty. member2
        // copies it into the DataList type that FamilyAdapter shows, which lets the user pick
        // themself.
        val member = FamilyTreeHelper.getSelfLine().contactList[0]
        val member2 = KpFamilyBean.Data.DataList(member.contactId, member.birthdayType, member.birthdaySun, member.bandMemberId, member.name, member.sex, member.headImgUrl, member.phoneNum, member.relationName, member.relativeName, member.relativeId, member.degree, member.fatherUid, member.motherUid, member.spouseUid, member.pid, member.child, member.deathFlag)
        // Father lists only ml members and mother lists only fm members, each with the user added
        // when the user's sex matches; spouse lists everyone plus the user. For example, with one
        // ml and one fm member in realDataList and an ml user, the father list has two rows.
        when (viewId) {
            com.kp5000.Main.R.id.rl_father -> {
                for (dataList in realDataList) {
                    if (dataList.sex == "ml") {
                        allList.add(dataList)
                    }
                }
                if (member.sex == "ml") allList.add(member2)
            }
            com.kp5000.Main.R.id.rl_mother -> {
                for (dataList in realDataList) {
                    if (dataList.sex == "fm") {
                        allList.add(dataList)
                    }
                }
                if (member.sex == "fm") allList.add(member2)
            }
            com.kp5000.Main.R.id.rl_spouse -> {
                allList.addAll(realDataList)
                allList.add(member2)
            }
        }
        relativeAdapter = FamilyAdapter(allList)
        callRecycler?.adapter = relativeAdapter
        val llOk = relativeDialog.findViewById<TextView>(R.id.llOk)
        llCancle?.setOnClickListener { relativeDialog.dismiss() }
        llOk?.setOnClickListener {
            relativeDialog.dismiss()
            when(viewId) {
                com.kp5000.Main.R.id.rl_father -> {
                    // The row shows name, or relatives_name when the name is empty; with nothing
                    // picked it only toasts. The item click has already stored the pick, so Cancel
                    // does not undo it.
                    if (fatherMember != null) {
                        tv_father.text = if (TextUtils.isEmpty(fatherMember?.name)) {
                            fatherMember?.relatives_name
                        } else {
                            fatherMember?.name
                        }
                    } else {
                        Toast.makeText(this, "请先选择亲人", Toast.LENGTH_SHORT).show()
                    }

                }
                com.kp5000.Main.R.id.rl_mother -> {
                    if (motherMember != null) {
                        tv_mother.text = if (TextUtils.isEmpty(motherMember?.name)) {
                            motherMember?.relatives_name
                        } else {
                            motherMember?.name
                        }
                    } else {
                        Toast.makeText(this, "请先选择亲人", Toast.LENGTH_SHORT).show()
                    }

                }
                com.kp5000.Main.R.id.rl_spouse -> {
                    if (spouseMember != null) {
                        tv_spouse.text = if (TextUtils.isEmpty(spouseMember?.name)) {
                            spouseMember?.relatives_name
                        } else {
                            spouseMember?.name
                        }
                    } else {
                        Toast.makeText(this, "请先选择亲人", Toast.LENGTH_SHORT).show()
                    }

                }
            }
        }
        // Local to this dialog, so every opening starts with no previous row to uncheck.
        var lastIndex = -1
        relativeAdapter?.setOnItemClickListener { adapter, _, position ->
            if (allList[position].select) return@setOnItemClickListener
            allList[position].select = true
            when (viewId) {
                com.kp5000.Main.R.id.rl_father-> {
                    fatherMember = allList[position]
                }
                com.kp5000.Main.R.id.rl_mother -> {
                    motherMember = allList[position]
                }
                com.kp5000.Main.R.id.rl_spouse -> {
                    spouseMember = allList[position]
                }
            }
            if (lastIndex >= 0) {
                allList[lastIndex].select = false
                adapter.notifyItemChanged(lastIndex)
            }
            adapter.notifyItemChanged(position)
            lastIndex = position
        }
        relativeAdapter?.setList(allList)
        relativeDialog.show()
    }

    override fun showLoading() {
        super<FamilyView>.showLoading()
    }

    /**
     * Treated as the end of a successful save: ResultData subscribers on EventBus receive code 338
     * before this screen finishes.
     */
    override fun hideLoading2() {
        super<FamilyView>.hideLoading2()
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
        EventBus.getDefault().post(ResultData(338, ""))
        finish()
    }

    override fun showSplash(msg: KpSplashBean.Data?) {
        super<FamilyView>.showSplash(msg)
    }

    override fun showCallList(msg: List<KpFamilyCallBean.Data.Call_list>?) {
        super<FamilyView>.showCallList(msg)
    }

    override fun showMessage(msg: String?) {
        super<FamilyView>.showMessage(msg)
        // The message text becomes the birthday in tvAge, which the save handler requires and
        // sends as birthday_date.
        tvAge.text = msg
    }

    override fun showNames(lists: List<String>) {
        // Only the first URL is kept. It goes into avatarUrl, which the save sends as avatar; an
        // empty list leaves the previous value in place.
        if (lists.size > 0) {
            avatarUrl = lists[0]
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_contact
    }

    /**
     * Seeds the picker's fixed options, chooses add or edit mode from the extras, then requests
     * the call list and the family list, whose results arrive through the view callbacks.
     */
    override fun initData() {
        var info = intent.getStringExtra("info")
        allCalls = KpPreferences.getAllCallList(this)
        genderCalls.add(KpFamilyCallBean.Data.Call_list("", "", "男", 1,false))
        genderCalls.add(KpFamilyCallBean.Data.Call_list("", "","女",2, false))

        // These carry relative_id 0 and 1 while genderCalls uses 1 and 2. The picker reads neither
        // and relies on positions only.
        genderFilterCalls.add(KpFamilyCallBean.Data.Call_list("", "","男",0, false))
        genderFilterCalls.add(KpFamilyCallBean.Data.Call_list("", "","女", 1,false))

        seniorityCalls.add(KpFamilyCallBean.Data.Call_list("", "","长辈",1, false))
        seniorityCalls.add(KpFamilyCallBean.Data.Call_list("", "","平辈",2,false))
        seniorityCalls.add(KpFamilyCallBean.Data.Call_list("", "","晚辈",3,false))
        // Empty info means adding. A preset call fills tvBz directly and leaves selectStep at 0;
        // without a preset the picker opens at once.
        if (TextUtils.isEmpty(info)) {
            isAdding = true
            setupTitleBar("添加亲人", "保存")

            val call = intent.getStringExtra("call")
            if (!TextUtils.isEmpty(call)) {
                selectedCall = Gson().fromJson(call,KpFamilyCallBean.Data.Call_list::class.java)
                if (!TextUtils.isEmpty(selectedCall?.name)) {
                    tvBz.text = selectedCall?.name
                }
            } else {
                showCallDialog()
            }

        } else {
            editingMember = Gson().fromJson(info, KpFamilyBean.Data.DataList::class.java)
            // An edited member without relation_name is still treated as adding. The save then
            // takes its call from selectedCall, yet relation_id still comes from editingMember.
            if (TextUtils.isEmpty(editingMember?.relation_name)) {
                isAdding = true
                setupTitleBar("添加亲人", "保存")
            } else {
                isAdding = false
                setupTitleBar("编辑亲人", "保存")
                tvBz.text = editingMember?.relation_name
                etZdy.setText(editingMember?.relatives_name)
            }
            etName.setText(editingMember?.name)
            etPhone.setText(editingMember?.phone_num)
            tvAge.text = editingMember?.birthday
            ivImg.loadCircleImage(this@AddContactActivity, editingMember?.head_img_url, R.mipmap.wdhy)
        }
        presenter.showLoading()
        presenter.getCallList()
        // The !! throws when no user info is stored, and by then the call list request has already
        // been sent.
        presenter.getFamilyList(UserHelper.getUserInfo()?.user_id!!)
    }

    override fun initListener() {
        tvRight.setOnClickListener(this)
        rl1.setOnClickListener(this)
        rl2.setOnClickListener(this)
        ivImg.setOnClickListener(this)
        rl_father.setOnClickListener(this)
        rl_mother.setOnClickListener(this)
        rl_spouse.setOnClickListener(this)
    }

    /**
     * Handles PhotoDialog choices: 1 opens the camera, 2 the gallery, and 3 saves the current
     * user's head image once storage permission is granted.
     */
    public override fun onItemSelected(position: Int) {
        when (position) {
            1 -> PictureSelectHelper.openCamera(this)
            2 -> PictureSelectHelper.openGallery(this, 1, true, 2)
            3 -> {
                // Created on first use and reused for later requests.
                if (permissions == null) {
                    permissions = RxPermissions(this)
                }
                permissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(object : Observer<Boolean> {
                            override fun onSubscribe(d: Disposable) {}
                            override fun onNext(aBoolean: Boolean) {
                                if (aBoolean) {
                                    presenter.showLoading()
                                    // observeOn moves the Consumer onto an io thread, which
                                    // showLoadingImage needs for its blocking download. That
                                    // method closes the loader opened just above.
                                    io.reactivex.Observable.just(0).observeOn(io.reactivex.schedulers.Schedulers.io())
                                            .subscribe(Consumer<Int> { showLoadingImage(UserHelper.getUserInfo()?.head_img_url) })
                                } else {
                                    ToastManage.s(this@AddContactActivity, getString(R.string.picture_jurisdiction))
                                }
                            }

                            override fun onError(e: Throwable) {
                            }

                            override fun onComplete() {}
                        })
            }
        }
    }

    /**
     * Copies each item instead of sharing it, then passes genderCalls to the adapter with setList.
     * Callers pass one of the three source lists.
     */
    fun showCallList2(li: List<KpFamilyCallBean.Data.Call_list>) {
        genderCalls.clear()
        for (call in li) {
            genderCalls.add(KpFamilyCallBean.Data.Call_list(call.sex, call.degree, call.name, call.relative_id, call.select))
        }
        callAdapter?.setList(genderCalls)
    }

    /**
     * 🌏亲人关系
     */
    override fun showFamily(msg: List<KpFamilyBean.Data.DataList>?) {
        // A null list leaves everything unchanged. Otherwise the list is kept for the relative
        // pickers. In edit mode, each member whose member_id equals the edited member's
        // father_uid, mother_uid or spouse_uid fills that row and field, so saving without changes
        // keeps those links. When several members match, the last one wins.
        if (msg != null) {
            realDataList = msg
            for (dataList in msg) {
                if (editingMember != null && editingMember!!.father_uid==dataList.member_id) {
                    tv_father.text = dataList.name
                    fatherMember = dataList
                }
                if (editingMember != null && editingMember!!.mother_uid==dataList.member_id) {
                    tv_mother.text = dataList.name
                    motherMember = dataList
                }
                if (editingMember != null && editingMember!!.spouse_uid==dataList.member_id) {
                    tv_spouse.text = dataList.name
                    spouseMember = dataList
                }
            }
        }
    }

    override fun showBirthdayCards(list: List<BirthdayCardBean.Data>?) {
        super<FamilyView>.showBirthdayCards(list)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.tvRight -> {
                // Checks the name, then the call text in tvBz, then the birthday, stopping with a
                // toast at the first empty one. Phone and the custom name zdy are optional.
                val contactName = etName.text.toString().trim()
                if (TextUtils.isEmpty(contactName)) {
                    Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show()
                    return
                }
                val phone = etPhone.text.toString().trim()
                val call = tvBz.text.toString()
                if (TextUtils.isEmpty(call.trim())) {
                    Toast.makeText(this, "请选择标准称谓", Toast.LENGTH_SHORT).show()
                    return
                }
                val date = tvAge.text.toString().trim()
                if (TextUtils.isEmpty(date)) {
                    Toast.makeText(this, "请选择年龄", Toast.LENGTH_SHORT).show()
                    return
                }
                val zdy = etZdy.text.toString().trim()

                presenter.showLoading()
                // When adding, the call fields come from selectedCall; when editing, they come
                // from editingMember. relation_id instead tests editingMember for null, so the two
                // sources can differ when an edited member had no relation_name. Parents or spouse
                // that were not picked are sent as empty strings.
                val json = mutableMapOf<String,Any?>()
                json["name"] = contactName
                json["relative_call_sex_id"] = if (isAdding) selectedCall?.relative_id else editingMember?.relation_id // 添加传所选称呼的Id，编辑传成员的relation_id
                json["relative_name"] = if (isAdding) selectedCall?.name else editingMember?.relation_name
                json["relative_degree"] = if (isAdding) selectedCall?.degree else editingMember?.relation_degree
                json["phone_num"] = phone
                json["birthday_date"] = date
                json["birthday_type"] = "sun_cld"
                json["avatar"] = avatarUrl
                json["relation_id"] = if (editingMember!=null) editingMember?.relation_id else selectedCall?.relative_id
                json["father_uid"] = fatherMember?.member_id ?: ""
                json["mother_uid"] = motherMember?.member_id ?: ""
                json["spouse_uid"] = spouseMember?.member_id ?: ""
                // relatives_name is sent only when typed, and band_member_id only in edit mode.
                if (!TextUtils.isEmpty(zdy))
                    json["relatives_name"] = zdy
                if (!isAdding)
                    json["band_member_id"] = editingMember?.member_id

                presenter.saveContact(json,isAdding)

            }
            com.kp5000.Main.R.id.rl1 -> {
                // Only the first tap builds the dialog; later taps reopen it with its tabs and
                // selections intact.
                if (callDialog == null) {
                    showCallDialog()
                } else {
                    callDialog?.show()
                }
            }
            com.kp5000.Main.R.id.rl2 -> {
                presenter.showDatePicker(this@AddContactActivity, "2010-01-30")
            }
            com.kp5000.Main.R.id.ivImg, R.id.add_headImg -> {
                // Created once and reused; its choices come back through onItemSelected.
                if (photoDialog == null) {
                    photoDialog = PhotoDialog(this, R.style.custom_dialog2)
                    photoDialog?.setListener(this)
                }
                photoDialog?.show()
            }

            com.kp5000.Main.R.id.rl_father -> {
                showRelativeDialog(com.kp5000.Main.R.id.rl_father)
            }
            com.kp5000.Main.R.id.rl_mother -> {
                showRelativeDialog(com.kp5000.Main.R.id.rl_mother)
            }
            com.kp5000.Main.R.id.rl_spouse -> {
                showRelativeDialog(com.kp5000.Main.R.id.rl_spouse)
            }
        }
    }

    override fun createPresenter(): KpSplashPresenter {
        return KpSplashPresenter();
    }

    override fun showFamilyCalls(msg: List<KpFamilyCallBean.Data.Datalist>?) {
        super<FamilyView>.showFamilyCalls(msg)
    }

    override fun showAllCalls(msg: List<KpAllCallBean.Data>?) {
        super<FamilyView>.showAllCalls(msg)
    }

    override fun updateState(state: Int,isSpouse: Boolean) {
        super<FamilyView>.updateState(state, isSpouse)
    }

    override fun getToolbarView(): View? {
        return null
    }

    override fun handleEvent(event: ResultData<*>?) {
    }

    /**
     * Starts in add mode. initData sets it from the extras, and the save handler uses it to choose
     * its data source and to decide whether band_member_id is sent.
     */
    private var isAdding = true

    private var selectedMedia: List<LocalMedia> = ArrayList()
    /**
     * Stays empty until showNames delivers a URL. Nothing prefills it in edit mode, so a save with
     * no new photo sends an empty avatar.
     */
    private var avatarUrl = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                        // 图片选择结果回调
                        selectedMedia = PictureSelector.obtainMultipleResult(data)
                        // The compressed path wins over the cropped one, which wins over the
                        // original. Each item is drawn into ivImg in turn, so the last one stays
                        // visible, and then the whole list is uploaded.
                        for (media in selectedMedia) {
                            Log.i("图片-----》", media.path)
                            var path = media.path // 1.media.getPath(); 为原图path
                            if (media.isCut) {
                                path = media.cutPath // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                            }
                            if (media.isCompressed) {
                                path =
                                    media.compressPath // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                            }
                            // Int.MIN_VALUE is Glide's SIZE_ORIGINAL, so the image loads at full
                            // size without resizing.
                            Glide.with(this)
                                .load(path)
                                .placeholder(R.color.gray_bg)
                                .error(R.color.gray_bg)
                                .dontTransform()
                                .dontAnimate()
                                .override(Int.MIN_VALUE, Int.MIN_VALUE)
                                .into(ivImg)
                        }
                        presenter.uploadImages(selectedMedia)
                    }
                }
            }
        }
    }

    /**
     * Does blocking network and file I/O, so it must run off the main thread. The image update
     * and the error toast are posted back with runOnUiThread, and either one closes the loader.
     */
    fun showLoadingImage(imagePath: String?) {
        Log.e("zy", "directory_path = " + null)
        try {
            val mUrl = URL(imagePath)
            // The name comes from the current time in milliseconds, so repeated saves create
            // separate files.
            val file = PictureFileUtils.createDir(this, System.currentTimeMillis().toString() + ".png", null)
            val bytes = ByteArray(8192)
            var count: Int
            BufferedInputStream(mUrl.openStream()).use { bs ->
            BufferedOutputStream(FileOutputStream(file)).use { bos ->
            // Copies in 8192-byte chunks until read returns -1. Both streams are closed after,
            // also when a read or write throws.
            while (bs.read(bytes).also { count = it } > -1) {
                bos.write(bytes, 0, count)
            }
            bos.flush()
            }
            }
            runOnUiThread {
                ivImg.loadCircleImage(this, file, R.mipmap.wdhy)
                presenter.dismissDialog()
            }
        } catch (e: IOException) {
            runOnUiThread {
                ToastManage.s(this, """
    ${getString(R.string.picture_save_error)}
    ${e.message}
    """.trimIndent())
                presenter.dismissDialog()
            }
            e.printStackTrace()
        }
    }

    /**
     * Dismisses the picker if it is still on screen before the activity goes away, and clears the
     * field so the dialog is not kept past this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (callDialog != null) {
            if (callDialog!!.isShowing) {
                callDialog!!.dismiss()
            }
            callDialog?.cancel()
            callDialog = null
        }
    }
}
