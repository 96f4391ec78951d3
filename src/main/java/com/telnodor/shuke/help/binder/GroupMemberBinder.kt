/*
 * Fills a group-member grid item: the member's head_img_url goes into the image view as a circular
 * picture, the name goes into the text view, and taps on the item are swallowed.
 */
package com.telnodor.shuke.help.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.bean.kpBean.GroupDetailBean
import com.telnodor.shuke.help.binding.ItemMessageImageViewBinding as ItemMessageImageViewLayoutBinding
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class GroupMemberBinder : QuickViewBindingItemBinder<GroupDetailBean.Data.Datalist, ItemMessageImageViewLayoutBinding>() {

    override fun convert(holder: BinderVBHolder<ItemMessageImageViewLayoutBinding>, data: GroupDetailBean.Data.Datalist) {

        holder.viewBinding.image.loadCircleImage(context,data.head_img_url)

        holder.viewBinding.text.text = data.name

        // Consumes the click without doing anything
        holder.itemView.setOnClickListener { }

    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemMessageImageViewLayoutBinding {
        // The parent is passed only so the root gets matching layout params; attachToParent stays
        // false because the RecyclerView adds the item view itself.
        return ItemMessageImageViewLayoutBinding.inflate(layoutInflater, parent, false)
    }


}
