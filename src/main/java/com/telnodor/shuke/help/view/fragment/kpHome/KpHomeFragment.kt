/*
 * Shows the user's profile home screen and keeps it in sync with the server. initData builds the
 * birthday list and fills the header from the cached UserHelper.userInfo, and initListener wires
 * the clicks and asks the presenter to load the data with the stored token. bindMyData takes the
 * loaded KpMyBean and refreshes the header, the festival card, the birthday row and list, and
 * kefuPhone. The same reload runs on swipe-to-refresh and on an EventBus event with code 789.
 * Clicks open other activities, post an event, or open the dialer for kefuPhone once the call
 * permission is granted.
 */
package com.telnodor.shuke.help.view.fragment.kpHome

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.base.library.event.ResultData
import com.base.library.util.navigation.ActivityLauncher
import com.luck.picture.lib.permissions.RxPermissions
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.BirthdayAdapter
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.kpBean.KpMyBean
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.kpHome.MyMoneyActivity
import com.telnodor.shuke.help.view.activity.kp_person.BirthdayListActivity
import com.telnodor.shuke.help.view.activity.kp_person.GnyyActivity
import com.telnodor.shuke.help.view.activity.kp_person.JrjqActivity
import com.telnodor.shuke.help.view.activity.kp_person.KpPreferences
import com.telnodor.shuke.help.view.activity.kp_person.KpSignActivity
import com.telnodor.shuke.help.view.activity.kp_person.MyCardActivity
import com.telnodor.shuke.help.view.activity.kp_person.WzListActivity
import com.telnodor.shuke.help.view.activity.kp_person.YyglActivity
import com.telnodor.shuke.help.view.activity.login.ActivityScanerCode
import com.telnodor.shuke.help.view.activity.person.KpEditInfoActivity
import com.telnodor.shuke.help.view.activity.person.SecondMaActivity
import com.telnodor.shuke.help.view.activity.person.SettingActivity

import de.greenrobot.event.EventBus

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.kp_home_five_fragment_layout.*
import me.bzcoder.easyglide.EasyGlide.loadCircleImage
import me.bzcoder.easyglide.EasyGlide.loadRoundCornerImage

