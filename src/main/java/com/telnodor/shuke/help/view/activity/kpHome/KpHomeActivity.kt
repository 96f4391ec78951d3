/*
 * Hosts the five tab fragments in one container and switches between them by showing one and
 * hiding the rest, so each tab keeps its views and state once added. Tab clicks map to indices 0
 * to 4 and go through selectTab, which also marks the matching tab button as selected. When the
 * photo picker returns, its picks go to the presenter for upload, and the presenter then calls
 * back onUploadSuccess, which posts the resulting urls to the album the presenter holds.
 * SessionCache.platform carries the media type from the picker result to that second request.
 */
package com.telnodor.shuke.help.view.activity.kpHome

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.base.library.event.ResultData
import com.base.library.util.AppActivityStack
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.login.SessionCache
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.view.fragment.kpHome.HomeTabFragment
import com.telnodor.shuke.help.view.fragment.kpHome.KpHomeFirstFragment
import com.telnodor.shuke.help.view.fragment.kpHome.KpHomeFourFragment
import com.telnodor.shuke.help.view.fragment.kpHome.KpHomeFragment
import com.telnodor.shuke.help.view.fragment.kpHome.KpHomeThreeFragment
import kotlinx.android.synthetic.main.activity_kp_home.*

/** The family home with five tabs: home, albums, family tree, messages and me. */
class KpHomeActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView, View.OnClickListener {

    companion object {
        /**
         * Intent key for the starting tab index, stored as text and read back in initData.
         */
        private const val EXTRA_TAB = "tab"

        @JvmStatic
        fun start(context: Context) {
            // Defaults to the first tab.
            start(context, "0")
        }

        /** tab is the index, as text, of the tab shown first. Earlier homes close: one home takes 322. */
        @JvmStatic
        fun start(context: Context, tab: String) {
            // Every KpHomeActivity still on the app's stack is finished before the new one is
            // launched.
            AppActivityStack.activities.filterIsInstance<KpHomeActivity>().forEach { AppActivityStack.finishActivity(it) }
            val intent = Intent(context, KpHomeActivity::class.java)
            intent.putExtra(EXTRA_TAB, tab)
            // Starting an activity from a context that is not an Activity, such as the
            // application, needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    // After the activity is recreated, the FragmentManager already holds the old fragments under
    // the tags "0" to "4" that selectTab gives them. Reusing those instances stops a second copy
    // of a tab from being added.
    private val fragments: List<Fragment> by lazy {
        listOf<Fragment>(
            KpHomeFirstFragment(), HomeTabFragment(), KpHomeThreeFragment(), KpHomeFourFragment(), KpHomeFragment()
        ).mapIndexed { i, f -> supportFragmentManager.findFragmentByTag(i.toString()) ?: f }
    }
    // -1 means no tab has been shown yet, and selectTab relies on it for its first call.
    private var currentIndex = -1

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_kp_home
    }

    override fun getToolbarView(): View? {
        return null
    }

    override fun initData() {
        // A missing or non-numeric extra gives 0, and an out-of-range number falls back to 0 on
        // the next line. For example, "7" is not in 0..4, so tab 0 opens.
        val tab = intent.getStringExtra(EXTRA_TAB)?.toIntOrNull() ?: 0
        selectTab(if (tab in fragments.indices) tab else 0)
    }

    override fun initListener() {
        kp_home_tab_one.setOnClickListener(this)
        kp_home_tab_two.setOnClickListener(this)
        kp_home_tab_three.setOnClickListener(this)
        kp_home_tab_four.setOnClickListener(this)
        kp_home_tab_five.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.kp_home_tab_one -> selectTab(0)
            R.id.kp_home_tab_two -> selectTab(1)
            R.id.kp_home_tab_three -> selectTab(2)
            R.id.kp_home_tab_four -> selectTab(3)
            R.id.kp_home_tab_five -> selectTab(4)
        }
    }

    /** Shows the tab at index, adding its fragment the first time, and hides the one shown before. */
    fun selectTab(index: Int) {
        // Tapping the tab that is already shown does nothing.
        if (index == currentIndex) return
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = fragments[index]
        if (!fragment.isAdded) {
            // The tag is the index as text, which is what the lazy list looks up after recreation.
            transaction.add(R.id.kp_home_container, fragment, index.toString())
        }
        transaction.show(fragment)
        if (currentIndex >= 0) {
            transaction.hide(fragments[currentIndex])
        }
        // On the first call there is no previous index to hide, so any other fragment that is
        // already added, such as a restored one, is hidden here instead.
        if (currentIndex < 0) fragments.forEachIndexed { i, f -> if (i != index && f.isAdded) transaction.hide(f) }
        // Allows the switch even after the state has been saved, at the cost of it possibly not
        // surviving a restore.
        transaction.commitAllowingStateLoss()
        currentIndex = index
        // Exactly one tab button is selected, the one whose index matches.
        kp_home_tab_one.isSelected = index == 0
        kp_home_tab_two.isSelected = index == 1
        kp_home_tab_three.isSelected = index == 2
        kp_home_tab_four.isSelected = index == 3
        kp_home_tab_five.isSelected = index == 4
    }

    /** The photos picked from the album popup's 上传照片 are uploaded (then onUploadSuccess). */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled picks are ignored.
        if (requestCode != PictureConfig.CHOOSE_REQUEST || resultCode != RESULT_OK) return
        val picks = PictureSelector.obtainMultipleResult(data)
        if (picks.isEmpty()) return
        // The value is "2" when any pick is a video and "1" otherwise. onUploadSuccess sends it as
        // "type".
        SessionCache.platform = if (picks.any { PictureMimeType.isVideo(it.pictureType) }) "2" else "1"
        presenter.showLoading()
        presenter.uploadImages(picks)
    }

    /**
     * Photos picked on this screen are uploaded; their urls are added to the album the presenter
     * holds (the presenter then saves the joined ids itself).
     */
    fun onUploadSuccess(lists: List<String>) {
        // Without an album from the presenter, the uploaded urls are not posted.
        val album = presenter.loadData() ?: return
        val params = mutableMapOf<String, Any>()
        params["member_event_id"] = album.id
        SessionCache.platform?.let { params["type"] = it }
        // The urls are joined with commas, so ["a", "b"] becomes "a,b".
        params["resource_url"] = lists.joinToString(",")
        presenter.uploadAlbumPhoto(params, album.id)
    }

    /** 322 (a member's avatar or row touched on any screen above this home, not closing) opens that member's page. */
    override fun onEventReceived(resultData: ResultData<*>?) {
        // The event's data is passed on as text through toString.
        if (resultData?.code == 322 && !isFinishing) presenter.openMemberDetail(this, resultData.data.toString())
    }

    override fun showEmpty() {
    }

    override fun showLoading2() {
    }
}
