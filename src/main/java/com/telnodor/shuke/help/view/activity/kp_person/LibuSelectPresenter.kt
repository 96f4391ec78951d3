/*
 * Loads the user's gift-book events, lists them in a bottom dialog and saves a gift entry through
 * PersonApi. loadLibuList caches the rows in libuList and passes them to the view. bindDialogView
 * fills the dialog layout from that cached list. A row tap sends the chosen row to the view and
 * closes the dialog kept by showDialog.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.graphics.Color
import android.util.ArrayMap
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.activity.BaseActivity
import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.mvp.base.BasePresenter
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.base.library.weight.AppDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.LibuBean
import com.telnodor.shuke.help.contract2.PersonApi
import com.telnodor.shuke.help.util.UserHelper

class LibuSelectPresenter : BasePresenter<LibuSelectView>() {
    /**
     * Last rows loaded by loadLibuList; read when the dialog list is bound, and null until a load
     * succeeds.
     */
    private var libuList:List<LibuBean.Data.InnerData>?=null
    private var dialog: AppDialog?=null

    override fun bindDialogView(v: View?, layoutId: Int) {

        val recyclerView = v?.findViewById<RecyclerView>(R.id.recyclerView_libu)
        // The bound view is cast to the library BaseActivity to give the layout manager a context,
        // so this throws ClassCastException if the view is anything else.
        recyclerView?.layoutManager = LinearLayoutManager(view as BaseActivity, RecyclerView.VERTICAL, false)
        // toMutableList copies libuList at bind time, so later loads do not change a list that is
        // already bound; a null libuList passes null as the data.
        val adapter = object : BaseQuickAdapter<LibuBean.Data.InnerData, BaseViewHolder>(R.layout.item_refund_suggest_layout, libuList?.toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: LibuBean.Data.InnerData) {
                holder.getView<TextView>(R.id.textView256).gravity=Gravity.CENTER
                holder.getView<TextView>(R.id.textView256)
                    .setCompoundDrawables(null, null, null, null)
                holder.setText(R.id.textView256, item.eventTheme)
                holder.setTextColor(R.id.textView256, Color.parseColor("#FF333333"))
            }
        }
        recyclerView?.adapter = adapter
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                quickAdapter: BaseQuickAdapter<*, *>,
                itemView: View,
                position: Int
            ) {
                // The row comes from the adapter's own copy, which matches what was displayed.
                view.onLibuSelected(adapter.data[position])
                dialog?.dismiss()
            }
        })
    }

    fun loadLibuList(currentPage:Int, pageSize: Int) {
        val map = ArrayMap<String, Any>()
        // currentPage is sent under type and pageSize under page; UserHelper then appends the
        // token parameter.
        map["type"]=currentPage
        map["page"] = pageSize
        UserHelper.addTokenParam(map)
        val observable = retrofit.create(PersonApi::class.java).getGiftbookHome(map)
        ApiRequest.create().setConverterFactory(retrofit)
            .setProtocolClass(LibuBean::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object : ResponseCallback<LibuBean?> {
                override fun onSuccess(data: LibuBean?) {
                    // Cached before the view is notified, so a dialog bound afterwards lists these
                    // rows.
                    libuList=data?.data?.data
                    view?.showLibuList(data?.data)
                }

                override fun onFailure(gsonBaseProtocol: GsonBaseProtocol?, mErrorProtocal: String?) {

                }
            })
    }
    /**
     * bookId may be null, so the map allows null values; it is sent as giftbookeventid, next to
     * event_date, lead_member_name, amount and remark.
     */
    fun saveLibu(id:Int,time:String,name:String,money:String,shiyou:String,bookId:String?) {
        val map = ArrayMap<String, Any?>()
        map["id"]=id
        map["event_date"] = time
        map["giftbookeventid"] = bookId
        map["lead_member_name"] = name
        map["amount"] = money
        map["remark"] = shiyou
        val observable = retrofit.create(PersonApi::class.java).addGiftbook(map)
        ApiRequest.create().setConverterFactory(retrofit)
            .setProtocolClass(LibuBean::class.java)
            .setLoader(this)
            .setApiService(observable)
            .requestData(object : ResponseCallback<GsonBaseProtocol?> {
                override fun onSuccess(data: GsonBaseProtocol?) {
                    view.saveSuccess()
                }

                override fun onFailure(gsonBaseProtocol: GsonBaseProtocol?, mErrorProtocal: String?) {

                }
            })
    }

    override fun handleEvent(result: ResultData<Any>?) {

    }

    /**
     * Keeps the returned AppDialog so the row click handler can dismiss it.
     */
    fun showDialog(activity: AppCompatActivity) {
        dialog =
            showPopupWindow(R.layout.dialog_select_libu, Gravity.BOTTOM, R.style.AnimBottom, activity)

    }
}
