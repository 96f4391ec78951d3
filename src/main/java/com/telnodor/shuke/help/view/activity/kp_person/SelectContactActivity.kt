/*
 * Shows contacts in a lettered, indexable list and lets the user tick several of them, then
 * returns their ids and names to the caller. initData builds the adapter and asks MemberPresenter
 * to load contacts. The presenter then calls showContacts, which either fills the shared mDatas
 * list or shows the empty label. Each item tap flips that contact's select flag. Tapping the
 * right-hand title view joins the selected ids and names into comma-separated strings and sends
 * them back with RESULT_OK. The lateinit adapter is set in initData, so showContacts and
 * initListener depend on initData having run first.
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
import com.telnodor.shuke.help.adapter2.ContactAdapter
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.kpBean.KpContactBean
import com.telnodor.shuke.help.contract2.RenmaiView
import com.telnodor.shuke.help.presenter.person.MemberPresenter
import kotlinx.android.synthetic.main.activity_contact_list.*
import me.yokeyword.indexablerv.IndexableAdapter

/**
 * 选择联系人列表页面
 */
class SelectContactActivity:BaseActivity<RenmaiView, MemberPresenter>(),RenmaiView,View.OnClickListener {

    /**
     * Assigned in initData; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ContactAdapter

    /**
     * Backing list handed to the adapter. Each showContacts call clears and refills it, so a later
     * load replaces the rows rather than appending to them.
     */
    private var mDatas:MutableList<KpContactBean.Data.DataList.Contact> = mutableListOf()

    /**
     * Null and empty lists both hide the index list and show tvEmpty. The adapter still receives
     * the now-empty list, so rows from an earlier load disappear.
     */
    override fun showContacts(list: List<KpContactBean.Data.DataList.Contact>?) {
        mDatas.clear()
        if (list != null && list.size >0){
            indexableLayout.visibility= View.VISIBLE
            tvEmpty.visibility= View.GONE

            mDatas.addAll(list)
        }else{
            indexableLayout.visibility= View.GONE
            tvEmpty.visibility= View.VISIBLE
        }
        adapter.setDatas(mDatas)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contact_list
    }

    override fun parseIntent(bundle: Bundle?) {

    }

    override fun createPresenter(): MemberPresenter {
        return MemberPresenter()
    }

    override fun initData() {
        setupTitleBar("选择联系人","完成") //设置标题和完成标记
        indexableLayout.setLayoutManager(LinearLayoutManager(this))

        indexableLayout.setOverlayStyle_Center()

        indexableLayout.setCompareMode(0)
        adapter = ContactAdapter.create(this, 0)
        indexableLayout.setAdapter(adapter)
        (mPresenter as MemberPresenter).showLoading()

        (mPresenter as MemberPresenter).loadContacts()


    }

    override fun initListener() {
        tvRight.setOnClickListener(this)
        adapter.setOnItemContentClickListener(object : IndexableAdapter.OnItemContentClickListener<KpContactBean.Data.DataList.Contact> {
            override fun onItemClick(v: View?, originalPosition: Int, currentPosition: Int, entity: KpContactBean.Data.DataList.Contact?) {
                // Flips only the item at originalPosition, so several contacts can stay selected
                // at once. notifyDataSetChanged then redraws every row with its new state.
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
               // Stops with a toast when the adapter holds no items.
               if (adapter.items == null || adapter.items.size <=0){
                   Toast.makeText(this,"没有联系人",Toast.LENGTH_LONG).show()
                   return
               }
               // ids and names are built in step. For example, ticked contacts with member_id 7
               // and 9, named A and B, give ids "7,9" and names "A,B". The empty-string check
               // decides whether a comma is needed.
               var ids = ""
               var names = ""
               for (select in adapter.items){
                   if(select.select){
                       if (ids == ""){
                           ids = select.member_id
                           names = select.name
                       }else{
                           ids = ids +","+select.member_id
                           names = names +","+select.name
                       }
                   }
               }
               // An empty ids after the loop means nothing was ticked, so no result is set and the
               // page stays open.
               if (ids == ""){
                   Toast.makeText(this,"没有选择联系人",Toast.LENGTH_LONG).show()
                   return
               }
               val intent = Intent()
               LogUtils.logHelpInfo(ids)
               intent.putExtra("ids",ids)
               intent.putExtra("names",names)
               setResult(Activity.RESULT_OK,intent)
               finish()
           }
       }
    }


    companion object {
        /**
         * Uses request code 100, so the caller's onActivityResult must match 100 to read the "ids"
         * and "names" extras.
         */
        public fun start(context:Activity){
            val starter = Intent(context, SelectContactActivity::class.java)
            context.startActivityForResult(starter,100)
        }
    }
}
