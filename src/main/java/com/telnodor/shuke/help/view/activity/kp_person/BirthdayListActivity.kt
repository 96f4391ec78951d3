/*
 * Lists birthday records in a vertical RecyclerView. initData creates the adapter and asks
 * KpCardPresenter to load the records, and the presenter calls back into showBirthdays with the
 * result. Tapping an item serializes it to JSON and opens BirthDayActivity. The card callbacks
 * from CardView2 are left empty.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter2.BirthdayAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpBrithdayBean
import com.telnodor.shuke.help.bean.kpBean.KpCardBean
import com.telnodor.shuke.help.contract2.CardView2
import com.telnodor.shuke.help.presenter.person.KpCardPresenter
import kotlinx.android.synthetic.main.activity_card_setting.*

class BirthdayListActivity : BaseActivity<CardView2, KpCardPresenter>(), CardView2, View.OnClickListener {
    // The adapter starts on this empty list, and loaded data later replaces it through setList.
    private var birthdays = ArrayList<KpBrithdayBean.Data.Data1>()
    // Set in initData, so initListener must run after initData or this access throws.
    lateinit var adapter : BirthdayAdapter

    override fun showBirthdays(list: MutableList<KpBrithdayBean.Data.Data1>?) {
        // The loading dialog is dismissed on every callback; a null list keeps whatever items are
        // already shown.
        presenter.dismissDialog()
        if(list != null){
            adapter.setList(list)
        }

    }

    override fun showCards(list: MutableList<KpCardBean.Data.Data1>?) {

    }

    override fun hideCards() {

    }

    override fun createPresenter(): KpCardPresenter {
        return KpCardPresenter()
    }

    override fun getLoadingView(): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_card_setting
    }

    override fun initExtras(bundle: Bundle?) {

    }

    override fun initData() {
        setupTitleBar("生日提醒", "")
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = BirthdayAdapter(birthdays)
        rv.adapter = adapter

        // Pairs with dismissDialog in showBirthdays, which closes this loading state.
        presenter.showLoading()
        presenter.loadBirthdayCards()

    }

    override fun initListener() {
        adapter.setOnItemClickListener { _, _, position ->
            val info = com.google.gson.Gson().toJson(adapter.getItem(position))
            BirthDayActivity.start(this,info)

        }
    }

    override fun onEvent(event: ResultData<*>?) {

    }

    override fun onClick(p0: View?) {
        when (p0?.id) {

        }
    }

    companion object BirthdayListLauncher {
        fun start(context: Context) {
            context.startActivity(Intent(context, BirthdayListActivity::class.java))
        }

    }
}
