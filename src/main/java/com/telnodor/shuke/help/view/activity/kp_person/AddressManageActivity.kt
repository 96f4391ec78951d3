/*
 * Lets the user delete, edit or set a default address from a list that is opened for result with
 * request code 100. Each of these actions either calls the presenter or opens the edit screen, and
 * then sets RESULT_OK so the screen that opened this one reloads on return. hideAddressList
 * dismisses the dialog and requests the list again, while showAddressList fills the adapter and
 * stops the refresh indicator. It reuses the plain list's layout, hides the add button and lets
 * the right button finish the screen.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.library.event.ResultData
import com.google.gson.Gson
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter2.AddressManageAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpAddressBean
import com.telnodor.shuke.help.contract2.AddressPickView
import com.telnodor.shuke.help.presenter.person.AddressPresenter
import com.telnodor.shuke.help.util.UserHelper

class AddressManageActivity : BaseActivity<AddressPickView, AddressPresenter>(),
    AddressPickView, View.OnClickListener, AddressManageAdapter.AddressListener {

    companion object Launcher {
        fun start(context: AppCompatActivity) {
            context.startActivityForResult(
                Intent(context, AddressManageActivity::class.java),
                100
            )
        }
    }

    private var kpAddressList: MutableList<KpAddressBean.Data.Data1> = ArrayList()
    private lateinit var adapter: AddressManageAdapter
    override fun getRightView(): View? {
        return null

    }

    override fun onDelete(id: Int) {
        presenter.showLoading()
        presenter.deleteAddress(id.toString())
        // Sets OK so the caller reloads when this screen closes.
        setResult(Activity.RESULT_OK)
    }

    override fun onChange(bean: KpAddressBean.Data.Data1) {
        UserHelper.getUserInfo()

        // The address is passed with its id and as JSON; AddressListActivity passes 0 and an empty
        // string instead to add a new one.
        AddAddressActivity.start(this, bean.id, Gson().toJson(bean))
        setResult(Activity.RESULT_OK)
    }

    override fun showAddressList(result: List<KpAddressBean.Data.Data1>?) {
        // A null result leaves the list and the refresh indicator unchanged.
        result?.let {
            val refresh = findViewById<SwipeRefreshLayout>(R.id.swish)
            refresh.isRefreshing = false
            adapter.setList(it)
        }
    }

    override fun hideAddressList() {
        presenter.dismissDialog()
        presenter.loadAddresses()
    }

    override fun createPresenter(): AddressPresenter {
        return AddressPresenter()
    }

    override fun parseIntent(savedInstanceState: Bundle?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_address_list
    }

    override fun initData() {
        setupTitleBar("管理地址", "完成")
        findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(this)
        kpAddressList = ArrayList()
        adapter = AddressManageAdapter(kpAddressList)
        adapter.setListener(this)
        findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // The list is requested right here, whereas the plain list screen requests it from
        // initListener.
        presenter.loadAddresses()
        // The add button is hidden and the right button is relabelled; clicking that button
        // finishes the screen.
        findViewById<TextView>(R.id.tvAdd).visibility = View.GONE
        findViewById<TextView>(R.id.tvRight).text = "完成"
    }

    override fun onEvent(result: ResultData<*>?) {

    }

    override fun initListener() {
        findViewById<TextView>(R.id.tvRight).setOnClickListener(this)
        findViewById<SwipeRefreshLayout>(R.id.swish).setOnRefreshListener {
            presenter.loadAddresses()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return

        // An OK result under 100 reloads the list and also marks this screen's own result OK,
        // passing the change up to the screen that opened it.
        if (requestCode == 100) {
            presenter.loadAddresses()
            setResult(Activity.RESULT_OK)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.tvRight -> {
                finish()
            }
        }
    }

    /**
     * A row tap shows loading, asks the presenter to make that address the default and marks the
     * result OK.
     */
    override fun onItemClick(id: Int) {
        presenter.showLoading()
        presenter.setDefaultAddress(id.toString())
        setResult(Activity.RESULT_OK)

    }
}
