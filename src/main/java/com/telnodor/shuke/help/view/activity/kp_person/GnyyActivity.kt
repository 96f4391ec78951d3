/*
 * Loads a menu list through MenuListPresenter and shows it as a banner plus a four-column grid.
 * initData starts the request and prepares the grid. The presenter answers through showMenuList,
 * which takes the first entry for the banner, passes the rest to MenuAdapter, and decides what
 * each tap does. Entries with isH5 == 0 and a URL open WebViewActivity, one named entry opens
 * LibuAct, and other entries without a URL show a "not open" toast.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.MenuAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.MenuListBean
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.contract2.MenuView
import com.telnodor.shuke.help.easeui.section.base.WebViewActivity
import com.telnodor.shuke.help.presenter.person.MenuListPresenter
import kotlinx.android.synthetic.main.activity_gnyy.*
import me.bzcoder.easyglide.EasyGlide

class GnyyActivity : BaseActivity<MenuView, MenuListPresenter>(), MenuView {

    override fun createPresenter() = MenuListPresenter()

    /**
     * The request starts before the layout manager is set, so the grid has its layout manager in
     * place before showMenuList attaches an adapter.
     */
    override fun initData() {
        presenter.showLoading()
        presenter.loadMenuList()

        // Four columns, scrolling vertically, not reversed.
        var layoutManager = GridLayoutManager(applicationContext, 4, GridLayoutManager.VERTICAL, false)
        gridview.layoutManager = layoutManager
        gridview.addItemDecoration(GnyyItemDecoration())
    }

    override fun getTitleRes(): Int {
        return R.string.gnyy
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_gnyy
    }

    /**
     * removeAt mutates the presenter's list. With 5 entries, entry 0 becomes the banner and the
     * grid gets 4. With null or empty, data is null, the banner gets the R.mipmap.gnyy resource
     * with no click handler, and MenuAdapter receives the list unchanged.
     */
    override fun showMenuList(list: MutableList<MenuListBean.Data>?) {
        // the first entry is shown as the banner, the rest go into the grid
        val data = if (list.isNullOrEmpty()) null else list.removeAt(0)

        with(EasyGlide) {
            ivBanner.loadImage(this@GnyyActivity, data?.icon, R.mipmap.gnyy)
        }
        if (data?.isH5 == 0 && !TextUtils.isEmpty(data.h5Url)) {
            ivBanner.setOnClickListener {
                // The isEmpty check above rules out a null h5Url, so the !! here does not throw.
                WebViewActivity.start(this@GnyyActivity, data.h5Url!!, true)
            }
        }

        // A new adapter is built on each callback, replacing whatever the grid showed before.
        val adapter = MenuAdapter(list)
        adapter.setOnItemClickListener(object : MenuAdapter.OnItemClickListener{
            override fun onItemClick(data: MenuListBean.Data) {
                if (data.isH5 == 0 && !TextUtils.isEmpty(data.h5Url)) {
                    WebViewActivity.start(this@GnyyActivity, data.h5Url!!, true)
                } else {
                    // Matches either by the display name or by id 51, so an entry with either one
                    // opens LibuAct.
                    if (data.name=="礼薄" || data?.id == 51) {
                        LibuAct.start(this@GnyyActivity)
                    } else {
                        // An entry with a URL but isH5 other than 0 that is not the LibuAct entry
                        // falls through here and does nothing, with no toast.
                        if (TextUtils.isEmpty(data?.h5Url)) {
                            ToastUtils.showToast("功能未开放！")
                        }
                    }
                }
            }
        })
        gridview.adapter = adapter
    }


    companion object {
        fun start(ctx: Context) {
            val intent = Intent(ctx, GnyyActivity::class.java)
            ctx.startActivity(intent)
        }
    }

    /**
     * No toolbar view is supplied; the title comes from getTitleRes.
     */
    override fun getToolbarView(): View? {
        return null
    }

    override fun initListener() {
    }

    override fun initExtras(extras: Bundle?) {
    }

    override fun handleEvent(event: ResultData<*>) {
    }

}
