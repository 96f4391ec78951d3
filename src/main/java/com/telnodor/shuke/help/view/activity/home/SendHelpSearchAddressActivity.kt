/*
 * Lets the user search for points of interest with the AMap POI search, page through the results,
 * pick one and send it back to the caller. Starting the screen, typing, pressing search, pulling
 * to refresh and picking a city all reset pageNum to 1 and call searchPoi. Load-more calls
 * nextPage, which raises pageNum instead. searchPoi builds the keyword and fires an asynchronous
 * query. onPoiSearched then either replaces the list (page 1) or appends to it. Picking a row
 * marks the confirm view selected, and tapping that view returns the row as "location" with the
 * query text as "inputContent".
 */
package com.telnodor.shuke.help.view.activity.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.base.library.activity.BaseActivity as LibraryBaseActivity
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.base.library.util.KeyboardUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter.PoiAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.listener.SimpleTextWatcher
import com.telnodor.shuke.help.contract.SearchView
import com.telnodor.shuke.help.presenter.PaymentPresenter
import com.telnodor.shuke.help.util.LocationCache
import kotlinx.android.synthetic.main.home_send_help_search_address_activity.*

class SendHelpSearchAddressActivity : BaseActivity<SearchView, PaymentPresenter<SearchView>?>(), SearchView, View.OnClickListener, PoiSearch.OnPoiSearchListener {

    companion object {
        /**
         * Opens this screen for a result with request code 23, so the caller must match that code
         * in its own onActivityResult. The "address" and "cityName" extras are read back in
         * initData.
         */
        fun start(context: LibraryBaseActivity, string: String, cityName: String?) {
            val intent = Intent(context, SendHelpSearchAddressActivity::class.java)
            intent.putExtra("address", string)
            intent.putExtra("cityName", cityName)
            context.startActivityForResult(intent, 23)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.home_send_help_search_address_activity
    }


    // Serves as the input hint and as the fallback keyword when the field is empty. It is cleared
    // when a new city is picked.
    private var address: String? = null
    private var cityName: String? = null
    private lateinit var adapter: PoiAdapter
    // Holds the 1-based page that searchPoi requests. onPoiSearched reads the same field to choose
    // between replacing and appending, so every reset must happen before the search is fired.
    private var pageNum: Int = 1
    // Holds the query text that searchPoi last built, which is returned to the caller with the
    // chosen item.
    private var inputContent: String? = null
    private lateinit var query: PoiSearch.Query
    private lateinit var poiSearch: PoiSearch
    private lateinit var mutableList: ArrayList<PoiItem>

    // Filled from LocationCache in initData and consumed by the next searchPoi call.
    private var autoKeyword:String? = null

    // If this page fails, onPoiSearched decrements pageNum again, so the next load-more asks for
    // the same page.
    private fun nextPage() {
        pageNum++
        searchPoi()
    }

    override fun getRefreshView(): View {
        return refresh_view
    }

    override fun getPresenter(): PaymentPresenter<SearchView>? {
        return  PaymentPresenter<SearchView>()
    }

    override fun initData() {
        mutableList = ArrayList()
        recyclerView.layoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        adapter = PoiAdapter(R.layout.item_send_help_address_layout, mutableList)
        adapter.animationEnable = true
        adapter.setSelectVisible(true)
        recyclerView.adapter = adapter
        address = intent.getStringExtra("address")
        cityName = intent.getStringExtra("cityName")
        input_keyword_cet.hint = address
        textView396.text = cityName
        autoKeyword = LocationCache.getCurrentAddress(this)
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun handleEvent(event: ResultData<*>?) {

    }

    override fun initListener() {
        textView396.setOnClickListener(this)

        input_keyword_cet.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Only non-empty text starts a search, so clearing the field keeps the last
                // results on screen.
                if (EmptyCheckUtils.isNotEmpty(s.toString())) {
                    showLoading2()
                    pageNum = 1
                    searchPoi()
                }
            }
        })

