/*
 * Shows the user's contacts in an indexed list and opens a chat when a contact is tapped. The
 * presenter loads contacts and returns them through showContacts, which copies them into the
 * fragment's own list and passes that list to the adapter. Contacts are loaded once at start and
 * again on pull-to-refresh or when event code 326 arrives. initListener uses the adapter that
 * initData creates, so initData must run first. Before a chat opens, the tapped contact's avatar
 * and name are written to the local user table under its member id.
 */
package com.telnodor.shuke.help.view.fragment.kpHome

import android.view.View
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.hyphenate.easeui.domain.EaseUser
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.adapter2.ContactAdapter
import com.telnodor.shuke.help.base.BaseApplication
import com.telnodor.shuke.help.base.BaseFragment
import com.telnodor.shuke.help.bean.kpBean.KpContactBean
import com.telnodor.shuke.help.contract2.RenmaiView
import com.telnodor.shuke.help.easeui.chat.activity.ChatActivity
import com.telnodor.shuke.help.easeui.common.db.DemoDbHelper
import com.telnodor.shuke.help.easeui.common.db.entity.UserEntity
import com.telnodor.shuke.help.presenter.person.MemberPresenter
import com.telnodor.shuke.help.view.activity.home.KpGroupChatActivity
import com.telnodor.shuke.help.view.activity.home.KpNewFriendActivity
import kotlinx.android.synthetic.main.kp_home_tongxunlu_fragment_layout.*

class ContactListFragment : BaseFragment<RenmaiView, MemberPresenter>(),
    RenmaiView,View.OnClickListener {
    // Owned by the fragment and handed to the adapter. It is cleared on every showContacts call,
    // so an empty or null result also removes the old rows.
    private val contacts = mutableListOf<KpContactBean.Data.DataList.Contact>()
    private lateinit var adapter: ContactAdapter

    override fun createPresenter(): MemberPresenter {
        return MemberPresenter()
    }

    override fun getRootView(): View? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.kp_home_tongxunlu_fragment_layout
    }

    override fun initData() {
        indexableLayout.setLayoutManager(LinearLayoutManager(activity))
        indexableLayout.setOverlayStyle_Center()
        indexableLayout.setCompareMode(0)
        // This sets the lateinit adapter that initListener and showContacts use. Reading it before
        // this line throws UninitializedPropertyAccessException.
        adapter = ContactAdapter.create(requireActivity(), 1)
        indexableLayout.setAdapter(adapter)
        // The result comes back asynchronously through showContacts.
        presenter.loadContacts()
    }

    override fun loadData() {

    }

    override fun initListener() {
        tvNewFriend.setOnClickListener(this)
        tvGroup.setOnClickListener(this)
        // 刷新数据
        swiplayout.setOnRefreshListener { presenter.loadContacts() }
        // Item点击
        adapter.setOnItemContentClickListener { v, originalPosition, currentPosition, entity ->
            val item = adapter.items[originalPosition] as KpContactBean.Data.DataList.Contact
            val dbHelper = DemoDbHelper.getInstance(BaseApplication.getInstance())
            val userDao = dbHelper.userDao
            // Replace any cached user record so the chat shows the contact's current profile
            if(EmptyCheckUtils.isNotEmpty(userDao)){
                // The record is keyed by member_id as a string. The lookup, the delete and the
                // insert all use that key, so each contact has at most one cached row.
                val  userName0 = UserEntity()
                userName0.avatar = item.head_img_url
                userName0.username = item.member_id.toString()
                userName0.nickname = item.name
                val userFromUserID = userDao.loadUserById(item.member_id.toString())
                if(EmptyCheckUtils.isNotEmpty(userFromUserID)){
                    userDao.deleteUser(item.member_id.toString())
                }
                userDao.insertUser(userName0)
            }
            // If the fragment is detached, no chat opens, but the database write above has already
            // happened.
            activity?.let { ChatActivity.start(it, item.member_id, 1) }
        }
    }

    override fun showContacts(list: List<KpContactBean.Data.DataList.Contact>?) {
        // The spinner is stopped before any branch, so a refresh also ends when the result is
        // empty or null.
        swiplayout.isRefreshing = false
        contacts.clear()
        if (list != null && list.size > 0) {
            indexableLayout.visibility = View.VISIBLE
            tvNodata.visibility = View.GONE
            contacts.addAll(list)
        } else {
            indexableLayout.visibility = View.GONE
            tvNodata.visibility = View.VISIBLE
        }
        adapter.setDatas(contacts)
    }

    override fun onClick(v: View?) {
        // A null view or any other id does nothing.
        when(v?.id){
            R.id.tvNewFriend ->{
                activity?.let {
                    KpNewFriendActivity.launcher.start(it)
                }
            }
            R.id.tvGroup ->{
                activity?.let {
                    KpGroupChatActivity.navigator.start(it)
                }
            }
        }
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun onMessageEvent(result: ResultData<*>?) {
        when (result?.code) {
            // Only code 326 causes a reload. Other codes and a null result are ignored.
            326 -> presenter.loadContacts()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
