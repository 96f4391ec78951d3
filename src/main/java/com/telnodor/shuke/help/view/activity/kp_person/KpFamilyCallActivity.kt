/*
 * Shows two vertical lists on one screen: call entries and family entries that the user can act
 * on. initData binds each RecyclerView to an adapter over an initially empty list, shows loading
 * and asks the presenter for call records. The presenter answers through the FamilyView callbacks,
 * and showCallList stores the list as JSON in KpPreferences before displaying it. The title bar's
 * right button opens a small menu dialog anchored under it; the dialog is built on first use,
 * reused afterwards and released in onDestroy.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.event.ResultData
import com.google.gson.Gson
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter2.FamilyAgreeAdapter
import com.telnodor.shuke.help.adapter2.FamilyCallAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpFamilyCallBean
import com.telnodor.shuke.help.contract2.FamilyView
import com.telnodor.shuke.help.presenter.person.KpSplashPresenter
import com.telnodor.shuke.help.util.UserHelper
import de.greenrobot.event.EventBus
import kotlin.math.roundToInt

class KpFamilyCallActivity : BaseActivity<FamilyView, KpSplashPresenter>(), FamilyView,
    View.OnClickListener, FamilyAgreeAdapter.DealListener {

    companion object Launcher {
        fun launch(context: Context) {
            val intent = Intent(context, KpFamilyCallActivity::class.java)
            context.startActivity(intent)
        }
    }



    /**
     * Stays null until the first tvRight click builds it in showAddDialog; later clicks only call
     * show() again, and onDestroy sets it back to null.
     */
    var dialog: Dialog?  =   null

    private lateinit var callAdapter: FamilyCallAdapter
    private lateinit var agreeAdapter: FamilyAgreeAdapter
    /**
     * Both lists start empty, so each RecyclerView shows no rows until the presenter calls back
     * with data.
     */
    private  var callList:MutableList<KpFamilyCallBean.Data.Call_list>   =   ArrayList()
    private var dataList:MutableList<KpFamilyCallBean.Data.Datalist>   =  ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_fcall
    }
    override fun onPreCreate(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        setupTitleBar("添加亲人","+")
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(
                this@KpFamilyCallActivity, LinearLayoutManager.VERTICAL, false
        )
        callAdapter = FamilyCallAdapter(callList)
         findViewById<RecyclerView>(R.id.rv).adapter   =   callAdapter



        findViewById<RecyclerView>(R.id.rvagree).layoutManager = LinearLayoutManager(
                this@KpFamilyCallActivity, LinearLayoutManager.VERTICAL, false
        )
        agreeAdapter = FamilyAgreeAdapter(dataList)
        agreeAdapter.setDealListener(this)
        findViewById<RecyclerView>(R.id.rvagree).adapter   =   agreeAdapter


        // The loading state is shown before the request. hideLoading2 then asks the presenter to
        // refresh.
        this.getPresenter().showLoading()
         this.getPresenter().loadCallRecords()



    }

    override fun createPresenter(): KpSplashPresenter {
        return KpSplashPresenter()
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvRight).setOnClickListener(this)

        // The tapped row is serialized with Gson and passed as the second AddContactActivity
        // argument, while the menu's add entry passes empty strings instead.
        callAdapter.setOnItemClickListener { adapter, view, position ->
            AddContactActivity.start(this, "", Gson().toJson(callAdapter.getItem(position)))
        }

        // The tapped row is ignored and event 322 carries the logged-in user's id; if getUserInfo
        // returns null, Kotlin's toString on null sends the text "null".
        agreeAdapter.setOnItemClickListener{ adapter, view, position ->
            val data = UserHelper.getUserInfo()
            EventBus.getDefault().post(ResultData(322, data?.user_id.toString()))
        }
    }


    override fun hideLoading2() {
        this.getPresenter().refreshData()
    }
    override fun showCallList(list: List<KpFamilyCallBean.Data.Call_list>?) {
        super<FamilyView>.showCallList(list)
         // The loading dialog is dismissed before the null check, so it closes even when the list
         // is null; a null list leaves both the saved JSON and the current rows unchanged.
         this.getPresenter().dismissDialog()
        if (list!=null){
            KpPreferences.saveCallNumber(this, Gson().toJson(list))
            callAdapter.setList(list)
        }

    }

    override fun showFamilyCalls(list: List<KpFamilyCallBean.Data.Datalist>?) {
        // A null list keeps the rows already shown, and unlike showCallList this callback does not
        // dismiss the loading dialog.
        if (list!=null){
            agreeAdapter.setList(list)
        }

    }



    override fun onClick(v: View?) {

        when (v?.id) {
            com.kp5000.Main.R.id.tvRight -> {
                if (dialog == null) {
                    showAddDialog()
                } else {
                    dialog?.show()
                }
            }

        }
    }

    /**
     * Builds the menu dialog with two entries and places it under the title bar's right button.
     */
    private fun showAddDialog() {
        dialog = Dialog(this, R.style.ImageloadingDialogStyle)
        dialog?.setContentView(R.layout.addcontact_dialog)
        val window = dialog?.window!!
        val lp = window.attributes

        // 弹窗显示在右上角按钮的下方
        window.setGravity(Gravity.RIGHT or Gravity.TOP)
        // With RIGHT|TOP gravity, x is an offset from the right edge and y from the top; a button
        // at y 30 with height 44 gives lp.y = 30 + 44 + 12 = 86, rounded because the view's y is a
        // Float.
        lp.x = 20
        lp.y = (findViewById<TextView>(R.id.tvRight).y + findViewById<TextView>(R.id.tvRight).height + 12).roundToInt()
        lp.dimAmount = 0.3f
        window.attributes = lp

        // Each entry dismisses the dialog before navigating, so the reused dialog is not left open
        // on top of the next screen.
        val titleDefine = dialog?.findViewById<LinearLayout>(R.id.linearLayoutDefine)
        val titleAdd = dialog?.findViewById<LinearLayout>(R.id.linearLayoutAdd)
        titleDefine?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog?.dismiss()
                AddContactActivity.start(this@KpFamilyCallActivity, "","")
            }
        })

        titleAdd?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog?.dismiss()
                MyFamilyActivity.start(this@KpFamilyCallActivity)
            }
        })


        dialog?.show()
    }

    override fun onDealFriendRequest(position: Int, data: KpFamilyCallBean.Data.Datalist) {
        Toast.makeText(this@KpFamilyCallActivity,"处理失败",Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The dialog is dismissed only if it is showing, then cancelled and dropped, so no window
        // stays attached to the destroyed activity.
        dialog?.let {

            if (it.isShowing) {
                it.dismiss()
            }
            it.cancel()
            dialog = null
        }


    }

    override fun onEvent(result: ResultData<*>) {

    }

    override fun getTitleBar(): View? {
        return null
    }

    /**
     * BaseActivity and FamilyView both provide these methods, so Kotlin needs an explicit
     * override, and these forward to BaseActivity's version.
     */
    override fun showMessage(msg: String?) = super<BaseActivity>.showMessage(msg)
    override fun showLoading() = super<BaseActivity>.showLoading()
}
