/*
 * Binds a header with two horizontal avatar strips: recommended users from data.tuijian_user, and
 * replying users from data.xiaoxi.user with a reply count. Each convert call builds new layout
 * managers and adapters over copies of the lists. The bean's two lists decide visibility: the
 * first strip and the add-friend icon hide when tuijian_user is empty, and the reply block hides
 * when xiaoxi.user is empty.
 */
package com.telnodor.shuke.help.home.binder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.KpHomeFirstBean
import com.telnodor.shuke.help.binding.KpFirstAvatarHeaderBinding
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class FirstAvatarHeaderBinder : QuickViewBindingItemBinder<KpHomeFirstBean.Data, KpFirstAvatarHeaderBinding>() {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BinderVBHolder<KpFirstAvatarHeaderBinding>, data: KpHomeFirstBean.Data) {

        holder.viewBinding.recyclerView.layoutManager = LinearLayoutManager(this@FirstAvatarHeaderBinder.context, LinearLayoutManager.HORIZONTAL, false)
        // toMutableList hands the adapter its own copy, so changes made through the adapter do not
        // touch the bean's list.
        val firstAdapter = RecommendAvatarAdapter(data,R.layout.item_item_image_avater,data.tuijian_user.toMutableList())
        holder.viewBinding.recyclerView.adapter = firstAdapter

        // Views are hidden for an empty list and shown again when the data fills in.
        if (EmptyCheckUtils.isEmpty2(data.tuijian_user)) {
            holder.viewBinding.recyclerView.visibility = View.GONE
            holder.viewBinding.addFriendIcon.visibility = View.GONE
        } else {
            holder.viewBinding.recyclerView.visibility = View.VISIBLE
            holder.viewBinding.addFriendIcon.visibility = View.VISIBLE
        }

        // Only linearLayout is toggled here; secondRecyclerView still gets its adapter below even
        // when the list is empty.
        if (EmptyCheckUtils.isEmpty2(data.xiaoxi.user)) {
            holder.viewBinding.linearLayout.visibility = View.GONE
        } else {
            holder.viewBinding.linearLayout.visibility = View.VISIBLE
        }


        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // With stackFromEnd false, items are laid out from the start, so adapter position 0 is the
        // leftmost avatar.
        layoutManager.stackFromEnd = false
        holder.viewBinding.secondRecyclerView.layoutManager = layoutManager
        val adapter = AvatarItemAdapter(data,R.layout.item_item_item_image_avater,data.xiaoxi.user.toMutableList())
        holder.viewBinding.recyclerView.adapter = firstAdapter
        holder.viewBinding.secondRecyclerView.adapter = adapter
        // The number comes from xiaoxi.count, not from the list size, so it can differ from the
        // number of avatars shown, e.g. count 12 with 5 avatars reads "12位家人回复".
        holder.viewBinding.replyCountText.text = "${data.xiaoxi.count}位家人回复"
    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater, parent: ViewGroup,
        viewType: Int
    ): KpFirstAvatarHeaderBinding {
        return KpFirstAvatarHeaderBinding.inflate(layoutInflater, parent, false)
    }

    /**
     * Shows reply users as circular avatars and zeroes the margins of the item at adapter position
     * 0.
     */
    class AvatarItemAdapter(data: KpHomeFirstBean.Data, layoutId: Int, list: MutableList<KpHomeFirstBean.Xiaoxi.TuiJianUser>)
        : BaseQuickAdapter<KpHomeFirstBean.Xiaoxi.TuiJianUser, BaseViewHolder>(layoutId, list) {
        override fun convert(holder: BaseViewHolder, item: KpHomeFirstBean.Xiaoxi.TuiJianUser) {
            holder.getView<ImageView>(R.id.image).loadCircleImage(context, item.avatar)
            // adapterPosition is read at bind time; only position 0 is changed here, and other
            // positions keep whatever margins their view already has.
            if (holder.adapterPosition == 0) {
                // The first avatar has no margins
                setViewMargins(holder.itemView, 0, 0, 0, 0)
            }
        }

        /**
         * Values go straight to setMargins, so they are pixels; when the view's params are not
         * MarginLayoutParams, the call does nothing, and requestLayout is needed for the new
         * margins to take effect.
         */
        fun setViewMargins(
            v: View, left: Int, top: Int, right: Int,
            bottom: Int
        ) {
            val layoutParams = v.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                val marginLayoutParams = layoutParams
                marginLayoutParams.setMargins(left, top, right, bottom)
                v.requestLayout()
            }
        }
    }

    /**
     * Shows recommended users as circular avatars, with no margin adjustment.
     */
    class RecommendAvatarAdapter(data: KpHomeFirstBean.Data, layoutId: Int, list: MutableList<KpHomeFirstBean.Data.TuiJianUser>)
        : BaseQuickAdapter<KpHomeFirstBean.Data.TuiJianUser, BaseViewHolder>(layoutId, list) {
        override fun convert(holder: BaseViewHolder, item: KpHomeFirstBean.Data.TuiJianUser) {
            holder.getView<ImageView>(R.id.image).loadCircleImage(context, item.avatar)
        }
    }

}
