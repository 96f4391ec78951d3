/*
 * Bank picker that shows a fixed list of five entries, built locally in initData without asking
 * the presenter for data. Tapping an entry puts its bank field into the "name" result extra, sets
 * RESULT_OK and finishes. The caller starts it through CardListLauncher.start with request code
 * 100 and reads "name" when the result comes back. showCards can switch between the empty view and
 * the list, but nothing in initData requests cards.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter2.CardSetAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpCardBean
import com.telnodor.shuke.help.contract2.CardView2
import com.telnodor.shuke.help.presenter.person.KpCardPresenter
import kotlinx.android.synthetic.main.activity_card_setting.*

class CardListActivity : BaseActivity<CardView2, KpCardPresenter>(), CardView2, View.OnClickListener {
    // Replaced in initData by the five fixed entries.
    private var cards = ArrayList<KpCardBean.Data.Data1>()
    lateinit var adapter : CardSetAdapter

    override fun hideCards() {

    }

    // A null or empty list shows tvEmpty and hides rv. Only a non-null list reaches setList, so
    // null keeps the current items while an empty list clears them.
    override fun showCards(list: MutableList<KpCardBean.Data.Data1>?) {
        presenter.dismissDialog()
        if(list != null){
            if(list.size == 0){
                tvEmpty.visibility = View.VISIBLE
                rv.visibility = View.GONE
            }else{
                tvEmpty.visibility = View.GONE
                rv.visibility = View.VISIBLE

            }
            adapter.setList(list)
        }else{
            tvEmpty.visibility = View.VISIBLE
            rv.visibility = View.GONE

        }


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
        setupTitleBar("选择银行卡", "")
        rv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        cards = ArrayList()
        // The entries differ only in their second constructor argument; every other argument is an
        // empty string or zero.
        cards.add(KpCardBean.Data.Data1("","中国银行","","","","",0,0))
        cards.add(KpCardBean.Data.Data1("","建设银行","","","","",0,0))
        cards.add(KpCardBean.Data.Data1("","浦发银行","","","","",0,0))
        cards.add(KpCardBean.Data.Data1("","邮政银行","","","","",0,0))
        cards.add(KpCardBean.Data.Data1("","工商银行","","","","",0,0))

        // Gives the adapter the same list object built above, so positions in the click handler
        // index into these five entries.
        adapter = CardSetAdapter(cards,1)
        rv.adapter = adapter


    }

    override fun initListener() {
        // adapter is lateinit and assigned in initData, so this must run after initData.
        adapter.setOnItemClickListener{ _, _, position ->
            var intent = Intent()
            // The caller reads this bank value from the "name" extra of the returned Intent.
            intent.putExtra("name", adapter.getItem(position).bank)
            // The result is set before finish so it is delivered with RESULT_OK.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onEvent(event: ResultData<*>?) {

    }

    override fun onClick(p0: View?) {
        when (p0?.id) {

        }
    }

    companion object CardListLauncher {
        fun start(context: AppCompatActivity) {
            // The result comes back to this caller's onActivityResult with request code 100.
            context.startActivityForResult(Intent(context, CardListActivity::class.java), 100)
        }

    }
}
