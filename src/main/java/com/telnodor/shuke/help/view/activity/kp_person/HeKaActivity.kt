/*
 * Shows a banner of birthday card images for one person and lets the user share the card they tap.
 * The launcher passes the person's data as a JSON string extra. initData parses it with Gson to
 * get the display name, sets up the banner and asks the presenter to load cards. The presenter
 * answers through showBirthdayCards, which appends to cards and hands the list to the banner. A
 * page click looks up cards by position and gives the card's image URL to the ShareManager dialog.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.base.library.event.ResultData
import com.to.aboomy.banner.Banner
import com.to.aboomy.banner.IndicatorView
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter2.CityBannerViewFactory
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.BirthdayCardBean
import com.telnodor.shuke.help.bean.kpBean.KpBrithdayBean
import com.telnodor.shuke.help.bean.login.ShareBean
import com.telnodor.shuke.help.contract2.FamilyView
import com.telnodor.shuke.help.presenter.person.KpSplashPresenter
import com.telnodor.shuke.help.util.ShareManager
import com.telnodor.shuke.help.util.UserHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import java.util.ArrayList

class HeKaActivity : BaseActivity<FamilyView, KpSplashPresenter>(), FamilyView,View.OnClickListener {
    /**
     * Every list that showBirthdayCards receives is appended here, so the page click handler can
     * map a banner position back to an image URL.
     */
    val cards:MutableList<BirthdayCardBean.Data> = ArrayList()
    /**
     * Starts as the signed-in user's name. initData replaces it with the name from the launch
     * extra, which can be null.
     */
    var userName:String?=null
    private  var birthdayData:KpBrithdayBean.Data.Data1?=null
    /**
     * A null list is ignored, and the banner and cards stay as they were.
     */
    override fun showBirthdayCards(list: List<BirthdayCardBean.Data>?) {
        if (list!=null){
            cards.addAll(list)
            findViewById<Banner>(R.id.banner).setPages(list)
        }
    }

    init {
        userName = UserHelper.getUserInfo()?.name
    }
    companion object {
        /**
         * info must be the JSON of a KpBrithdayBean.Data.Data1, because initData parses it back
         * into that type.
         */
        fun start(context: Context, info:String) {
            val i = Intent(context, HeKaActivity::class.java)
            i.putExtra("info",info)
            context.startActivity(i)
        }
    }
    override fun createPresenter(): KpSplashPresenter {
       return KpSplashPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_heka;
    }

    override fun initData() {
        val data = intent.getStringExtra("info")
       // When the extra is missing, Gson's fromJson gets null and returns null, so birthdayData
       // and then userName become null.
       birthdayData = com.google.gson.Gson().fromJson(data, KpBrithdayBean.Data.Data1::class.java)
        userName =   birthdayData?.name
        setupTitleBar("生日贺卡","")
        val indicatorView = IndicatorView(this)
                .setIndicatorStyle(1)
                .setIndicatorColor(Color.GRAY)
                .setIndicatorRadius(1F)
                .setIndicatorSpacing(2F)
                .setIndicatorSelectedRadius(3F)
                .setIndicatorSelectedRatio(2F)
                .setIndicatorSelectorColor(Color.WHITE)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(12)
        params.addRule(14)
        params.height = UIUtil.dip2px(this, 50.0)
        indicatorView.setParams(params)

        val banner = findViewById<Banner> (R.id.banner)
        // Auto play is off, so pages change only when the user swipes. CityBannerViewFactory
        // builds each page view.
        banner.setIndicator(indicatorView)
                .setAutoPlay(false)
                .setHolderCreator(CityBannerViewFactory())
                .setOnPageClickListener { view, position ->
                    val imageUrl = cards.get(position).img_url
                    ShareManager.create(this)?.showDialog()
                    // userName.toString() turns a null name into the text "null", and the card's
                    // image URL fills both image fields of the ShareBean.
                    ShareManager.instance?.shareBean = ShareBean("-1", userName.toString(), imageUrl, imageUrl,"生日快乐")
                }
        (presenter as KpSplashPresenter).showLoading()
        (presenter as KpSplashPresenter).loadBirthdayCards()

    }

    override fun getLoadingView(): View? {
        return null;
    }

    override fun initParams(params: Bundle?) {
    }

    override fun initListener() {
    }

    override fun injectComponent(data: ResultData<*>?) {
    }

    override fun onClick(view: View?) {
        when (view?.id) {
           }
    }
    override fun onDestroy() {
        super.onDestroy()

        // Gets the share helper for this activity and releases it when the activity is destroyed.
        ShareManager.create(this)?.release()
    }

    /**
     * Both members pass straight to BaseActivity's implementation.
     */
    override fun showMessage(msg: String?) = super<BaseActivity>.showMessage(msg)
    override fun showLoading() = super<BaseActivity>.showLoading()
}
