/*
 * Lists the members of a group passed in the intent, lets the user select one of them, and returns
 * that member's id to the caller. parseIntent reads the group from the "info" extra. initData
 * builds the adapter and shows the group's datalist through showMembers. Each item tap clears
 * every select flag before flipping the tapped one. Tapping the right-hand title view collects the
 * selected member_id values and returns them as the "ids" extra with RESULT_OK. initData triggers
 * no presenter load; the list comes only from the intent.
 */
package com.telnodor.shuke.help.view.activity.kp_person

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.event.ResultData
import com.base.library.util.LogUtils
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter2.GroupContactAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.GroupDetailBean
import com.telnodor.shuke.help.contract2.RenmaiView
import com.telnodor.shuke.help.presenter.person.MemberPresenter
import kotlinx.android.synthetic.main.activity_contact_list.*
import me.yokeyword.indexablerv.IndexableAdapter

/**
 * 选择联系人列表页面
 */
class SelectGroupContactActivity:BaseActivity<RenmaiView, MemberPresenter>(),RenmaiView,View.OnClickListener {

    private lateinit var adapter: GroupContactAdapter

    /**
     * Group detail read from the intent. If it is null, showMembers receives null and shows the
     * empty label.
     */
    private var groupInfo:GroupDetailBean.Data ? = null

    private var contacts:MutableList<GroupDetailBean.Data.Datalist> = mutableListOf()

    override fun getLayoutId(): Int {
        return R.layout.activity_contact_list
    }

    override fun parseIntent(bundle: Bundle?) {
        // Reads back the extra that start stores under "info"; initData later reads
        // groupInfo?.datalist from this value.
        groupInfo = intent.getSerializableExtra("info") as GroupDetailBean.Data
    }

    override fun createPresenter(): MemberPresenter {
        return MemberPresenter()
    }

    override fun initData() {
        setupTitleBar("选择联系人","完成") //设置标题和完成标记
        indexableLayout.setLayoutManager(LinearLayoutManager(this))

        indexableLayout.setOverlayStyle_Center()

        indexableLayout.setCompareMode(0)
        adapter = GroupContactAdapter.create(this, 0)
        indexableLayout.setAdapter(adapter)
        // Passes null when either groupInfo or its datalist is null, and showMembers treats that
        // the same as an empty list.
        showMembers(groupInfo?.datalist)

    }
    /**
     * Clears and refills contacts before handing it to the adapter. A null or empty list hides the
     * index and shows tvEmpty.
     */
    fun showMembers(list: List<GroupDetailBean.Data.Datalist>?) {
        contacts.clear()
        if (list != null && list.size >0){
            indexableLayout.visibility= View.VISIBLE
            tvEmpty.visibility= View.GONE

            contacts.addAll(list)
        }else{
            indexableLayout.visibility= View.GONE
            tvEmpty.visibility= View.VISIBLE
        }
        adapter.setDatas(contacts)

    }
    override fun initListener() {
        tvRight.setOnClickListener(this)
        adapter.setOnItemContentClickListener(object : IndexableAdapter.OnItemContentClickListener<GroupDetailBean.Data.Datalist> {
            override fun onItemClick(v: View?, originalPosition: Int, currentPosition: Int, entity: GroupDetailBean.Data.Datalist?) {
                // Resets every item first, so at most one member is selected after any tap.
                for (data in adapter.items){
                    data.select = false
                }
                // Because all flags were just cleared, this toggle always leaves the tapped item
                // selected.
                adapter.items.get(originalPosition).select = !adapter.items.get(originalPosition).select
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun getRightView(): View? {
        return null
    }

    override fun onEventMessage(event: ResultData<*>?) {

    }

    override fun onClick(v: View?) {
       when(v?.id){
           com.kp5000.Main.R.id.tvRight->{
               if (adapter.items == null || adapter.items.size <=0){
                   Toast.makeText(this,"没有联系人",Toast.LENGTH_LONG).show()
                   return
               }
               // Joins the selected member_id values with commas. Only one item can be selected,
               // so ids normally holds a single value; for example, a member with id 12 gives
               // "12".
               var ids = ""
               for (select in adapter.items){
                   if(select.select){
                       if (ids == ""){
                           ids = select.member_id.toString()
                       }else{
                           ids = ids +","+select.member_id
                       }
                   }
               }
               // An empty ids means nothing is selected, so no result is set and the page stays
               // open.
               if (ids == ""){
                   Toast.makeText(this,"没有选择联系人",Toast.LENGTH_LONG).show()
                   return
               }
               val intent = Intent()
               LogUtils.logHelpInfo(ids)
               intent.putExtra("ids",ids)
               setResult(Activity.RESULT_OK,intent)
               finish()
           }
       }
    }


    companion object {
        /**
         * The caller chooses the request code and must match it in onActivityResult to read "ids".
         * info is read back with getSerializableExtra in parseIntent.
         */
        public fun start(context:Activity,info:GroupDetailBean.Data,code:Int){
            val starter = Intent(context, SelectGroupContactActivity::class.java)
            starter.putExtra("info",info)
            context.startActivityForResult(starter,code)
        }
    }
}
