/*
 * Shows the user's bank cards and routes to card settings, to adding a card or to editing an
 * existing one. initData builds the RecyclerView and a CardAdapter over an empty list, and
 * initListener then wires the two buttons and item taps onto that adapter. Each onStart shows a
 * loading dialog and asks KpCardPresenter to load the cards. The presenter answers through
 * showCards, which closes the dialog and replaces the adapter's contents.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.event.ResultData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter2.CardAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpCardBean
import com.telnodor.shuke.help.contract2.CardView2
import com.telnodor.shuke.help.presenter.person.KpCardPresenter
import kotlinx.android.synthetic.main.activity_my_card.*

class MyCardActivity : BaseActivity<CardView2, KpCardPresenter>(), CardView2, View.OnClickListener {

    // Starting list for the adapter; initData swaps in a fresh empty list before the adapter is
    // built, and later data arrives through adapter.setList.
    private var cardList= mutableListOf<KpCardBean.Data.Data1>()
    // Assigned in initData; initListener reads it, so reading it before initData has run throws
    // UninitializedPropertyAccessException.
    lateinit var adapter:CardAdapter

    // Presenter callback that closes the dialog opened in onStart; a null list leaves the cards
    // already shown unchanged.
    override fun showCards(list: MutableList<KpCardBean.Data.Data1>?) {
        presenter.dismissDialog()
        if (list!=null) {
            adapter.setList(list)
        }
    }
    override fun createPresenter()= KpCardPresenter()

    override fun getTopBarView(): View? = null
    override fun handleBundle(bundle: Bundle?) {
    }
    override fun getLayoutId()= R.layout.activity_my_card
    override fun initData() {
        setupTitleBar("银行卡包", "设置")

        presenter.dismissDialog()
        rv.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        cardList= mutableListOf()

        adapter = CardAdapter(cardList)
        rv.adapter = adapter
    }
    override fun initListener() {
        tvRight.setOnClickListener(this)
        tvAdd.setOnClickListener(this)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The tapped card is serialized with Gson and passed on as a JSON string, whereas
                // the tvAdd button passes an empty string to the same screen.
                AddCard1Activity.start(this@MyCardActivity, Gson().toJson(adapter.getItem(position)))
            }
        })
    }
    override fun hideCards() {
    }

    override fun onEvent(result: ResultData<*>?) {
    }
    companion object {
        fun start(context: Context) {
            val intent = Intent(context, MyCardActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.tvRight -> {
                CardSettingActivity.start(this)
            }
            com.kp5000.Main.R.id.tvAdd->{
                AddCard1Activity.start(this@MyCardActivity,"")
            }
        }
    }

    // Loading here rather than once in initData refreshes the cards every time the screen comes
    // back to the front, for example after returning from AddCard1Activity or CardSettingActivity.
    override fun onStart() {
        super.onStart()
        presenter.showLoading()
        presenter.loadKpCards()
    }
}
