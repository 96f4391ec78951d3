/*
 * Binds a single extra cell of the group-detail grid whose string data is never read; tapping the
 * cell opens SelectContactActivity from the adapter's context.
 */
package com.telnodor.shuke.help.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.binding.MessageImageViewMoreBinding as ItemMessageImageViewMoreLayoutBinding
import com.telnodor.shuke.help.easeui.chat.activity.GroupDetailActivity
import com.telnodor.shuke.help.view.activity.kp_person.SelectContactActivity

class SelectContactBinder : QuickViewBindingItemBinder<String, ItemMessageImageViewMoreLayoutBinding>() {


    override fun convert(holder: BinderVBHolder<ItemMessageImageViewMoreLayoutBinding>, data: String) {


        holder.itemView.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // The adapter's context must be a GroupDetailActivity; in any other host this cast
                // throws ClassCastException when the cell is tapped.
                SelectContactActivity.start(context as GroupDetailActivity)
            }
        })

    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemMessageImageViewMoreLayoutBinding {
        // attachToParent is false so the RecyclerView alone adds the inflated cell to the list.
        return ItemMessageImageViewMoreLayoutBinding.inflate(layoutInflater, parent, false)
    }


}
