/*
 * Renders each ImageBean as a thumbnail with 10dp corners, converted to pixels for the screen
 * density; there is no click or selection handling.
 */
package com.telnodor.shuke.help.binder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.binding.HomeMapImageBinding
import com.telnodor.shuke.help.bean.home.ImageBean
import me.bzcoder.easyglide.EasyGlide.loadRoundCornerImage
import net.lucode.hackware.magicindicator.buildins.UIUtil

class HomeMapImageBinder : QuickViewBindingItemBinder<ImageBean, HomeMapImageBinding>() {
    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): HomeMapImageBinding = HomeMapImageBinding.inflate(
        layoutInflater, parent, false
    )

    override fun convert(holder: BinderVBHolder<HomeMapImageBinding>, data: ImageBean) {
        // The url goes to the loader unchanged, without the storage-host prefix that
        // CircleVideoDetailBinder adds.
        holder.viewBinding.image.loadRoundCornerImage(
            context,
            data.imageUrl,
            UIUtil.dip2px(context, 10.0)
        )
    }
}
