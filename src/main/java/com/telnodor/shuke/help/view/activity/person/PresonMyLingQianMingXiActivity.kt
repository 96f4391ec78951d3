/*
 * Shows a two-tab page of detail records: two PointsDetailFragment instances, set to category 0
 * and 1, are paged by a ViewPager through FragmentTabsAdapter, and the presenter ties a
 * MagicIndicator to the same ViewPager. The tab titles handed to the presenter and the fragment
 * list are matched by position, so title index 0 goes with category 0. All wiring happens in
 * initData, and the other lifecycle hooks are empty.
 */
package com.telnodor.shuke.help.view.activity.person

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter3.FragmentTabsAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.integral.detail.PointsDetailFragment
import com.telnodor.shuke.help.presenter.HomePresenter
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 零钱明细
 */
class PresonMyLingQianMingXiActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView {

    override fun getTitleRes() = R.string.lingqianmingxi

    override fun getLayoutId() = R.layout.preson_my_help_bi_mingxi_layout_activity

    override fun getHeaderView(): View? {
        return null
    }

    /**
     * Set only in initData; because it is lateinit, reading it before then throws.
     */
    private lateinit var list: List<Fragment>

    override fun createPresenter() = HomePresenter<KpView>()

    override fun initData() {

        presenter.showJifenList(listOf("我的充值", "我的提现"))
        val magicIndicator = findViewById<MagicIndicator>(R.id.magic_indicator)
        presenter.setupWhiteIndicator(this, magicIndicator, findViewById(R.id.viewPager))
        list = listOf(
            PointsDetailFragment().apply { setCategory(0) },
            PointsDetailFragment().apply { setCategory(1) }
        )

        /** FragmentManager  */
        val fm = supportFragmentManager

        /** 数据适配器  */
        val adapter = FragmentTabsAdapter(fm, list)

        findViewById<ViewPager>(R.id.viewPager).adapter = adapter

        /** 设置ViewPage 缓冲界面数，默认缓存1  */
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 2
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun initListener() {
    }

    override fun onEventReceived(result: ResultData<*>?) {
    }

}
