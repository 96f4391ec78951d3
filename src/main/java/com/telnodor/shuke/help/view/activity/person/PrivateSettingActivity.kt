/*
 * Shows a list of four privacy options whose on/off state lives in map, keyed by each option's
 * label text. initData builds the list and asks the presenter for the current values, which
 * showSettings copies into map. A tap calls updateSetting on the presenter, and toggleSetting
 * flips the stored value and redraws. The labels serve as display text and as keys at once, so
 * renaming one in options needs the same change in showSettings and the click handler.
 */
package com.telnodor.shuke.help.view.activity.person

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.base.library.event.ResultData
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.MySettingBean
import com.telnodor.shuke.help.im.DemoHelper
import com.telnodor.shuke.help.chat.manager.ConversationManager
import com.telnodor.shuke.help.contract2.SimpleView
import com.telnodor.shuke.help.presenter.person.PersonSettingPresenter

class PrivateSettingActivity : BaseActivity<SimpleView,PersonSettingPresenter>(), SimpleView,
    View.OnClickListener{
    private var options = mutableListOf("消息免打扰","在圈子中不再显示我的help信息","不显示我的位置","允许他人查看我的关注与粉丝列表")
    private var adapter: com.chad.library.adapter.base.BaseQuickAdapter<String,BaseViewHolder>? = null
    /**
     * Maps each label to its 0/1 value. A label missing from the map renders as off.
     */
    private var map = mutableMapOf<String,Int>()
    private var helper: ConversationManager? = null
    override fun initData() {
        // May be null, and every use goes through ?., so a missing manager only skips the
        // notification call.
        helper = DemoHelper.getInstance().conversationManager
        initRecyclerView()
        mPresenter.loadSettings()
    }

    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        adapter = object : com.chad.library.adapter.base.BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_preson_private_setting_layout,options){
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.setText(R.id.textView439,item)
                // Only the value 1 shows as selected. A 0, any other number or an absent key all
                // show as unselected.
                holder.getView<TextView>(R.id.textView439).isSelected = map.get(item) == 1
                holder.itemView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        if(item == "消息免打扰"){
                            // Passes true unless the stored value is exactly 0, so a missing key
                            // also gives true. It runs before the presenter update and reads the
                            // value held before any toggle.
                            helper?.setMessageNotification(map.get(item) != 0)
                        }
                        mPresenter.updateSetting(item)
                    }
                })
            }
        }
        recyclerView.adapter = adapter
    }

    override fun initArgs(bundle: Bundle?) {

    }

    override fun initListener() {
    }

    override fun getLayoutRes(): Int {
        return R.layout.person_private_setting_layout_activity
    }

    override fun getTitleRes(): Int {
        return R.string.yingsishezhi
    }

    override fun getLoadingView(): View? {
        return null
    }

    override fun createPresenter(): PersonSettingPresenter {
        return PersonSettingPresenter()
    }

    fun showSettings(bean: MySettingBean?) {
        // If bean or its data is null, the map keeps its old values, but the list is still
        // redrawn.
        bean?.data?.run {
            map.put("消息免打扰",stranger_send_message)
            map.put("在圈子中不再显示我的help信息",circle_show_help)
            map.put("不显示我的位置",show_addr)
            map.put("允许他人查看我的关注与粉丝列表",see_my_fans)
        }
        adapter?.notifyDataSetChanged()
    }

    // Flips the stored value of the given option between 0 and 1
    fun toggleSetting(item: String) {
        // Acts only when item is already a key, so unknown labels are ignored. For example, 1
        // becomes 0, 0 becomes 1, and any other non-zero value becomes 0.
        for (mutableEntry in map) {
            if(mutableEntry.key == item){
                map.put(item, if(map.get(item) != 0) 0 else 1)
                break
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onEventReceived(result: ResultData<*>) {
    }

    override fun onClick(p0: View?) {
    }

}