        input_keyword_cet.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                KeyboardUtils.hideSoftInputFromView(input_keyword_cet, this)
                pageNum = 1
                searchPoi()
            }
            // Returning false lets the editor's default action handling run as well.
            false
        }

        iv_close.setOnClickListener(this)

        refresh_view.setOnRefreshListener {
            pageNum = 1
            searchPoi()
        }

        adapter.loadMoreModule.setOnLoadMoreListener {
            nextPage()
        }

        adapter.loadMoreModule.isAutoLoadMore = true

        // Clicking an already selected row does nothing, so there is no deselect. The map is
        // cleared before each insert and therefore holds at most one entry.
        adapter.setOnItemClickListener { _, _, position ->
            if (!adapter.getSelectedItems().containsKey(position)) {
                adapter.getSelectedItems().clear()
                adapter.getSelectedItems()[position] = adapter.getItem(position)
                textView.isSelected = true
                adapter.notifyDataSetChanged()
            }

        }

        textView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if (textView.isSelected) {
                    // The selected map holds at most one entry, so this sets the result once.
                    for ((_, value) in adapter.getSelectedItems()) {
                        setResult(Activity.RESULT_OK,Intent().putExtra("location",value).putExtra("inputContent",inputContent))
                    }
                    finish()
                }

            }

        })



    }


    protected fun searchPoi() {
        // For example, with cityName "Hangzhou", an empty field and address "West Lake", the
        // keyword becomes "HangzhouWest Lake", joined without a separator.
        inputContent = if (input_keyword_cet.text.toString().trim().isEmpty()) {
            if (EmptyCheckUtils.isNotEmpty(address))
                cityName + address else cityName
        } else {
            cityName + input_keyword_cet.text.toString().trim()
        }

        // A pending automatic keyword is used once, for the first search only
        if (EmptyCheckUtils.isNotEmpty(autoKeyword)) {
            // The type and city arguments are empty. The city is only present as a text prefix in
            // inputContent, and this query path leaves it out entirely.
            query = PoiSearch.Query(autoKeyword,"","")
            autoKeyword = null
        }else {
            query = PoiSearch.Query(inputContent, "", "")
        }
        // Requests 20 items per page.
        query.pageSize = 20
        query.pageNum = pageNum
        // A fresh PoiSearch is made on every call with this activity as listener, and results
        // arrive later in onPoiSearched.
        poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Only request code 32 is handled here, and it carries the new city under
            // "picked_city". Clearing address makes an empty field search the city name alone.
            if (requestCode == 32) {
                cityName = data?.getStringExtra("picked_city")
                textView396.text = cityName
                address = ""
                showLoading2()
                pageNum = 1
                searchPoi()
            }

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.kp5000.Main.R.id.iv_close-> {
                finish()
            }

            com.kp5000.Main.R.id.textView396-> {
                SearchCityActivity.start(this)
            }
        }
    }

    override fun onPoiSearched(result: PoiResult?, rCode: Int) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (EmptyCheckUtils.isNotEmpty(result) && EmptyCheckUtils.isNotEmpty(result?.query)) {
                hideState()
                refresh_view.isRefreshing = false
                adapter.loadMoreModule.isEnableLoadMore = true
                val newDatas: ArrayList<PoiItem>? = result?.pois
                if (EmptyCheckUtils.isNotEmpty(newDatas)) {
                    newDatas?.let {
                        // Page 1 replaces the list. Later pages append and close the current
                        // load-more.
                        if (pageNum == 1) {
                            adapter.setList(it)
                        } else {
                            adapter.addData(it)
                            adapter.loadMoreModule.loadMoreComplete()
                        }
                    }

                } else {
                    // An empty first page shows the retry state. An empty later page marks the
                    // end, which stops auto loading.
                    if (pageNum == 1) {
                        showRetry()
                    } else {
                        adapter.loadMoreModule.loadMoreEnd()
                    }
                }
            } else {
                showRetry()
            }

        } else {
            // On a failed first page, the retry action reruns the search. On a failed later page,
            // pageNum is rolled back so the failed page is requested again.
            refresh_view.isRefreshing = false
            if (pageNum == 1) {
                setRetryAction {
                    searchPoi()
                }
            } else {
                adapter.loadMoreModule.isEnableLoadMore = true
                pageNum--
                adapter.loadMoreModule.loadMoreFail()
            }
        }
    }

    override fun onPoiItemSearched(item: PoiItem?, rCode: Int) {}

    // Runs each time the activity becomes visible, so returning from another screen reloads page 1
    // with the refresh spinner shown.
    override fun onStart() {
        super.onStart()
        refresh_view.isRefreshing = true
        showLoading2()
        pageNum = 1
        searchPoi()
    }

}
