/*
 * Shows each string in the list as a circular image in the row's image view, loaded through
 * EasyGlide's loadCircleImage with the adapter's context.
 */
package com.telnodor.shuke.help.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sdk.cp.R
import com.telnodor.shuke.help.bean.login.HelpOrderBean
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class AvatarAdapter(helpOrder: HelpOrderBean.Data.DataX, resLayoutId: Int, data:
MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(resLayoutId, data) {

    override fun convert(holder: BaseViewHolder, item: String) {

        holder.getView<ImageView>(R.id.image).loadCircleImage(
            context,
            item
        )



    }
}
