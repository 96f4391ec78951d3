/*
 * Binds one top-level comment in a BaseBinderAdapter list: avatar, nickname, date and text, plus
 * two nested lists built afresh on every bind. One list holds the attached image urls; the other
 * holds replies, capped at two, with a MoreDataBean standing for the rest. Clicks on the avatar,
 * nickname, delete and reply views all go through handleChildClick, which finds the hosting
 * Activity and calls the CommentPresenter of one of four detail activities. Set commentType
 * through setCommentType before rows are bound, because it is copied into each reply binder at
 * bind time and read again when a reply dialog opens.
 */
package com.telnodor.shuke.help.binder

import android.app.Activity
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.activity.BaseActivity
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.BigImageBean
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.home.MoreDataBean
import com.telnodor.shuke.help.bean.home.PublishComment
import com.telnodor.shuke.help.binding.HelpDetailCommentItemBinding
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.presenter.CommentPresenter
import com.telnodor.shuke.help.view.activity.home.DynamicDetailActivity
import com.telnodor.shuke.help.view.activity.home.HelpDetailActivity
import com.telnodor.shuke.help.view.activity.home.PingjiaDetailActivity
import com.telnodor.shuke.help.view.activity.home.RedPacketDetailActivity
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class CommentBinder2: QuickViewBindingItemBinder<PublishComment.Data.DataX, HelpDetailCommentItemBinding>() {

    /**
     * Stays 0 until setCommentType is called. Each CommentBinder gets the value current at bind
     * time, while reply dialogs read it at click time.
     */
    private var commentType = 0

    /**
     * Wraps each url in an ImageBean in list order; an empty list gives an empty result.
     */
    private fun toImageBeans(list: List<String>): List<ImageBean> {
        val list1: MutableList<ImageBean> = ArrayList()
        for (s in list) {
            list1.add(ImageBean(s))
        }
        return list1
    }

    /**
     * Gets the clicked view and the holder's adapter position read at click time. NO_POSITION, as
     * during a row's removal or before layout, returns at once, so getItem never receives it.
     */
    private fun handleChildClick(view: View?, position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        val activity = findActivity(view)
        val viewId = view?.id
        // && binds tighter than ||, so this matches the avatar or the nickname, and neither starts
        // any action.
        if (viewId != null && viewId == R.id.imageView55 || viewId != null && viewId == R.id.textView158) {
            // avatar and nickname clicks need no action here
        } else if (viewId != null && viewId == R.id.textView164) {
            // Deletion waits for confirmation; the item is captured when the row is clicked and
            // its current position is looked up on confirm.
            val clickedItem = adapter.getItem(position)
            DialogUtils.showConfirmDialog(
                activity,
                context.getString(R.string.tishi),
                context.getString(R.string.shanchupinglunhou),
                context.getString(R.string.quxiao),
                context.getString(R.string.queding),
                object : DialogUtils.DialogClickListener {
                    override fun onConfirm() {}

                    // The right button, 确定, calls onCancel (DialogUtils' left/right order).
                    override fun onCancel() {
                        val currentPosition = adapter.data.indexOf(clickedItem)
                        // indexOf compares with equals and gives -1 when the comment left the list
                        // while the dialog was open; then nothing is deleted.
                        if (currentPosition == -1) return
                        val dataX = clickedItem as PublishComment.Data.DataX
                        // HelpDetailActivity and RedPacketDetailActivity call deleteComment,
                        // DynamicDetailActivity calls deletePublishComment and
                        // PingjiaDetailActivity calls deleteEstimateComment. Any other host, or a
                        // null activity, gets no call.
                        if (activity is HelpDetailActivity) {
                            (activity.presenter as CommentPresenter).deleteComment(dataX, currentPosition)
                        } else if (activity is DynamicDetailActivity) {
                            (activity.presenter as CommentPresenter).deletePublishComment(dataX, currentPosition)
                        } else if (activity is RedPacketDetailActivity) {
                            (activity.presenter as CommentPresenter).deleteComment(dataX, currentPosition)
                        } else if (activity is PingjiaDetailActivity) {
                            (activity.presenter as CommentPresenter).deleteEstimateComment(dataX, currentPosition)
                        }
                    }
                })
        } else if (viewId != null && viewId == R.id.textView160) {
            // textView160 opens the reply dialog: all four hosts make the same showCommentDialog
            // call with the row's comment and the current commentType, and any other host does
            // nothing.
            if (activity is HelpDetailActivity) {
                (activity.presenter as CommentPresenter).showCommentDialog(
                    activity as BaseActivity,
                    adapter.getItem(position),
                    commentType
                )
            } else if (activity is DynamicDetailActivity) {
                (activity.presenter as CommentPresenter).showCommentDialog(
                    activity as BaseActivity,
                    adapter.getItem(position),
                    commentType
                )
            } else if (activity is RedPacketDetailActivity) {
                (activity.presenter as CommentPresenter).showCommentDialog(
                    activity as BaseActivity,
                    adapter.getItem(position),
                    commentType
                )
            } else if (activity is PingjiaDetailActivity) {
                (activity.presenter as CommentPresenter).showCommentDialog(
                    activity as BaseActivity,
                    adapter.getItem(position),
                    commentType
                )
            }
        }
    }
    /**
     * Walks the ContextWrapper chain through baseContext until it reaches an Activity, because a
     * view's context may wrap the Activity, for example in a ContextThemeWrapper. Returns null for
     * a null view or when the chain ends without one.
     */
    fun findActivity(view: View?): Activity? {
        return if (view != null) {
            var context = view.context
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                context = context.baseContext
            }
            null
        } else {
            null
        }
    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): HelpDetailCommentItemBinding {
        // attachToRoot is false so the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        return HelpDetailCommentItemBinding.inflate(layoutInflater, parent, false)
    }

    /**
     * Rows already bound keep the value their reply binder was built with until they are bound
     * again.
     */
    fun setCommentType(type: Int) {
        commentType = type
    }

    override fun convert(holder: BinderVBHolder<HelpDetailCommentItemBinding>, data: PublishComment.Data.DataX) {
        holder.viewBinding.imageView55.loadCircleImage(
            context,
            data.header_pic
        )
        holder.viewBinding.textView158.text = data.nick_name
        holder.viewBinding.textView159.text = data.comment_date
        holder.viewBinding.textView161.text = data.comment
        // A new adapter on each bind means nothing from a recycled row's previous comment
        // survives. BigImageBean items are drawn by BigImageBinder and ImageBean items by
        // CircleImageBinder.
        val imageAdapter = com.chad.library.adapter.base.BaseBinderAdapter()
        imageAdapter.addItemBinder(BigImageBean::class.java, BigImageBinder())
        imageAdapter.addItemBinder(ImageBean::class.java, CircleImageBinder())
        val imageList: MutableList<Any> = ArrayList()
        val recyclerView = holder.viewBinding.recyclerView2
        // Keeps this inner list out of nested scrolling with the outer list.
        recyclerView.isNestedScrollingEnabled = false
        if (EmptyCheckUtils.isNotEmpty(data.files)) {
            // One url gives a single BigImageBean in a vertical list. Four urls give four
            // ImageBeans in a 3-column grid, as rows of 3 and 1. With no files the layout manager
            // is left as it was, and the empty list is hidden below.
            if (data.files.size == 1) {
                recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                imageList.add(BigImageBean(data.files[0]))
            } else {
                recyclerView.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
                val imageBeanList = toImageBeans(data.files)
                imageList.addAll(imageBeanList)
            }
        }
        imageAdapter.setList(imageList)
        recyclerView.adapter = imageAdapter
        // Reply rows are CommentBack items drawn by a CommentBinder built with the current
        // commentType, and the trailing MoreDataBean is drawn by CommentExpandBinder.
        val commentAdapter = com.chad.library.adapter.base.BaseBinderAdapter()
        commentAdapter.addItemBinder(
            PublishComment.Data.DataX.CommentBack::class.java,
            CommentBinder(commentType)
        )
        commentAdapter.addItemBinder(
            MoreDataBean::class.java,
            CommentExpandBinder()
        )
        val recyclerView2 = holder.viewBinding.recyclerView3
        recyclerView2.isNestedScrollingEnabled = false
        recyclerView2.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val list = ArrayList<Any>()
        // Example: 5 replies add the first two, then MoreDataBean(3, data, false) for the three
        // not shown. With exactly 2 replies the else branch adds both and no MoreDataBean.
        if (EmptyCheckUtils.isNotEmpty(data.comment_back) && data.comment_back.size > 2) {
            // show the first two replies and a "more" entry for the rest
            for (item in data.comment_back) {
                list.add(item)
                if (list.size >= 2) {
                    break
                }
            }
            list.add(
                MoreDataBean(
                    data.comment_back.size - 2,
                    data, false
                )
            )
        } else {
            // comment_back may be null here, as the visibility check below also allows.
            if (data.comment_back != null) list.addAll(data.comment_back)
        }
        commentAdapter.setList(list)
        recyclerView2.adapter = commentAdapter
        // Each listener reads holder.adapterPosition when clicked, not at bind time, so the
        // position still matches after rows above are inserted or removed.
        holder.viewBinding.imageView55.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                handleChildClick(view, holder.adapterPosition)
            }
        })
        holder.viewBinding.textView158.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                handleChildClick(view, holder.adapterPosition)
            }
        })
        holder.viewBinding.textView164.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                handleChildClick(view, holder.adapterPosition)
            }
        })
        holder.viewBinding.textView160.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                handleChildClick(view, holder.adapterPosition)
            }
        })
        // The delete view is gone when there is no user info, when the user's member_id is empty,
        // or when it differs by equals from the comment's member_id; only the comment's author
        // sees it.
        holder.setGone(
            R.id.textView164,
            !EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo()) || (!EmptyCheckUtils.isNotEmpty(
                UserHelper.getUserInfo()?.member_id
            ) || UserHelper.getUserInfo()?.member_id != data.member_id)
        )

        // The reply list is hidden for a null or empty comment_back, which matches the empty list
        // set above.
        holder.setGone(
            R.id.recyclerView3,
            data.comment_back == null || data.comment_back.isEmpty()
        )
        // In the same way, the image list is hidden when files is null or empty.
        holder.setGone(
            R.id.recyclerView2,
            data.files == null || data.files.isEmpty()
        )
    }

}
