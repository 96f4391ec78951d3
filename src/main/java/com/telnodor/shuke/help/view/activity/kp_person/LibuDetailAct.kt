/*
 * Shows the entries of one record, picked by the id extra, as a list grouped under date headers,
 * with a total for the side chosen by type: 1 gives the income total and count, 2 the payout total
 * and count. LAUNCHER.start packs the extras, and parseIntent reads them back. initData builds the
 * empty group holder, asks the presenter for page 1 and wires the RecyclerView. The presenter
 * answers through showLibuDetail and showLibuDetailList. onDeleteSuccess and event code 341 both
 * call loadData, so any change leads to a fresh fetch and a full rebuild of the groups.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.LibuDetailAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.LibuDetailBean
import me.bzcoder.easyglide.EasyGlide

class LibuDetailAct : BaseActivity<LibuDetailView, LibuDetailPresenter>(), LibuDetailView {
    /**
     * Chooses which totals showLibuDetailList shows and is passed on to AddRenQingAct. A value of
     * 1 also marks total_layout as selected in initData. Any other value, including the default 0
     * when the extra is missing, shows empty totals.
     */
    private var type = 0
    private var id = 0
    private var title = ""
    private var qrcode = ""

    /**
     * Holds the date headers and their entries. It is created in initData and reused by every
     * showLibuDetail call, which empties and refills it instead of making a new one.
     */
    private var groupData: LibuDetailBean.GroupData? = null
    private lateinit var libuDetailAdapter: LibuDetailAdapter

    override fun getLayoutId(): Int {
        return R.layout.libu_detail_activity
    }

    override fun getLayoutView(): View? {
        return null
    }

    /**
     * Reads title, so it shows the right text only once parseIntent has run.
     */
    override fun showRightButton(): Boolean {
        getCompView()?.text = "添加"
        titleView?.text = title
        return true
    }

    /**
     * Only the figures for the current type are shown; the other side's totals in the same
     * response are ignored.
     */
    override fun showLibuDetailList(name: LibuDetailBean.DataInfo?) {
        val amount: String
        val count: String
        if(type == 1){
            amount = name?.total_income.toString()
            count = "收礼（${name?.total_income_count}笔）"
        }else if(type == 2){
            amount = name?.total_payout.toString()
            count = "送礼（${name?.total_payout_count}笔）"
        }else{
            amount = ""
            count = ""
        }
        findViewById<TextView>(R.id.total_num).text = count
        findViewById<TextView>(R.id.total).text = amount
    }

    override fun parseIntent(bundle: Bundle?) {
        type = intent.getIntExtra("type", 0)
        title = "${intent.getStringExtra("title")}"
        qrcode = "${intent.getStringExtra("qrcode")}"
        intent.getIntExtra("amount", 0)
        id = intent.getIntExtra("id", 0)
    }

    override fun onRightClick() {
        // Null item data opens AddRenQingAct for a new entry, while onItemClick passes the tapped
        // entry instead.
        AddRenQingAct.LAUNCHER.start(this, type, null)
    }

    override fun onDeleteSuccess() {

        loadData()

    }


    override fun createPresenter(): LibuDetailPresenter {
        return LibuDetailPresenter()
    }

    override fun initData() {
        if(type == 1){
            findViewById<LinearLayout>(R.id.total_layout).isSelected = true
        }
        // headList must exist before the first response arrives, because showLibuDetail reads its
        // size without a null check.
        groupData = LibuDetailBean.GroupData()
        groupData!!.headList = arrayListOf()
        loadData()
        // An empty qrcode hides the icon instead of handing EasyGlide nothing to load.
        if (TextUtils.isEmpty(qrcode)){
            findViewById<ImageView>(R.id.icon).visibility = View.GONE
        }else{
            with(EasyGlide) {
                findViewById<ImageView>(R.id.icon).loadImage(this@LibuDetailAct, qrcode)
            }
        }




        findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(this@LibuDetailAct,LinearLayoutManager.VERTICAL,false)
            libuDetailAdapter = LibuDetailAdapter()
            adapter = libuDetailAdapter
        }

    }

    override fun initListener() {

        // libuDetailAdapter is lateinit and assigned in initData, so initData has to run before
        // this method or this line throws.
        libuDetailAdapter.setListener(object : LibuDetailAdapter.ItemActionListener {
            override fun onItemDelete(data: LibuDetailBean.DataInfo.innerData?) {
                presenter.showLoading()
                // The entry id is converted to Int for the request; the list reload comes later
                // through onDeleteSuccess.
                data?.id?.toInt()?.let { presenter.deleteLibu(it) }
            }

            override fun onItemClick(data: LibuDetailBean.DataInfo.innerData?) {
                AddRenQingAct.LAUNCHER.start(this@LibuDetailAct,type,data)
            }
        })


    }



    /**
     * The extra keys here must match the ones parseIntent reads.
     */
    companion object LAUNCHER {
        fun start(context: Context,
                  type:Int,
                  id: Int,
                  title :String,
                  qrcode:String,
                  amount:Float
        ) {
            val intent = Intent(context, LibuDetailAct::class.java)
            intent.putExtra("title",title)
            intent.putExtra("type",type)
            intent.putExtra("id",id)
            intent.putExtra("qrcode",qrcode)
            intent.putExtra("amount",amount)
            context.startActivity(intent)
        }
    }

    fun loadData(){
        presenter.showLoading()
        // Always asks for page 1 with the record id taken from the intent.
        presenter.loadLibuDetail(id,1)
    }


    override fun onEventReceived(event: ResultData<*>?) {
        when(event?.code){
            341 -> loadData()
        }
    }

    override fun showLibuDetail(info: LibuDetailBean.DataInfo?) {
        (info?.data as List<LibuDetailBean.DataInfo.innerData>).apply {
            if(groupData!!.headList.size > 0){
                groupData!!.headList.clear()
            }
            // First pass builds headers in order of first appearance. An entry whose eventDate
            // contains an existing header is skipped; otherwise its first 10 characters become a
            // new header. For dates P+x, P+y and Q+z, where P and Q are 10-character prefixes, the
            // headers become [P, Q].
            this.forEach {
                var head = LibuDetailBean.GroupData.HeadData()
                var text = it.eventDate
                var have = false
                for(h in groupData!!.headList){
                    var t = h.head
                    if(text.contains(t)){
                        have = true
                        break
                    }
                }
                if(!have){
                    text = text.substring(0, 10)
                    head.head = text
                    groupData!!.headList.add(head)
                }
            }
            // Second pass files each entry under every header its eventDate contains, creating the
            // header's list on first use. In the example above, P gets the first two entries and Q
            // gets the third.
            for(h in groupData!!.headList){
                for(item in this){
                    var t = item.eventDate
                    if(t.contains(h.head)){
                        if(h.list == null){
                            h.list = mutableListOf()
                        }
                        h.list.add(item)
                    }
                }
            }

            Log.d("headlist",groupData!!.headList.toString())
            // The adapter always receives the same groupData object, refilled in place.
            libuDetailAdapter.setData(groupData!!)
        }

    }
}
