/*
 * Binds one entry of the map help list into its row: avatar, nickname, signature, help text, a
 * thumbnail from the first help file, and a chat opener on textView150. Visibility of the video
 * mark, the thumbnail and the signature is set on every bind from the item alone.
 * MapHelpClickListener keeps the bound item and turns it into a MyBean for LoginManager.openChat
 * when clicked.
 */
package com.telnodor.shuke.help.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.bean.login.MyBean
import com.telnodor.shuke.help.binding.HomeMapHelpBinding as ItemHomeMapHelpLayoutBinding
import com.telnodor.shuke.help.login.LoginManager
import com.telnodor.shuke.help.util.ActivityFinder
import com.telnodor.shuke.help.util.UserHelper
import com.base.library.util.EmptyCheckUtils
import me.bzcoder.easyglide.EasyGlide.loadRoundCornerImage

class MapHelpBinder : QuickViewBindingItemBinder<MapHelpBean.Data.DataX, ItemHomeMapHelpLayoutBinding>() {
    override fun convert(
        holder: BinderVBHolder<ItemHomeMapHelpLayoutBinding>,
        data: MapHelpBean.Data.DataX
    ) {
        UserHelper.loadAvatar(holder.viewBinding.imageView50,data.header_pic,data.sex)
        holder.viewBinding.textView145.text = data.nick_name
        holder.viewBinding.textView146.text = data.signature
        holder.viewBinding.textView149.text = data.help_content
        // shipin is visible unless help_file_type is exactly the string "1", so a null or any
        // other value shows it.
        holder.setVisible(R.id.shipin,data.help_file_type!="1")
        // Only the first file is used as the thumbnail. With no files, a load is still issued and
        // the view is hidden further down.
        if (EmptyCheckUtils.isNotEmpty(data.help_files)){
            holder.viewBinding.imageView51.loadRoundCornerImage(context, data.help_files[0])
        }else{
            holder.viewBinding.imageView51.loadRoundCornerImage(context, "")
        }
        holder.viewBinding.textView150.setOnClickListener(MapHelpClickListener(data))
        holder.setVisible(R.id.imageView51,EmptyCheckUtils.isNotEmpty(data.help_files))
        holder.setVisible(R.id.textView146,EmptyCheckUtils.isNotEmpty(data.signature))
    }

    /**
     * Does nothing when no Activity is found from the clicked view. The MyBean always carries "0"
     * as its third value.
     */
    class MapHelpClickListener(private val data: MapHelpBean.Data.DataX) : View.OnClickListener {
        override fun onClick(v: View) {
            ActivityFinder.findActivity(v)?.let {
                val myBean = MyBean(
                    data.header_pic,
                    data.nick_name,
                    "0",
                    data.sex.toString(),
                    data.member_id,
                    data.signature,
                    data.age
                )

                LoginManager.openChat(it, myBean)
            }
        }
    }
    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): ItemHomeMapHelpLayoutBinding {
        return ItemHomeMapHelpLayoutBinding.inflate(layoutInflater,parent,false)
    }
}