class KpHomeFragment : BaseFragment<KpView, HomePresenter<KpView>>(), KpView, View.OnClickListener {
    /**
     * Forwards to the BaseFragment implementation, which the qualified super call picks
     * explicitly.
     */
    override fun hideLoading() = super<BaseFragment>.hideLoading()
    private lateinit var adapter: BirthdayAdapter
    /**
     * Replaced in initData before it is handed to the adapter, and later contents arrive through
     * adapter.setList rather than through this field.
     */
    private var birthdayList: MutableList<KpMyBean.Data.Birthday> = arrayListOf()
    /**
     * Stays empty until bindMyData runs, and while it is empty the customer-service click shows a
     * toast instead of dialing. Other classes can read it, but only this class can set it.
     */
    var kefuPhone: String = ""
        private set
    /**
     * Created on the first customer-service click that has a phone number, then reused on later
     * clicks.
     */
    private lateinit var rxPermissions: RxPermissions
    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    /**
     * Left empty because the first load is started from initListener.
     */
    override fun loadData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.kp_home_five_fragment_layout
    }

    override fun getRootView(): View? {
        return null
    }

    override fun initData() {
        rv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // A fresh list is created here so the adapter is built around it; adapter is lateinit and
        // set only here, so bindMyData must not run before initData.
        birthdayList = arrayListOf()
        adapter = BirthdayAdapter(birthdayList)
        rv.adapter = adapter
        activity?.let {
            // The cached header is filled only when both the user info and its head image URL are
            // present; otherwise the views keep their layout defaults until bindMyData runs.
            if (UserHelper.userInfo != null && UserHelper.userInfo?.head_img_url != null) {
                ivHead.loadCircleImage(it,
                    UserHelper.userInfo?.head_img_url,
                    R.mipmap.my_defult_man
                )
                // Only an empty name gets the placeholder; a null name makes the comparison false,
                // so the else branch runs and sets null text.
                if (UserHelper.userInfo?.name?.isEmpty() == true) {
                    textView45.text = "请设置昵称"
                } else {
                    textView45.text = UserHelper.userInfo?.name
                }

                // TextUtils.isEmpty treats null and "" alike, so both show the unset label.
                if (!TextUtils.isEmpty(UserHelper.userInfo?.kphao)) {
                    accounts_tv.text = UserHelper.userInfo?.kphao
                } else {
                    accounts_tv.text = "未设置"
                }

            }

        }

    }


    override fun initListener() {
        iv_sys.setOnClickListener {
            // The scanner is opened directly here, not through onClick.
            ActivityLauncher.from(activity).to(ActivityScanerCode::class.java).start()
        }
        // Every row and header view below routes to onClick, which picks the action by view id.
        my_cl_1.setOnClickListener(this)
        /*预约管理*/
        my_cl_2.setOnClickListener(this)
        /*我的钱包*/
        my_cl_3.setOnClickListener(this)
        /*我的名片*/
        my_cl_4.setOnClickListener(this)
        my_cl_5.setOnClickListener(this)
        /*联系客服*/
        my_cl_6.setOnClickListener(this)
        my_cl_7.setOnClickListener(this)
        /*设置*/
        my_cl_8.setOnClickListener(this)
        /*生日列表*/
        my_cl_9.setOnClickListener(this)
        my_cl_10.setOnClickListener(this)
        /*二维码*/
        copy_img1.setOnClickListener(this)
        tvBg.setOnClickListener(this)
        ivHead.setOnClickListener(this)

        textView45.setOnClickListener(this)

        // This is the first load; with no stored token it is skipped silently and the screen keeps
        // the cached values.
        val token = UserHelper.getToken()
        if (token != null) {
            presenter.loadKpMyData(token)
        }
        // The spinner started by this gesture is stopped only in bindMyData, and only when it
        // receives a non-null bean.
        refresh_view.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                val token = UserHelper.getToken()
                if (token != null) {
                    presenter.loadKpMyData(token)
                }
            }

        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivHead -> {
                EventBus.getDefault()
                    .post(ResultData(322, "" + UserHelper.userInfo?.user_id))
            }
            R.id.tvBg -> {
                activity?.apply {
                    KpEditInfoActivity.start(this)
                }
            }
            // Tapping the nickname does the same as tapping the background: both open the profile
            // editor.
            R.id.textView45 -> {
                activity?.apply {
                    KpEditInfoActivity.start(this)
                }
            }
            R.id.copy_img1 -> {
                activity?.apply {
                    SecondMaActivity.start(this)
                }
            }
            R.id.my_cl_1 -> {
                activity?.apply {
                    GnyyActivity.start(this)
                }
            }

            /*预约管理*/
            R.id.my_cl_2 -> {
                activity?.apply {
                    YyglActivity.start(this)
                }
            }
            /*我的钱包*/
            R.id.my_cl_3 -> {
                activity?.apply {
                    MyMoneyActivity.start(this)
                }
            }
            /*我的名片*/
            R.id.my_cl_4 -> {
                activity?.apply {
                    MyCardActivity.start(this)
                }
            }
            R.id.my_cl_5 -> {
                activity?.apply {
                    KpSignActivity.start(this)
                }
            }
            /*联系客服*/
            R.id.my_cl_6 -> {
                // kefuPhone is empty when bindMyData has not run yet or the server sent an empty
                // number.
                if (TextUtils.isEmpty(kefuPhone)) {
                    Toast.makeText(activity, "获取客服电话失败", Toast.LENGTH_LONG).show()
                } else {
                    if (!::rxPermissions.isInitialized) {
                        rxPermissions = activity?.let { RxPermissions(it) }!!
                    }
                    rxPermissions.request(Manifest.permission.CALL_PHONE)
                        .subscribe(object : Observer<Boolean> {
                            override fun onSubscribe(d: Disposable) {

                            }

                            // Receives whether CALL_PHONE was granted; a denial does nothing.
                            override fun onNext(t: Boolean) {
                                onResult(t!!)
                            }

                            override fun onError(e: Throwable) {

                            }

                            override fun onComplete() {

                            }

                            fun onResult(call: Boolean) {
                                if (call) {
                                    // The dial intent is built and started from a Consumer
                                    // scheduled on the io scheduler.
                                    Observable.just(0).observeOn(io.reactivex.schedulers.Schedulers.io())
                                        .subscribe(object : Consumer<Int> {

                                            override fun accept(t: Int?) {
                                                // ACTION_DIAL only opens the dialer with the number
                                                // filled in; for example, kefuPhone "12345" becomes
                                                // the URI "tel:12345".
                                                var callIntent: Intent =
                                                    Intent(
                                                        Intent.ACTION_DIAL, Uri.parse(
                                                            "tel:" +
                                                                    kefuPhone
                                                        )
                                                    );
                                                // Marks the dialer launch to start in a new task.
                                                callIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                                startActivity(callIntent);
                                            }

                                        })
                                }
                            }

                        })
                }
            }
            R.id.my_cl_7 -> {
                activity?.apply {
                    WzListActivity.start(this)
                }
            }
            /*设置*/
            R.id.my_cl_8 -> {
                activity?.apply {
                    SettingActivity.start(this)
                }
            }
            /*生日列表*/
            R.id.my_cl_9 -> {
                activity?.apply {
                    BirthdayListActivity.start(this)
                }
            }
            R.id.my_cl_10 -> {
                activity?.apply {
                    JrjqActivity.launch(this)
                }
            }
        }
    }

    /**
     * Any event with code 789 triggers a full reload when a token exists; all other codes are
     * ignored.
     */
    override fun onMessageEvent(event: ResultData<*>?) {
        if (event != null && event.code == 789) {
            val token: String? = UserHelper.getToken()
            if (token != null) {
                presenter.loadKpMyData(token)
            }
        }
    }

    /**
     * Opts in to the EventBus handling that onMessageEvent depends on.
     */
    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Applies a loaded KpMyBean to the screen; a null bean changes nothing, not even the refresh
     * spinner.
     */
    @SuppressLint("SetTextI18n")
    fun bindMyData(bean: KpMyBean?) {
        var data = bean
        if (data != null) {
            refresh_view.isRefreshing = false
            if (data.data.user_info.name.isEmpty()) {
                textView45.setText("请设置昵称")
            } else {
                textView45.setText(data.data.user_info.name)
            }

            if (data.data.user_info != null) {
                // An is_factor of 0 hides the my_cl_2 row, and any other value shows it.
                if (data.data.user_info.is_factor==0) {
                    my_cl_2.visibility=View.GONE
                }else{
                    my_cl_2.visibility=View.VISIBLE
                }
            }else{
                my_cl_2.visibility=View.GONE
            }

            // The number is kept both in memory for the dial click and in KpPreferences through
            // saveServiceNumber.
            kefuPhone = data.data.kefu_phone
            KpPreferences.saveServiceNumber(activity, kefuPhone)

            // The same unset-label rule as in initData is applied to the fresh server value.
            if (TextUtils.isEmpty(data.data.user_info.kphao)) {
                accounts_tv.setText("未设置")
            } else {
                accounts_tv.setText(data.data.user_info.kphao + "")
            }

            // The "" + prefix turns each festival value into text whatever its type.
            tvJrName.setText("" + data.data.festival_data.festival_name)
            tvDayLater.setText("" + data.data.festival_data.festival_after_day)
            tvJrData.setText("" + data.data.festival_data.festival_date)


            // Images load only while the fragment is attached to an activity, and each falls back
            // to its mipmap placeholder.
            activity?.let {
                ivHead.loadCircleImage(it, data.data.user_info.head_img_url,
                    R.mipmap.my_defult_man)
                ivJrjq.loadRoundCornerImage(
                    it,
                    data.data.festival_data.festival_img_url,
                    0,
                    0,
                    R.mipmap.m_green
                )
            }

            // The birthday row is shown only when the list is non-null and has at least one entry.
            if (data.data.birthday_data == null || data.data.birthday_data.size == 0) {
                my_cl_9.visibility = View.GONE
            } else {
                my_cl_9.visibility = View.VISIBLE
            }

            // The list is cast to a MutableList and handed to the adapter, which takes it as its
            // new data.
            adapter.setList(data.data.birthday_data as MutableList<KpMyBean.Data.Birthday>?)
        }

    }



}
