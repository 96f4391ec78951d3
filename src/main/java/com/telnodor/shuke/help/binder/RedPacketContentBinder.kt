/*
 * Binds one summary line of the red packet list: the title, a fixed red-packet label, then the
 * content when it is present. For example, title "3" with empty content gives "3 个红包 ", with the
 * trailing space kept, because only the content part is dropped.
 */
package com.telnodor.shuke.help.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.base.library.util.EmptyCheckUtils.isEmpty2
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.binding.RedPacketGetListCenterBinding as RedPacketGetListCenterLayoutBinding

class RedPacketContentBinder : QuickViewBindingItemBinder<ContentBean, RedPacketGetListCenterLayoutBinding>() {
    override fun convert(holder: BinderVBHolder<RedPacketGetListCenterLayoutBinding>, data: ContentBean) {
        holder.viewBinding.contentText.run {
            text = data.title + " 个红包 " + if (isEmpty2(data.content)) "" else data.content
        }
    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int,
    ): RedPacketGetListCenterLayoutBinding {
        return RedPacketGetListCenterLayoutBinding.inflate(layoutInflater, parent, false)
    }
}
