/*
 * Shows a paged, pull-to-refresh list of the users that a given member follows or that follow that
 * member, and lets the viewer follow or unfollow each one from a button on its row. The "type"
 * extra picks the list: 0 for follows, any other value for fans. onStart resets page to 1 and asks
 * the presenter for data. Results come back through showRecommendUserList, which replaces or
 * appends rows and advances page; failures come back through showLoading2. A follow tap stores its
 * row in selectedPosition before calling toggleFollow, and showFollowState later edits that same
 * row, so the stored position must still match the tapped row when the reply arrives.
 */
package com.telnodor.shuke.help.view.activity.person

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.RecommandUserBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.contract.KpHomeView
import com.telnodor.shuke.help.presenter.PersonDetailPresenter
import com.telnodor.shuke.help.view.activity.home.PresonDetailActivity
import kotlinx.android.synthetic.main.person_black_list_layout_activity.*
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

/**
 * @desc : 关注/粉丝列表Activity
 */
class FouseFansListActivity : BaseActivity<KpHomeView, PersonDetailPresenter>(), KpHomeView {

    private var type = 0//0.关注 1.粉丝
    /**
     * Member whose follows or fans are listed; it stays 0 when the extra is absent.
     */
    private var id = 0
    lateinit var adapter: BaseQuickAdapter<RecommandUserBean.Data.DataX, BaseViewHolder>
    /**
     * Adapter position of the last tapped follow button, read back by showFollowState.
     */
    private var selectedPosition = 0

    /**
     * Next page to request. A refresh resets it to 1, and every response shown by
     * showRecommendUserList increments it, even an empty one.
     */
    private var page = 1

