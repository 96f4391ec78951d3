/*
 * Shows an invitation leaderboard with a share button and a rules button. initData sets up the
 * list and asks the presenter to load invitations, and the result arrives through the KpView
 * callback showInvitation, which fills the hint text and the list or shows the empty view. A
 * scroll listener switches the toolbar between transparent with no title and filled with a visible
 * title, depending on whether the header image has been scrolled past. onDestroy releases the
 * shared ShareManager instance.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.person.InvitationBean
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.util.StatusBarUtil
import com.telnodor.shuke.help.contract.KpView
import com.telnodor.shuke.help.presenter.HomePresenter
import kotlinx.android.synthetic.main.preson_invitation_layout_activity.*
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class PresonInvitationActivity : BaseActivity<KpView, HomePresenter<KpView>>(), KpView, View.OnClickListener {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PresonInvitationActivity::class.java))
        }
    }

    /**
     * Assigned in initData, so initData must run before showInvitation calls setList on it.
     */
    private lateinit var adapter: BaseQuickAdapter<InvitationBean.Data.DataX, BaseViewHolder>

    override fun getLayoutRes()= R.layout.preson_invitation_layout_activity

    override fun onMessageEvent(event: ResultData<*>?) {
    }

    override fun onCustomToolbarInit(toolbarView: View?) {
        super.onCustomToolbarInit(toolbarView)

        toolbarView?.setBackgroundColor(getColor(R.color.transparent))
        // The toolbar's own title starts hidden, so the transparent toolbar over the header shows
        // no text.
        toolbarView?.findViewById<TextView>(com.kp5000.Main.R.id.toolbar_title)?.let { it.visibility = View.GONE }
        // Top padding equal to the status bar height pushes the toolbar content below the status
        // bar it is drawn behind.
        toolbarView?.setPadding(0,StatusBarUtil.getStatusBarHeight(this),0,0)
        getTitleView()?.setTextColor(getColor(R.color.white))
        (toolbarView as Toolbar).setNavigationIcon(R.mipmap.back_left_white)
    }


    override fun getTitleRes(): Int =R.string.yaoqingdazuozhang

    override fun getRefreshView(): View = recyclerView9

    override fun createPresenter(): HomePresenter<KpView> {
        return HomePresenter()
    }

    override fun initData() {
        recyclerView9.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The adapter starts with no data; rows appear only when showInvitation calls setList.
        adapter= InvitationAdapter(R.layout.item_invitation_layout,null)
        recyclerView9.adapter =adapter
        // The list sits inside scroll_view, so turning off nested scrolling lets the outer scroll
        // view do all scrolling and fire its scroll listener.
        recyclerView9.isNestedScrollingEnabled=false
        // A marquee-ellipsized TextView only scrolls while it is selected.
        hint_tv.isSelected=true

        presenter.loadInvitations()



    }

    override fun initListener() {
        textView371.setOnClickListener(this)
        textView370.setOnClickListener(this)
        scroll_view.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            var toolbarHeight=imageview?.measuredHeight!!
            if (scrollY>=toolbarHeight){
                 toolbar?.setBackgroundResource(R.drawable.shape_main_qiandao_bg)
                titleView?.let { it.visibility = View.VISIBLE }
            }else{
                toolbar?.setBackgroundColor(Color.TRANSPARENT)
                titleView?.setTextColor(getColor(R.color.white))
                titleView?.let { it.visibility = View.GONE }
            }
        }
    }

    override fun showLoading2() {
        super<KpView>.showLoading2()
        // On top of the default loading behaviour, tapping the view from getCompView retries the
        // load.
        getCompView()?.setOnClickListener(View.OnClickListener { presenter.loadInvitations() })
    }

    override fun showInvitation(it: InvitationBean.Data) {
        hideLoading()
        hint_tv.text="上周有人赚到了${it.last_week_get_integral}积分，相信你也可以！立即邀请吧~"
        // When the list is empty the adapter is left unchanged and the empty view is shown
        // instead.
        if (EmptyCheckUtils.isEmpty2(it.data)){
            showEmptyView()
        }else{
            adapter.setList(it.data)
        }

    }

    override fun getStatusBarMode(): Int {
        return 0
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun handleBundle(bundle: Bundle?) {
    }

    /**
     * The rank comes from adapterPosition. Positions 0 and 1 get medal images with blank text, and
     * later rows show a 1-based number, so position 4 shows "5".
     */
    class InvitationAdapter(layoutResId: Int, data: MutableList<InvitationBean.Data.DataX>?) :
        BaseQuickAdapter<InvitationBean.Data.DataX, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: InvitationBean.Data.DataX) {
            helper.setText(R.id.textView372,item.nick_name).setText(R.id.textView373,item.integral)
            if (helper.adapterPosition==0){
                helper.setBackgroundResource(R.id.imageView100,R.mipmap.invitation_paiming_1).setText(R.id.imageView100," ")
            }else if(helper.adapterPosition==1){
                helper.setBackgroundResource(R.id.imageView100,R.mipmap.invitation_paiming_2).setText(R.id.imageView100," ")
            }else{
                // Setting resource 0 clears any medal background left behind when a top-two holder
                // is recycled for a lower row.
                helper.setBackgroundResource(R.id.imageView100,0).setText(R.id.imageView100,(helper.adapterPosition+1).toString())
            }

            helper.getView<ImageView>(R.id.imageView101).loadCircleImage(context, item.header_pic)
        }

    }

    override fun onClick(v: View?) {
        when(v?.id){
            com.kp5000.Main.R.id.textView371->{
                ShareManager.create(this)?.showDialog()
            }
            com.kp5000.Main.R.id.textView370->{
                presenter.showInvitationRuleDialog(this)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the ShareManager instance that the share button may have created through
        // ShareManager.create.
        ShareManager.instance?.release()
    }

}
