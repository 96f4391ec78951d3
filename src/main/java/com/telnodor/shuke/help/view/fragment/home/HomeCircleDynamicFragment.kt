/*
 * Shows one of three dynamic-list child fragments at a time, switched by a radio group. Each child
 * gets its own dynamicType ("1", "2" or "3"). initData builds the list, removes any children
 * already held under tags "0" to "2", and adds the first child under tag "0". Each later selection
 * adds the chosen child the first time it is picked, shows it and hides the one before it, with
 * two position fields tracking which is visible. An event-bus message with code 259 checks the
 * second radio button, which runs the same switching path.
 */
package com.telnodor.shuke.help.view.fragment.home

import android.view.View
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.homecircle.dynamic.HomeCircleDynamicFragment as CircleDynamicListFragment
import kotlinx.android.synthetic.main.home_circle_dynamic_fragment.*

class HomeCircleDynamicFragment : BaseFragment<KpView, HomePresenter<KpView>>(), KpView, RadioGroup.OnCheckedChangeListener {
    override fun hideLoading() = super<BaseFragment>.hideLoading()
    // Only the size of this array is used here, to bound the tag loop that removes old children.
    private val tabTitles = intArrayOf(R.string.remen, R.string.zuixin, R.string.guanzhu)

    private var fragments: List<Fragment>? = null

    // Index of the child now visible. It starts at 0 because initFragments adds the first child.
    private var previousPosition = 0
    private var selectedPosition = 0

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    override fun getLayoutId(): Int = R.layout.home_circle_dynamic_fragment

    override fun initData() {
        initFragments()
    }

    private fun initFragments() {
        val fragment1 = CircleDynamicListFragment()
        fragment1.dynamicType = "1"
        val fragment2 = CircleDynamicListFragment()
        fragment2.dynamicType = "2"
        val fragment3 = CircleDynamicListFragment()
        fragment3.dynamicType = "3"
        fragments = listOf(fragment1, fragment2, fragment3)


        //删除原有的所有Fragment
        val beginTransaction = childFragmentManager.beginTransaction()
        // Children the fragment manager restored under tags "0" to "2" would otherwise stay next
        // to the new instances.
        val size = tabTitles.size
        for (i in 0 until size) {
            val fragment = childFragmentManager.findFragmentByTag("$i")
            if (null != fragment) {
                beginTransaction.remove(fragment)
            }
        }
        beginTransaction.commit()


        val fragment =
            childFragmentManager.beginTransaction()
        // the container id here comes from the host app's R class
        fragment.add(com.kp5000.Main.R.id.constraint, fragments!![0], "0")
        fragment.commit()
    }

    override fun getRootView(): View? = constraint

    override fun loadData() {

    }

    override fun initListener() {
        home_circle_dynamic_rg.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {

        // An unrecognised checked id falls back to position 0.
        selectedPosition = 0
        when (checkedId) {
            R.id.home_circle_dynamic_rb_1 -> {
                selectedPosition = 0
            }

            R.id.home_circle_dynamic_rb_2 -> {
                selectedPosition = 1
            }

            R.id.home_circle_dynamic_rb_3 -> {
                selectedPosition = 2
            }
        }
        if (previousPosition != selectedPosition) {
            val bt = childFragmentManager.beginTransaction()
            val so = fragments?.get(selectedPosition)
            if (so != null) {
                // A child is added only once. Later switches just show or hide it, so its view and
                // state are kept.
                if (!so.isAdded) {
                    bt.add(com.kp5000.Main.R.id.constraint, so, "$selectedPosition")
                }
                bt.show(so)
                bt.commit()
            }
            val po = fragments?.get(previousPosition)
            if (po != null) {
                val bt = childFragmentManager.beginTransaction()
                bt.hide(po)
                bt.commit()
            }
            // If this is not updated, the next switch would hide the wrong child.
            previousPosition = selectedPosition
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun onMessageEvent(resultData: ResultData<*>?) {
        if (null != resultData) {
            when (resultData.code) {
                // check() fires onCheckedChanged, so the list switches to position 1 ("2") unless
                // that position is already selected.
                259 -> {
                    home_circle_dynamic_rg.check(R.id.home_circle_dynamic_rb_2)
                }
            }
        }
    }
}
