/*
 * The four tab fragments are created once with the activity and kept in a list whose order matches
 * the indexes onClick passes to selectTab. selectTab adds each fragment to the container on first
 * use and afterwards only shows or hides it, so a tab keeps its state while others are open.
 * currentIndex starts at -1, so the first selectTab(0) from initData has nothing to hide. The
 * publish button opens a bottom popup through the presenter, which handles the popup's own clicks.
 */
package com.telnodor.shuke.help.view.activity.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.view.fragment.home.HomeCircleFragment
import com.telnodor.shuke.help.view.fragment.home.HomeFirstFragment
import com.telnodor.shuke.help.view.fragment.home.MessageFragment
import com.telnodor.shuke.help.view.fragment.home.PersonFragment
import kotlinx.android.synthetic.main.activity_home.*

/** 首页: the help home with four tabs (home map/list, circle, messages, me) and a publish popup. */
class HomeActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView, View.OnClickListener {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, HomeActivity::class.java)
            // A context that is not an Activity, such as the application context, has no task to
            // start into, so Android needs FLAG_ACTIVITY_NEW_TASK there.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    // Index 0 to 3 here must stay in step with the tab ids in onClick and the isSelected lines in
    // selectTab.
    private val fragments: List<Fragment> =
        listOf(HomeFirstFragment(), HomeCircleFragment(), MessageFragment(), PersonFragment())
    // -1 means no tab is shown yet.
    private var currentIndex = -1

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_home
    }

    override fun getToolbarView(): View? {
        return null
    }

    override fun initData() {
        selectTab(0)
    }

    override fun initListener() {
        home_tab_first.setOnClickListener(this)
        home_tab_circle.setOnClickListener(this)
        home_tab_message.setOnClickListener(this)
        home_tab_person.setOnClickListener(this)
        home_publish_iv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.home_tab_first -> selectTab(0)
            R.id.home_tab_circle -> selectTab(1)
            R.id.home_tab_message -> selectTab(2)
            R.id.home_tab_person -> selectTab(3)
            // The popup's send_help_rl, send_dynamic_rl and send_red_packet_rl are handled in
            // HomePresenter.onClick.
            R.id.home_publish_iv -> presenter.showPopup(
                R.layout.home_map_send_data_layout, Gravity.BOTTOM, R.style.AnimBottom, this, .5f
            )
        }
    }

    /** Shows the tab at index, adding its fragment the first time, and hides the one shown before. */
    fun selectTab(index: Int) {
        // A tap on the tab already shown does nothing, so no transaction is committed.
        if (index == currentIndex) return
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = fragments[index]
        if (!fragment.isAdded) {
            // The tag is the index as text, "2" for the messages tab.
            transaction.add(R.id.home_container, fragment, index.toString())
        }
        transaction.show(fragment)
        // Skipped on the first call, when currentIndex is still -1.
        if (currentIndex >= 0) {
            transaction.hide(fragments[currentIndex])
        }
        // Lets a tab switch go through even after the activity's state has been saved; such a
        // change may then not survive a recreation.
        transaction.commitAllowingStateLoss()
        currentIndex = index
        // Exactly one tab is marked selected: selectTab(2) marks only home_tab_message.
        home_tab_first.isSelected = index == 0
        home_tab_circle.isSelected = index == 1
        home_tab_message.isSelected = index == 2
        home_tab_person.isSelected = index == 3
    }

    /** The map tab was refused the location permission; it shows its own request panel. */
    fun onLocationPermissionDenied() {
        Toast.makeText(this, "未开启定位权限，无法显示附近的求助", Toast.LENGTH_SHORT).show()
    }

    override fun showEmpty() {
    }

    override fun showLoading2() {
    }
}
