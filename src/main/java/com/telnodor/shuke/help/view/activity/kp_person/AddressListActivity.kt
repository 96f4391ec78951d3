/*
 * Shows the user's addresses with pull-to-refresh and opens the add and manage screens. initData
 * builds the adapter, and initListener then shows loading, requests the list and wires the clicks.
 * Because adapter is lateinit and used in initListener, initData must run first. showAddresses
 * hides the loading dialog and the refresh indicator before filling the adapter; showEmptyAddress
 * simply requests the list again. Tapping a row deletes that address, and coming back from the
 * manage screen with RESULT_OK under request 100 reloads the list.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.library.event.ResultData
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter2.AddressAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpAddressBean
import com.telnodor.shuke.help.contract2.AddressView
import com.telnodor.shuke.help.presenter.person.AddressListPresenter

/**
 * 地址列表
 */
class AddressListActivity : BaseActivity<AddressView, AddressListPresenter>(),
    AddressView,
    View.OnClickListener {

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, AddressListActivity::class.java))
        }
    }

    /**
     * Backing list handed to the adapter. initData replaces it with a fresh list just before the
     * adapter is built.
     */
    private var kpAddressList: MutableList<KpAddressBean.Data.Data1> = ArrayList()
    private lateinit var adapter: AddressAdapter

    override fun getRightView(): View? {
        return null
    }

    override fun showAddresses(result: List<KpAddressBean.Data.Data1>?) {
        // A null result changes nothing, leaving the dialog and the refresh indicator as they
        // were.
        result?.let {
            presenter.dismissDialog()
            val refresh = findViewById<SwipeRefreshLayout>(R.id.swish)
            refresh.isRefreshing = false
            adapter.setList(it)
        }
    }

    override fun showEmptyAddress() {
        presenter.loadAddressList()
    }

    override fun createPresenter(): AddressListPresenter {
        return AddressListPresenter()
    }

    override fun parseIntent(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_address_list
    }

    override fun initData() {
        setupTitleBar("我的地址", "管理")
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        kpAddressList = ArrayList()
        adapter = AddressAdapter(kpAddressList)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
    }

    override fun onEvent(result: ResultData<*>?) {

    }

    override fun initListener() {
        presenter.showLoading()
        presenter.loadAddressList()
        findViewById<TextView>(R.id.tvAdd).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRight).setOnClickListener(this)

        findViewById<SwipeRefreshLayout>(R.id.swish).setOnRefreshListener {
            presenter.loadAddressList()
        }
        // Any row tap shows loading and deletes the address at that position, using the id of the
        // item held by the activity's adapter.
        adapter.setOnItemClickListener { adapter, view, position ->
            presenter.showLoading()
            presenter.deleteAddress(this@AddressListActivity.adapter.getItem(position).id.toString())
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        // 100 is the request code AddressManageActivity.start uses, so this reloads after the
        // manage screen reports a change.
        if (requestCode == 100) {
            presenter.loadAddressList()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.tvAdd -> {
                AddAddressActivity.start(this, 0, "")
            }
            com.kp5000.Main.R.id.tvRight -> {
                AddressManageActivity.start(this)
            }
        }
    }
}
