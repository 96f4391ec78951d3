/*
 * Shows a withdrawal screen. It displays the value passed in by start() and offers a three-column
 * grid of options loaded through the presenter, and two rows act as a pair of radio choices.
 * showJubaoItems receives the options and preselects the first one. Taps in the grid keep one
 * option selected by clearing every flag and marking the tapped item. The submit button sends the
 * selected option and the choice number (1 or 2) to submitRechargeOrder.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.IntegralBean
import com.telnodor.shuke.help.bean.home.JubaoBean
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.contract2.MultiListView
import com.telnodor.shuke.help.presenter.person.DefaultPersonPresenter

class PresonTiXianActivity : BaseActivity<MultiListView,DefaultPersonPresenter>() ,MultiListView, View.OnClickListener {
    /**
     * Created in initData, and both the grid's click handlers and onClick read its data, so they
     * only work once initData has run.
     */
    private lateinit var adapter: com.chad.library.adapter.base.BaseQuickAdapter<JubaoBean.Data,BaseViewHolder>
    override fun initData() {
        val serializableExtra = intent.getSerializableExtra("info")
        // Unchecked cast: the activity expects to be opened through start(), which puts an
        // IntegralBean.Data under "info", and any other extra fails here.
        val infoBean = serializableExtra as IntegralBean.Data
        findViewById<TextView>(R.id.textView360).setText(infoBean.change)
        // The first of the two choice rows starts selected, which matches the default n = 1 used
        // on submit.
        findViewById<ImageView>(R.id.imageview1).isSelected = true
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView8)
        recyclerView.layoutManager = GridLayoutManager(this,3,RecyclerView.VERTICAL,false)
        adapter = object : com.chad.library.adapter.base.BaseQuickAdapter<JubaoBean.Data,BaseViewHolder>(R.layout.item_tixian_layout,null) {
            override fun convert(holder: BaseViewHolder, item: JubaoBean.Data) {
                holder.setText(R.id.textView364,item.field_value)
                // A selected cell gets white text on the filled main-colour background, and every
                // other cell gets main-colour text on the outlined background.
                if(item.select){
                    holder.setTextColor(R.id.textView364,this@PresonTiXianActivity.getColor(R.color.white))
                    holder.setTextColor(R.id.textView365,this@PresonTiXianActivity.getColor(R.color.white))
                    holder.getView<LinearLayout>(com.kp5000.Main.R.id.linearlayout).setBackgroundResource(R.drawable.shape_main_color_button_bg)
                }else{
                    holder.setTextColor(R.id.textView364,this@PresonTiXianActivity.getColor(R.color.main_color))
                    holder.setTextColor(R.id.textView365,this@PresonTiXianActivity.getColor(R.color.main_color))
                    holder.getView<LinearLayout>(com.kp5000.Main.R.id.linearlayout).setBackgroundResource(R.drawable.shape_circle_ranengle_main_line_bg)
                }
                holder.itemView.setOnClickListener (object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        // Clears every flag, then marks the tapped item whenever an entry's
                        // field_value equals its own. Because item itself is in the list, it
                        // always ends selected even if other entries share its value. The full
                        // refresh redraws both the old and the new cell.
                        adapter.data.forEach {
                            it.select = false
                            if(it.field_value == item.field_value){
                                item.select = true
                            }
                        }
                        notifyDataSetChanged()
                    }
                })
            }
        }
        recyclerView.adapter = adapter
        recyclerView.isNestedScrollingEnabled = false
        // Called last so that the adapter already exists when showJubaoItems later receives the
        // options.
        mPresenter.loadWithdrawOptions()
    }

    override fun initArgs(bundle: Bundle?) {

    }

    override fun initListener() {
        findViewById<ConstraintLayout>(R.id.constraintLayout21).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.constraintLayout22).setOnClickListener(this)
        findViewById<TextView>(R.id.tixian_btn).setOnClickListener(this)
    }

    override fun showJubaoItems(list: MutableList<JubaoBean.Data>?) {
        // The first option starts out selected
        list?.firstOrNull()?.select = true
        adapter.setList(list)
    }

    override fun createPresenter(): DefaultPersonPresenter {
        return DefaultPersonPresenter()
    }

    override fun getLayoutRes(): Int {
       return R.layout.preson_tixian_layout
    }

    override fun getTitleRes(): Int {
        return R.string.tixianduihuan
    }

    override fun getLoadingView(): View? {
        return null
    }

    override fun onEventReceived(result: ResultData<*>) {
    }

    override fun onClick(view: View?) {
        if(view?.id == com.kp5000.Main.R.id.tixian_btn){
            // Null when the list is empty or no option carries the select flag.
            var selectBean = adapter.data.firstOrNull { it.select }
            if(EmptyCheckUtils.isEmpty(selectBean)){
                ToastUtils.showTextToast("请选择提现金额")
                return
            }
            // Maps the two rows to 1 or 2. If neither image is selected, the default 1 is sent.
            var n = 1
            if(findViewById<ImageView>(R.id.imageview1).isSelected){
                n = 1
            }else if(findViewById<ImageView>(R.id.imageview2).isSelected){
                n = 2
            }
            // selectBean is a nullable var, so this explicit check lets Kotlin pass it as non-null
            // to the presenter.
            if(selectBean != null){
                mPresenter.submitRechargeOrder(n,selectBean)
            }
        }else if(view?.id == com.kp5000.Main.R.id.constraintLayout21){
            findViewById<ImageView>(R.id.imageview1).isSelected = true
            findViewById<ImageView>(R.id.imageview2).isSelected = false
        }else if(view?.id == com.kp5000.Main.R.id.constraintLayout22){
            findViewById<ImageView>(R.id.imageview1).isSelected = false
            findViewById<ImageView>(R.id.imageview2).isSelected = true
        }
    }

    companion object{
        /**
         * Supplies the "info" extra that initData casts back to IntegralBean.Data.
         */
        fun start(context: Context,integralBean: IntegralBean.Data){
            val intent = Intent(context,PresonTiXianActivity::class.java)
            intent.putExtra("info",integralBean)
            context.startActivity(intent)
        }
    }
}
