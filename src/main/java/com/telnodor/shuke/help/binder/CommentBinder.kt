/*
 * Renders one reply row under a comment and routes its taps to the comment presenter of the
 * hosting detail screen. convert builds the reply line with a clickable recipient nickname and
 * shows the delete view only to the reply's author. It points every tap listener at handleClick.
 * handleClick walks the view's context back to its Activity with findActivity, then calls the
 * presenter for one of four detail activity types. It passes the reply item and this binder's
 * dataType along.
 */
package com.telnodor.shuke.help.binder

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.library.activity.BaseActivity
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.PublishComment
import com.telnodor.shuke.help.binding.HelpDetailCommentBackBinding as ItemHelpDetailCommentBackBinding
import com.telnodor.shuke.help.util.DialogUtils
import com.telnodor.shuke.help.util.ToastUtils
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.presenter.CommentPresenter
import com.telnodor.shuke.help.view.activity.home.DynamicDetailActivity
import com.telnodor.shuke.help.view.activity.home.HelpDetailActivity
import com.telnodor.shuke.help.view.activity.home.PingjiaDetailActivity
import com.telnodor.shuke.help.view.activity.home.RedPacketDetailActivity
import com.telnodor.shuke.help.view.wight.span.ClickSpan

/**
 * dataType is not read here; it is forwarded unchanged to every CommentPresenter call so the
 * presenter knows which kind of content the reply belongs to.
 */
class CommentBinder(val dataType: Int) :
    QuickViewBindingItemBinder<PublishComment.Data.DataX.CommentBack, ItemHelpDetailCommentBackBinding>() {

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemHelpDetailCommentBackBinding {
        return ItemHelpDetailCommentBackBinding.inflate(layoutInflater, parent, false)
    }

    override fun convert(
        binderVBHolder: BinderVBHolder<ItemHelpDetailCommentBackBinding>,
        data: PublishComment.Data.DataX.CommentBack
    ) {
        val viewBinding = binderVBHolder.viewBinding
        viewBinding.textView158.text = data.from_member_nick_name

        // Example: to_member_nick_name "Ann" and comment "hi" give "回复Ann:hi", so the nickname
        // search below finds "Ann" at index 2.
        val build = "回复${data.to_member_nick_name}:${data.comment}"
        var spanBuild = SpannableStringBuilder(build)

        // 回复对象的昵称可点击
        var findTo = spanBuild.indexOf(data.to_member_nick_name, 0)
        // The span covers only the first match of the nickname, from findTo up to findTo plus its
        // length, so in the example it covers characters 2 to 5.
        spanBuild.setSpan(object : ClickSpan() {
            override fun onClick(widget: View) {
                ToastUtils.showTextToast("nihao")
            }
        }, findTo, findTo + data.to_member_nick_name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        viewBinding.textView162.text = spanBuild
        // LinkMovementMethod routes touches on the text to clickable spans; without it the
        // nickname span would never receive its click.
        viewBinding.textView162.movementMethod = LinkMovementMethod.getInstance()

        viewBinding.textView163.text = data.comment_date
        // bool is true, which hides the delete view, when no user is logged in, the user has an
        // empty member_id, or that id differs from from_member_id. Example: logged-in member_id
        // "42" and from_member_id "42" give false, so textView164 stays visible.
        val bool = !(EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo())
                && (EmptyCheckUtils.isNotEmpty(UserHelper.getUserInfo()?.member_id)
                && UserHelper.getUserInfo()?.member_id == data.from_member_id))

        // Each listener reads adapterPosition when the tap happens, not when the row is bound, so
        // the position follows the row if items move after binding.
        viewBinding.textView158.setOnClickListener {
            handleClick(it, binderVBHolder.adapterPosition)
        }
        viewBinding.textView164.setOnClickListener {
            handleClick(it, binderVBHolder.adapterPosition)
        }
        viewBinding.textView160.setOnClickListener {
            handleClick(it, binderVBHolder.adapterPosition)
        }

        binderVBHolder.setGone(R.id.textView164, bool)
        // A tap anywhere on the row is treated as a tap on the reply view, textView160.
        binderVBHolder.itemView.setOnClickListener {
            handleClick(viewBinding.textView160, binderVBHolder.adapterPosition)
        }
    }

    /**
     * The view's id picks the action, and the activity found from the view's context decides which
     * presenter receives it.
     */
    private fun handleClick(view: View?, position: Int) {
        val findActivity = findActivity(view)
        // Only textView164 (delete) and textView160 (reply) have branches; a click passed in from
        // textView158 falls through with no effect.
        when (view?.id) {

            // Tapping textView164 first shows a confirmation dialog with title, message and two
            // button labels from string resources.
            R.id.textView164 -> {
                DialogUtils.showConfirmDialog(
                    findActivity,
                    context.getString(R.string.tishi),
                    context.getString(R.string.shifouqueren),
                    context.getString(R.string.quxiao),
                    context.getString(R.string.queding),
                    object : DialogUtils.DialogClickListener {
                        override fun onCancel() {
                            // data here is the adapter's own item list indexed by position, not
                            // the convert parameter, so the item is looked up again at tap time.
                            val dataX = data[position] as PublishComment.Data.DataX.CommentBack
                            // Only these four activity types are handled, and each one's
                            // getPresenter() is cast to CommentPresenter; a host of any other type
                            // makes the tap do nothing.
                            if (findActivity is HelpDetailActivity) {
                                (findActivity.getPresenter() as CommentPresenter).deleteCommentBack(dataX, dataType)
                            }
                            if (findActivity is DynamicDetailActivity) {
                                (findActivity.getPresenter() as CommentPresenter).deleteCommentBack(dataX, dataType)
                            }
                            if (findActivity is RedPacketDetailActivity) {
                                (findActivity.getPresenter() as CommentPresenter).deleteCommentBack(dataX, dataType)
                            }
                            if (findActivity is PingjiaDetailActivity) {
                                (findActivity.getPresenter() as CommentPresenter).deleteCommentBack(dataX, dataType)
                            }
                        }

                        override fun onConfirm() {}
                    })
            }

            // A reply tap, including one forwarded from the row itself, asks the host's presenter
            // to open its comment dialog for this reply.
            R.id.textView160 -> {
                val dataX = data[position] as PublishComment.Data.DataX.CommentBack
                if (findActivity is HelpDetailActivity) {
                    (findActivity.getPresenter() as CommentPresenter).showCommentDialog(
                        findActivity as BaseActivity,
                        dataX,
                        dataType
                    )
                }
                if (findActivity is DynamicDetailActivity) {
                    (findActivity.getPresenter() as CommentPresenter).showCommentDialog(
                        findActivity as BaseActivity,
                        dataX,
                        dataType
                    )
                }
                if (findActivity is RedPacketDetailActivity) {
                    (findActivity.getPresenter() as CommentPresenter).showCommentDialog(
                        findActivity as BaseActivity,
                        dataX,
                        dataType
                    )
                }
                if (findActivity is PingjiaDetailActivity) {
                    (findActivity.getPresenter() as CommentPresenter).showCommentDialog(
                        findActivity as BaseActivity,
                        dataX,
                        dataType
                    )
                }
            }
        }
    }

    /**
     * Unwraps ContextWrapper layers through baseContext until an Activity appears, so views
     * inflated with a wrapped or themed context still reach their screen; it returns null for a
     * null view or when no Activity is in the chain.
     */
    fun findActivity(view: View?): Activity? {
        var context: Context? = view?.context
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = context.baseContext
        }
        return null
    }
}
