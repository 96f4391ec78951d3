/*
 * Shows a paged, pull-to-refresh list of comment messages and lets the user reply to a message or
 * open the item it belongs to. initData builds the adapter, wires refresh and load-more, then
 * calls refreshData, which resets page to 1 and asks the presenter for that page. The presenter
 * answers through showPraiseList, showEnd or showDynamicError, which replace or append rows and
 * then advance or keep the shared page counter. Each row binds its texts and images and sets two
 * click handlers: the message text opens a comment dialog built from the item's type, and the row
 * opens a detail screen chosen by the same type. initAdapter must run before anything touches the
 * lateinit adapter.
 */
package com.telnodor.shuke.help.view.activity.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.base.library.event.ResultData
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hyphenate.easeui.model.EaseEvent
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.binder.HomeMapImageBinder
import com.telnodor.shuke.help.base.BaseActivity
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.home.PraiseMessageListBean
import com.telnodor.shuke.help.bean.home.PublishComment
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.common.event.bus.RxBus
import com.telnodor.shuke.help.contract2.DynamicView
import com.telnodor.shuke.help.presenter.person.MessageListPresenter
import com.telnodor.shuke.help.util.UserHelper
import kotlinx.android.synthetic.main.activity_comment_message_layout.*

class MessageCommentMessageActivity : BaseActivity<DynamicView, MessageListPresenter>(),
    DynamicView {
    // Number of the next page to request. At 1, the result replaces the list. After each delivered
    // page it is incremented, so the next load-more asks for the following page.
    private var page = 1
    // Set only by initAdapter. Reading it earlier throws UninitializedPropertyAccessException.
    lateinit var adapter: BaseQuickAdapter<PraiseMessageListBean.Data.DataX, BaseViewHolder>


    // Before loading, posts an EaseEvent of type MESSAGE on the RxBus "message_change" channel, so
    // subscribers to that channel are notified when this screen opens. initAdapter comes first
    // because setupLoadMore and refreshData both use the adapter.
    override fun initData() {
        RxBus.getInstance().with("message_change").post(EaseEvent(
            "message_change", EaseEvent.TYPE.MESSAGE
        ))
        initAdapter()
        setupRefresh()
        setupLoadMore()
        // Setting isRefreshing from code does not fire the refresh listener, so refreshData is
        // called explicitly below. The spinner and the presenter's loading dialog are both cleared
        // by showPraiseList.
        refresh_view.isRefreshing = true
        presenter.showLoading()
        refreshData()
    }

    // Installs a listener that does nothing. Opening a detail screen is handled by the itemView
    // listener set in convert.
    override fun initListener() {
        adapter.setOnItemClickListener(EmptyItemClickListener())
    }

    // Handles one delivered page. Example: on page 1 with ten items, setList replaces the rows,
    // loadMoreComplete is called and page becomes 2. A later page with zero items appends nothing,
    // calls loadMoreEnd to stop further loading, and page becomes 3. An empty first page shows the
    // empty view and also ends loading.
    override fun showPraiseList(list: MutableList<PraiseMessageListBean.Data.DataX>) {
        presenter.dismissDialog()
        refresh_view.isRefreshing = false
        // Load-more was switched off by refreshData. While it is off, reaching the list bottom
        // triggers no request, so it is switched back on only once a page has arrived.
        adapter.loadMoreModule.isEnableLoadMore = true
        if (page == 1) {
            adapter.setList(list)
            if (EmptyCheckUtils.isEmpty2(list)) {
                showEmptyView()
            }
        } else {
            adapter.addData(list)
        }
        if (EmptyCheckUtils.isEmpty2(list)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        ++page
    }

    // Page 1 shows the error view, whose retry runs refreshData again. Later pages mark load-more
    // as failed so the footer can retry. Page is left unchanged, so the retry asks for the same
    // page.
    override fun showEnd() {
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

    // Chooses between the two cases by whether the adapter already holds rows, not by page. With
    // no rows, it resets page to 1 and shows the retry error view. With rows, it keeps them and
    // marks load-more as failed. Page is never advanced here, so the retry requests the page that
    // failed.
    override fun showDynamicError() {
        presenter.dismissDialog()
        refresh_view.isRefreshing = false
        if (EmptyCheckUtils.isEmpty2(adapter.data)) {
            page = 1
            showErrorView {
                refreshData()
            }
        } else {
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    // With isAutoLoadMore on, the listener fires on its own when the end of the list is reached,
    // and requests the current page.
    private fun setupLoadMore() {
        adapter.loadMoreModule.setOnLoadMoreListener { loadMore() }
        adapter.loadMoreModule.isAutoLoadMore = true
    }

    private fun loadMore() {
        requestPage()
    }

    private fun setupRefresh() {
        refresh_view.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refreshData()
            }
        })
    }

    // Resetting page to 1 makes showPraiseList replace the rows instead of appending them.
    // Load-more stays off until a result or an error re-enables it.
    private fun refreshData() {
        adapter.loadMoreModule.isEnableLoadMore = false
        page = 1
        requestPage()
    }

    // The only place a page request is issued. The result comes back through one of the show
    // callbacks above.
    private fun requestPage() {
        mPresenter.loadPraiseReplies(page)
    }

    // Hands the swipe layout to the base class.
    override fun getRefreshView(): View? {
        return refresh_view
    }

    // Builds a vertical list. The anonymous adapter also implements LoadMoreModule, so
    // loadMoreModule is available to the paging code.
    private fun initAdapter() {
        val layoutManager = LinearLayoutManager(this, OrientationHelper.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        adapter = object : BaseQuickAdapter<PraiseMessageListBean.Data.DataX, BaseViewHolder>(R.layout.item_comment_message_list_layout), LoadMoreModule {
            override fun convert(
                holder: BaseViewHolder,
                item: PraiseMessageListBean.Data.DataX
            ) {
                holder.setText(R.id.textView397,item.nick_name)
                // Joins the message and the comment's text with a colon, so message "a" and
                // comment "b" show as "a:b".
                holder.setText(R.id.textView398,item.message + ":" + item.comment.comment)
                holder.setText(R.id.textView399,item.comment_at)
                val imageView = holder.getView<ImageView>(R.id.imageView117)
                // Placeholder for the avatar: sex 1 gives the man image, and any other value,
                // including 0, gives the women image. It is used as the fallback at the circle
                // image load below.
                var avatar: Int
                if (item.sex == 1) {
                    avatar = R.mipmap.my_defult_man
                } else {
                    avatar = R.mipmap.my_defult_women
                }

                // shipin_iv is shown only when file_type is exactly the string "2". Any other
                // value, including "02", hides it.
                if (item.file_type != "2") {
                    holder.setGone(R.id.shipin_iv,true)
                } else {
                    holder.setGone(R.id.shipin_iv,false)
                }

                // image_iv is hidden when file is empty, but loadImage is still called with that
                // value.
                holder.setGone(R.id.image_iv, EmptyCheckUtils.isEmpty(item.file))
                with(me.bzcoder.easyglide.EasyGlide) {
                    holder.getView<ImageView>(R.id.image_iv).loadImage(
                        this@MessageCommentMessageActivity,
                        item.file
                    )
                }

                // The text is only shown when the message has no attached file
                holder.setGone(R.id.content_tv, EmptyCheckUtils.isNotEmpty(item.file))
                holder.setText(R.id.content_tv,item.content)

                // The image grid is hidden when the comment has no files.
                holder.setGone(R.id.recyclerView10, EmptyCheckUtils.isEmpty2(item.comment.files))

                // Builds either a DataX or a CommentBack from the item and passes it to the
                // presenter's comment dialog. type stays 0 for types 5 to 8, becomes 2 for 10 and
                // 11, and becomes 1 for 13 and 14. Any other item type leaves both objects null,
                // so no dialog opens.
                holder.getView<TextView>(R.id.textView398).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        var type = 0
                        var content: PublishComment.Data.DataX? = null
                        var back: PublishComment.Data.DataX.CommentBack? = null
                        // Odd/first type of each pair replies to the comment, the second to a reply
                        when (item.type) {
                            5, 7 -> if (item.type == 5) {
                                // Only sub_iid, from_member_id, nick_name and iid carry item data.
                                // The other constructor arguments are empty strings, empty lists,
                                // zeros and a 1, in the order the constructor expects.
                                content =
                                    PublishComment.Data.DataX(
                                        0,
                                        "",
                                        ArrayList(),
                                        "",
                                        "",
                                        1,
                                        ArrayList(),
                                        "",
                                        item.sub_iid,
                                        item.from_member_id,
                                        item.nick_name,
                                        item.iid,0,0)
                            } else if (item.type == 7) {
                                // second_iid is converted with toInt. from_member_id and nick_name
                                // are each passed in two argument positions.
                                back = PublishComment.Data.DataX.CommentBack(
                                    "",
                                    "",
                                    item.second_iid.toInt(),
                                    "",
                                    1,
                                    null,
                                    item.from_member_id,
                                    item.nick_name,
                                    item.sub_iid,
                                    item.from_member_id,
                                    item.nick_name
                                )
                            }
                            6, 8 -> if (item.type == 6) {
                                content =
                                    PublishComment.Data.DataX(
                                        0,
                                        "",
                                        ArrayList(),
                                        "",
                                        "",
                                        1,
                                        ArrayList(),
                                        "",
                                        item.sub_iid,
                                        item.from_member_id,
                                        item.nick_name,
                                        item.iid,0,0)
                            } else if (item.type == 8) {
                                back = PublishComment.Data.DataX.CommentBack(
                                    "",
                                    "",
                                    item.second_iid.toInt(),
                                    "",
                                    1,
                                    null,
                                    item.from_member_id,
                                    item.nick_name,
                                    item.sub_iid,
                                    item.from_member_id,
                                    item.nick_name
                                )
                            }
                            10, 11 -> if (item.type == 10) {
                                content =
                                    PublishComment.Data.DataX(
                                        0,
                                        "",
                                        ArrayList(),
                                        "",
                                        "",
                                        1,
                                        ArrayList(),
                                        "",
                                        item.sub_iid,
                                        item.from_member_id,
                                        item.nick_name,
                                        item.iid,0,0)
                                type = 2
                            } else if (item.type == 11) {
                                back = PublishComment.Data.DataX.CommentBack(
                                    "",
                                    "",
                                    item.second_iid.toInt(),
                                    "",
                                    1,
                                    null,
                                    item.from_member_id,
                                    item.nick_name,
                                    item.sub_iid,
                                    item.from_member_id,
                                    item.nick_name
                                )
                                type = 2
                            }
                            13, 14 -> if (item.type == 13) {
                                content =
                                    PublishComment.Data.DataX(
                                        0,
                                        "",
                                        ArrayList(),
                                        "",
                                        "",
                                        1,
                                        ArrayList(),
                                        "",
                                        item.sub_iid,
                                        item.from_member_id,
                                        item.nick_name,
                                        item.iid,0,0)
                                type = 1
                            } else if (item.type == 14) {
                                back = PublishComment.Data.DataX.CommentBack(
                                    "",
                                    "",
                                    item.second_iid.toInt(),
                                    "",
                                    1,
                                    null,
                                    item.from_member_id,
                                    item.nick_name,
                                    item.sub_iid,
                                    item.from_member_id,
                                    item.nick_name
                                )
                                type = 1
                            }
                        }
                        // Each branch above assigns only one of the two objects, so at most one is
                        // non-null, and content is checked first.
                        if (content != null) {
                            mPresenter.showCommentDialog(
                                this@MessageCommentMessageActivity, content, type
                            )
                        } else if (back != null) {
                            mPresenter.showCommentDialog(this@MessageCommentMessageActivity, back, type)
                        }
                    }
                })

                // Tapping the avatar opens PresonDetailActivity for the sender, using the sender's
                // header picture, nick name, sex as a string, from_member_id and the fixed string
                // "0".
                imageView.setOnClickListener {
                    PresonDetailActivity.launcher.start(
                        context, MyBean(
                            item.header_pic,
                            item.nick_name,
                            "0",
                            item.sex.toString(),
                            item.from_member_id
                        )
                    )
                }

                // A new three-column grid layout manager and binder adapter are created on every
                // bind. Three columns fit the three-image cap of buildImageList, so five files
                // still fill a single row of three.
                val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView10)
                recyclerView.setLayoutManager(
                    GridLayoutManager(
                        context,
                        3,
                        OrientationHelper.VERTICAL,
                        false
                    )
                )
                // This local adapter shadows the activity's adapter field for the rest of convert.
                val adapter =
                    com.chad.library.adapter.base.BaseBinderAdapter()
                adapter.addItemBinder(
                    ImageBean::class.java,
                    HomeMapImageBinder()
                )
                var lis = buildImageList(item.comment.files)
                recyclerView.setAdapter(adapter)
                adapter.setList(lis)

                // Loads the sender's header picture as a circle, falling back to the sex-based
                // placeholder chosen above.
                with(me.bzcoder.easyglide.EasyGlide) {
                    imageView.loadCircleImage(context, item.header_pic, avatar)
                }
                // Reads the logged-in user. When UserHelper returns null, the bean?.apply blocks
                // skip and nothing opens. Inside apply, header_pic, nick_name, sexCode and
                // member_id resolve to the current user's fields, and only item.iid comes from the
                // row.
                holder.itemView.setOnClickListener { v ->
                    val bean = UserHelper.getUserInfo()
                    // Chooses the screen by type: 5/7 open RedPacketDetailActivity, 6/8 open
                    // HelpDetailActivity, 10/11 open PingjiaDetailActivity, and 13/14 open
                    // DynamicDetailActivity. Every other type falls back to
                    // RedPacketDetailActivity.
                    when (item.type) {
                        5, 7 -> {
                            // This branch and the fallback also pass signature and age, converted
                            // with toInt. The 6/8 branch omits both, and the 10/11 and 13/14
                            // branches also omit member_id.
                            bean?.apply {
                                RedPacketDetailActivity.launcher.start(
                                    this@MessageCommentMessageActivity, MyBean(
                                        header_pic,
                                        nick_name,
                                        item.iid.toString(),
                                        sexCode.toString(),
                                        member_id,
                                        signature,
                                        age.toInt()
                                    )
                                )
                            }
                        }
                        6, 8 ->bean?.apply {
                            HelpDetailActivity.launcher.start(
                                this@MessageCommentMessageActivity, MyBean(
                                    header_pic,
                                    nick_name,
                                    item.iid.toString(),
                                    sexCode.toString(),
                                    member_id
                                )
                            )
                        }
                        10, 11 ->bean?.apply {
                            PingjiaDetailActivity.launcher.start(
                                this@MessageCommentMessageActivity, MyBean(
                                    header_pic,
                                    nick_name,
                                    item.iid.toString(),
                                    sexCode.toString()
                                )
                            )
                        }
                        13, 14 ->bean?.apply {
                            DynamicDetailActivity.launcher.start(
                                this@MessageCommentMessageActivity, MyBean(
                                    header_pic,
                                    nick_name,
                                    item.iid.toString(),
                                    sexCode.toString()
                                )
                            )
                        }
                        else -> {
                            bean?.apply {
                                RedPacketDetailActivity.launcher.start(
                                    this@MessageCommentMessageActivity, MyBean(
                                        header_pic,
                                        nick_name,
                                        item.iid.toString(),
                                        sexCode.toString(),
                                        member_id,
                                        signature,
                                        age.toInt()
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        // Turns on the library's item animation for the outer list.
        adapter.animationEnable = true
        recyclerView.adapter = adapter
    }

    // At most the first three images are shown
    private fun buildImageList(paths: List<String>): MutableList<ImageBean> {
        val list = mutableListOf<ImageBean>()
        paths.forEachIndexed { index, s ->
            if (index < 3) {
                list.add(ImageBean(s))
            }
        }
        return list
    }

    private class EmptyItemClickListener : com.chad.library.adapter.base.listener.OnItemClickListener {
        override fun onItemClick(
            baseQuickAdapter: BaseQuickAdapter<*, *>,
            view: View,
            i: Int
        ) {
            // Item clicks do nothing
        }
    }

    // No extras are read, matching launcher.start, which attaches none.
    override fun initBundle(bundle: Bundle?) {
    }

    override fun getLayoutResId():Int {
        return R.layout.activity_comment_message_layout
    }

    // Supplies the presenter used for page requests and comment dialogs.
    override fun createPresenter()= MessageListPresenter()

    override fun onStart() {
        super.onStart()
    }

    // String resource used as the screen title.
    override fun getTitleRes():Int {
        return R.string.pinlunxiaoxi
    }

    // Events delivered to this screen are ignored.
    override fun handleEvent(data: ResultData<*>?) {

    }

    // Entry point used by other screens. It builds a plain Intent for this activity with no extras
    // or flags.
    companion object launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, MessageCommentMessageActivity::class.java))
        }
    }
}
