/*
 * Binds each ChaKanMoreBean.Data.DataX row into a ChakanMoreItemBinding by showing a circular
 * avatar, the name and the photo count. Tapping a row first posts a ResultData with code 323 and
 * the member id on the default EventBus, then finishes ChaKanMoreActivity, so the selection is
 * sent out before the screen closes.
 */
package com.telnodor.shuke.help.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.bean.kpBean.ChaKanMoreBean
import com.telnodor.shuke.help.binding.ChakanMoreItemBinding
import com.telnodor.shuke.help.view.activity.kpHome.ChaKanMoreActivity
import com.base.library.event.ResultData
import com.base.library.util.AppActivityStack
import de.greenrobot.event.EventBus
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class ChaKanMoreBinder :
    QuickViewBindingItemBinder<ChaKanMoreBean.Data.DataX, ChakanMoreItemBinding>() {


    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup, viewType: Int
    ): ChakanMoreItemBinding {
        // Passing false leaves attaching the row to the RecyclerView.
        return ChakanMoreItemBinding.inflate(layoutInflater, parent, false)
    }

    override fun convert(
        holder: BinderVBHolder<ChakanMoreItemBinding>,
        data: ChaKanMoreBean.Data.DataX
    ) {
        holder.viewBinding.icon.loadCircleImage(context, data.head_img_url)
        holder.viewBinding.titleText.setText(data.name)
        // The count is turned into text and given a fixed suffix, so 12 shows as "12张".
        holder.viewBinding.contentText.setText(data.photo_num.toString() + "张")
        holder.itemView.setOnClickListener(ChaKanMoreClickListener(data))
    }

    internal class ChaKanMoreClickListener(private val item: ChaKanMoreBean.Data.DataX) :
        View.OnClickListener {
        override fun onClick(view: View) {
            // The member id is sent as a String, so subscribers must handle code 323 with a String
            // payload.
            EventBus.getDefault().post(ResultData(323, item.member_id.toString()))
            AppActivityStack.finishActivityByClass(ChaKanMoreActivity::class.java)
        }
    }
}