    companion object FansListLauncher {
        val launcher get() = this
        /**
         * The extras written here are read back in initParams under the same keys.
         */
        fun start(context: Context, type: Int, id: Int) {
            val intent = Intent(context, FouseFansListActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        adapter = object : BaseQuickAdapter<RecommandUserBean.Data.DataX, BaseViewHolder>(
            R.layout.item_foucs_fans_list_layout,
            null
        ),
            LoadMoreModule {
            // Binds one user row: name, age, signature (with a fallback text when empty), a
            // circular avatar with a default image chosen by sex, and the follow button.
            override fun convert(b: BaseViewHolder, item: RecommandUserBean.Data.DataX) {
                b.setText(R.id.textView108, item.nick_name)
                b.setText(R.id.textView112, item.age.toString())
                b.setText(
                    R.id.textView109,
                    if (EmptyCheckUtils.isNotEmpty(item.signature)) item.signature else getString(R.string.zhegerenhenlanmieouliuxia)
                )
                val iv = b.getView<TextView>(R.id.textView111)
                val icon = b.getView<ImageView>(R.id.imageView39)
                icon.loadCircleImage(
                    context,
                    item.header_pic,
                    if (item.sex == 1) R.mipmap.my_defult_man else R.mipmap.my_defult_women
                )
                // attention codes: 0 is not followed (outlined "follow"), 1 is followed, 2 is a
                // fan not followed back ("follow back"), and 3 is mutual. Any other value is drawn
                // like 1.
                if (item.attention == 0) {
                    iv.setBackgroundResource(R.drawable.shape_projection_circle_bg)
                    iv.setTextColor(getColor(R.color.main_color))
                    iv.text = getString(R.string.guanzhu)
                } else if (item.attention == 1) {
                    iv.setBackgroundResource(R.drawable.shape_projection_circle_main_bg)
                    iv.setTextColor(getColor(R.color.white))
                    iv.text = getString(R.string.yiguanzhu)
                } else if (item.attention == 2) {
                    iv.setBackgroundResource(R.drawable.shape_projection_circle_bg)
                    iv.setTextColor(getColor(R.color.main_color))
                    iv.text = getString(R.string.huiguan)
                } else if (item.attention == 3) {
                    //互相关注
                    iv.setBackgroundResource(R.drawable.shape_projection_circle_main_bg)
                    iv.setTextColor(getColor(R.color.white))
                    iv.text = getString(R.string.huguan)
                } else {
                    iv.setBackgroundResource(R.drawable.shape_projection_circle_main_bg)
                    iv.setTextColor(getColor(R.color.white))
                    iv.text = getString(R.string.yiguanzhu)
                }
                // The button is hidden on the viewer's own row. With no stored user info, isMe is
                // false and the button shows.
                val requestUserId = item.member_id
                val userInfo = UserHelper.getUserInfo()
                val isMe = if (userInfo != null) {
                    requestUserId == userInfo.member_id
                } else {
                    false
                }
                if (isMe) {
                    iv.visibility = View.GONE
                } else {
                    iv.visibility = View.VISIBLE
                }
                b.getView<TextView>(R.id.textView111).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View) {
                        // The position is saved so that showFollowState can find this row when the
                        // follow result returns.
                        selectedPosition = b.adapterPosition
                        val item = adapter.getItem(b.adapterPosition)
                        //状态为0或2时关注对方，否则取消关注
                        if (item.attention == 0 || item.attention == 2) {
                            // The second argument 0 asks to follow and 1 asks to unfollow. This
                            // matches the i branches in showFollowState.
                            presenter.toggleFollow(item.member_id, 0)
                        } else {
                            presenter.toggleFollow(item.member_id, 1)
                        }
                    }

                })
            }

        }
        adapter.animationEnable = true
        recyclerView.adapter = adapter
    }

    private fun initLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadMore()
            }

        })
        // The next page is requested as the user scrolls near the list end, through loadMore.
        adapter.loadMoreModule.isAutoLoadMore = true
    }

    private fun initRefresh() {
        refresh_view.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refreshData()
            }

        })
    }

    private fun loadMore() {
        loadUsers()
    }

    private fun refreshData() {
        // Load-more is turned off while page 1 reloads, so a load-more call cannot run alongside
        // the refresh. showRecommendUserList turns it back on.
        adapter.loadMoreModule.isEnableLoadMore = false
        page = 1
        loadUsers()
    }

    /**
     * Both list requests share page and id. Only type decides which presenter call is made.
     */
    private fun loadUsers() {
        if (type == 0) {
            presenter.loadMemberFollows(page, id)
        } else {
            presenter.loadMemberFans(page, id)
        }
    }

    /**
     * Moves the stored row to its new state. For i == 0 (follow), 0 becomes 1 and 2 becomes 3. For
     * any other i (unfollow), 1 becomes 0 and 3 becomes 2. Other codes stay as they are. Example:
     * a fan row with attention 2 is tapped, which calls toggleFollow(id, 0). The reply i = 0 sets
     * the row to 3, and it then shows the mutual label. The whole list is redrawn afterwards.
     */
    override fun showFollowState(i: Int) {
        val item = adapter.getItem(selectedPosition)
        if (i == 0) {
            if (item.attention == 0) {
                item.attention = 1
            } else if (item.attention == 2) {
                item.attention = 3
            }
        } else {
            if (item.attention == 1) {
                item.attention = 0
            } else if (item.attention == 3) {
                item.attention = 2
            }
        }
        adapter.notifyDataSetChanged()
    }


    override fun getLayoutId(): Int {
        return R.layout.person_black_list_layout_activity
    }

    override fun getTitleRes(): Int {
        // This reads type, so it gives the right title only after initParams has set type, as it
        // does just before it calls setText.
        return if (type == 0) {
            R.string.foucs
        } else {
            R.string.fans
        }
    }

    override fun initParams(bundle: Bundle?) {
        type = intent.getIntExtra("type", 0)
        id = intent.getIntExtra("id", 0)
        getTitleView()?.setText(getTitleRes())
        //判断是否是自己
        if (EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo())) {
            val examId = UserHelper.getUserInfo()?.member_id
            if (examId == id) {
            }
        }
    }

    override fun getRefreshView(): View? {
        return refresh_view
    }

    /**
     * Handles a failed load. On page 1 it shows the full error view, whose retry runs refreshData.
     * On later pages it marks the load-more footer as failed. page was not incremented, so a retry
     * asks for the same page again.
     */
    override fun showLoading2() {
        refresh_view.isRefreshing = false
        if (page == 1) {
            showErrorView {
                refreshData()
            }
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    /**
     * initRecyclerView must run first, because initLoadMore uses the adapter it creates.
     */
    override fun initData() {
        initRecyclerView()
        initRefresh()
        initLoadMore()
    }

    override fun initListener() {
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                baseQuickAdapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Opens the detail screen with the row's avatar, name, an empty string, sex as
                // text, and member id.
                val bean = adapter.getItem(position)
                PresonDetailActivity.start(
                    this@FouseFansListActivity,
                    MyBean(
                        bean.header_pic,
                        bean.nick_name,
                        "",
                        bean.sex.toString(),
                        bean.member_id
                    )
                )
            }

        })
    }

    override fun createPresenter(): PersonDetailPresenter {
        return PersonDetailPresenter()
    }

    /**
     * The list reloads from page 1 each time the screen becomes visible again, so follow changes
     * made elsewhere, such as on the detail screen, appear here.
     */
    override fun onStart() {
        super.onStart()
        refresh_view.isRefreshing = true
        showContent()
        refreshData()
    }

    override fun onEventReceived(event: ResultData<*>) {

    }

    /**
     * A page 1 response replaces the list and shows the empty view when isEmpty2 reports no rows.
     * Later pages append rows when the list is non-null. Example: page 1 returns 20 rows, so the
     * list is set, load-more completes, and page becomes 2. If page 2 then returns nothing,
     * load-more ends and page becomes 3.
     */
    override fun showRecommendUserList(list: List<RecommandUserBean.Data.DataX>?, message: String?) {
        presenter.dismissDialog()
        refresh_view.isRefreshing = false
        adapter.loadMoreModule.isEnableLoadMore = true
        if (page == 1) {
            adapter.setList(list)
            if (EmptyCheckUtils.isEmpty2(list)) {
                showEmptyView()
            }
        } else {
            if (list != null) {
                adapter.addData(list)
            }
        }
        // An empty page means no more data, so the footer stops asking. Otherwise it stays ready
        // for the next scroll.
        if (EmptyCheckUtils.isEmpty2(list)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        page++
    }

}
