/*
 * Shows one birthday record that arrives as a JSON string in the "info" extra and is parsed with
 * Gson into birthday, which initData uses to fill the name, relation, age, shuxing, xingzuo and
 * head image views. The four rows rl1 to rl4 all read that same parsed record when clicked. rl1
 * and rl4 turn it back into JSON and open HeKaActivity or SendHbActivity, and rl2 opens baike_url
 * in WebActivity. rl3 asks for CALL_PHONE permission and then opens the dialer with phone_num.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.base.library.event.ResultData
import com.luck.picture.lib.permissions.RxPermissions
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpBrithdayBean
import com.telnodor.shuke.help.contract2.FamilyView
import com.telnodor.shuke.help.presenter.person.KpSplashPresenter
import com.telnodor.shuke.help.view.activity.login.WebActivity
import kotlinx.android.synthetic.main.activity_birthday_detail.*
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class BirthDayActivity : BaseActivity<FamilyView, KpSplashPresenter>(), FamilyView, View.OnClickListener {
    /**
     * Stays null when the extra is missing or empty, and each click branch checks for that and
     * returns early.
     */
    var birthday: KpBrithdayBean.Data.Data1? = null


    /**
     * Created on the first rl3 click and reused for later clicks.
     */
    private var rxPermissions: RxPermissions? = null

    override fun createPresenter(): KpSplashPresenter {
        return KpSplashPresenter()
    }

    override fun isStatusBarLight(): Boolean {
        return true
    }

    override fun getLoadingView(): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_birthday_detail
    }

    override fun initExtras(bundle: Bundle?) {

    }

    override fun initData() {
        setupTitleBar("生日详情", "")
        val info = intent.getStringExtra("info")
        // An empty or missing extra skips parsing, so the views keep their layout contents and the
        // click handlers do nothing.
        if(!TextUtils.isEmpty(info)){
            birthday = com.google.gson.Gson().fromJson(info,KpBrithdayBean.Data.Data1::class.java)
        }


        birthday?.let {
            tvName.text = it.name
            // An empty relation_name, shuxing or xingzuo hides its view instead of showing blank
            // text; visibility is only ever set to GONE here, never back to visible.
            if(TextUtils.isEmpty(it.relation_name)){
                tvCh.visibility = View.GONE
                tvCh.text = ""
            }else{
                tvCh.text = it.relation_name
            }
            // The suffix is appended directly, so an age of "30" shows as "30岁".
            tvAge.text = it.age+"岁"
            if(TextUtils.isEmpty(it.shuxing)){
                tvSx.visibility = View.GONE
                tvSx.text = ""
            }else{
                tvSx.text = it.shuxing
            }
            if(TextUtils.isEmpty(it.xingzuo)){
                tvXz.visibility = View.GONE
                tvXz.text = ""
            }else{
                tvXz.text = it.xingzuo
            }
            ivHeads.loadCircleImage(this,it.head_img_url,R.mipmap.wdhy)
        }
    }

    override fun initListener() {
        rl1.setOnClickListener(this)
        rl2.setOnClickListener(this)
        rl3.setOnClickListener(this)
        rl4.setOnClickListener(this)
    }

    override fun onEvent(event: ResultData<*>?) {

    }

    override fun onClick(p0: View?) {
        when(p0?.id){
            // The next screen receives the record in the same JSON form this activity was given.
            com.kp5000.Main.R.id.rl1 ->{
                if(birthday == null) return
                val info = com.google.gson.Gson().toJson(birthday)
                HeKaActivity.start(this,info)

            }

            com.kp5000.Main.R.id.rl2 ->{
                // The elvis return leaves onClick without opening a page when there is no record
                // or no baike_url.
                val url = birthday?.baike_url ?: return

                WebActivity.launcher.startWeb(this,"生日百科",url)

            }

            com.kp5000.Main.R.id.rl3 ->{
                // TextUtils.isEmpty also treats null as empty, so a missing record or number
                // returns here too.
                if(TextUtils.isEmpty(birthday?.phone_num)) return

                if(rxPermissions == null){
                    rxPermissions = RxPermissions(this)
                }
                // onNext casts the emitted value to Boolean, and a denied permission simply does
                // nothing.
                rxPermissions!!.request(Manifest.permission.CALL_PHONE)
                    .subscribe(object : io.reactivex.Observer<Any> {

                        override fun onSubscribe(d: io.reactivex.disposables.Disposable) {

                        }

                        override fun onNext(granted: Any) {
                            val isPermission = granted as Boolean
                            if (isPermission) {
                                // The dial intent is built and started inside a Consumer that runs
                                // on the io scheduler rather than on the main thread.
                                io.reactivex.Observable.just(0).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(object : io.reactivex.functions.Consumer<Int>{
                                    override fun accept(version: Int?) {
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // but does not place the call itself.
                                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${birthday?.phone_num}"))
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                    }

                                })


                            }
                        }


                        // Errors from the permission request are swallowed silently.
                        override fun onError(e: Throwable) {}


                        override fun onComplete() {}
                    })
            }

            com.kp5000.Main.R.id.rl4 ->{
                if(birthday == null) return
                val info = com.google.gson.Gson().toJson(birthday)
                SendHbActivity.start(this,info)

            }
        }
    }

    companion object BirthDayLauncher{
        /**
         * Callers must pass the record as JSON, as BirthdayListActivity does with Gson.
         */
        fun start(context: Context, info: String) {
            val intent = Intent(context, BirthDayActivity::class.java)
            intent.putExtra("info", info)
            context.startActivity(intent)
        }

    }

    /**
     * Routes FamilyView's showMessage and showLoading to the BaseActivity implementations.
     */
    override fun showMessage(msg: String?) = super<BaseActivity>.showMessage(msg)
    override fun showLoading() = super<BaseActivity>.showLoading()
}
