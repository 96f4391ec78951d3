/*
 * Shows the user's card list and lets a row be removed, reloading the list after each change.
 * initData creates the adapter over an empty list and asks KpCardPresenter for cards. The
 * presenter answers through showCards, which switches between the list and the empty label. A
 * delete tap from CardSetAdapter reaches onDelete, which hands the row position to the presenter.
 * hideCards shows a success toast and starts the next load.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.event.ResultData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter2.CardSetAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpCardBean
import com.telnodor.shuke.help.contract2.CardView2
import com.telnodor.shuke.help.presenter.person.KpCardPresenter
import kotlinx.android.synthetic.main.activity_card_setting.*

class CardSettingActivity: BaseActivity<CardView2,KpCardPresenter>(),CardView2,
        View.OnClickListener, CardSetAdapter.DeleteListener {

    // Assigned in initData and read by initListener and showCards, so initData must run before
    // either of them, or the first access throws UninitializedPropertyAccessException.
    lateinit var adapter: CardSetAdapter
    // Only seeds the adapter in initData; later data arrives through adapter.setNewData, not
    // through this list.
    private var cardList = mutableListOf<KpCardBean.Data.Data1>()

    // A null list and an empty list both show tvEmpty and hide rv. Only a non-null list reaches
    // setNewData, so an empty list clears the rows while null leaves the previous rows in the
    // hidden adapter.
    override fun showCards(list: MutableList<KpCardBean.Data.Data1>?) {
        // Called on every result, null included, so the loading shown before each request is
        // closed however the load ends.
        presenter.dismissDialog()
        if(list!=null){
            if(list.size==0){
                tvEmpty.visibility= View.VISIBLE
                rv.visibility= View.GONE
            }else{
                tvEmpty.visibility= View.GONE
                rv.visibility= View.VISIBLE
            }
            adapter.setNewData(list)
        }else{
            tvEmpty.visibility= View.VISIBLE
            rv.visibility= View.GONE
        }
    }

    // Reloads straight after the toast without calling showLoading, so the refreshed list arrives
    // through showCards with no loading shown.
    override fun hideCards() {
        Toast.makeText(this,"删除成功",Toast.LENGTH_LONG).show()
        presenter.loadKpCards()
    }

    override fun createPresenter() = KpCardPresenter()

    // Builds a vertical, non-reversed list, attaches the adapter before any data exists, and then
    // starts the first load.
    @SuppressLint("WrongConstant")
    override fun initData() {
        setupTitleBar("设置", "")
        rv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        cardList = mutableListOf()
        adapter = CardSetAdapter(cardList, 0)
        rv.adapter = adapter
        presenter.showLoading()
        presenter.loadKpCards()
    }

    // Tapping a row does not open it; it only shows loading and fetches the whole list again.
    override fun initListener() {
        adapter.setListener(this)
        adapter.setOnItemClickListener(object  : OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                presenter.showLoading()
                presenter.loadKpCards()
            }
        })

    }


    override fun getLayoutId(): Int = R.layout.activity_card_setting

    override fun initExtras(extras: Bundle?) {
        
    }

    /**
     * 删除名片
     */
    override fun onDelete(position: Int) {
        // The presenter receives the adapter position as it stands, so the row must still be at
        // that index when the presenter uses it.
        presenter.showLoading()
        presenter.loadKpCard(position)
    }

    override fun onClick(v: View?) {
        when(v?.id){

        }
    }

    companion object {
        /**
         * Launches with no extras, which matches the empty initExtras.
         */
        fun start(ctx: Context) {
            val intent = Intent(ctx, CardSettingActivity::class.java)
            ctx.startActivity(intent)
        }
    }

    // Returning null means no toolbar view is supplied here; the title comes from setupTitleBar in
    // initData instead.
    override fun getToolbarView(): View? {
        return  null
    }

    override fun handleEvent(event: ResultData<*>) {
    }
}
