/*
 * Binds a red-packet post: author info, texts, a nested image list, and a button that opens the
 * packet through the host screen's presenter. Each convert builds a new BaseBinderAdapter for the
 * inner RecyclerView and picks its layout from how many red_files there are. The button click
 * walks from the view's context up to its Activity with findActivity. That Activity must be a
 * NearlyInfoActivity whose presenter is a NearlyInfoFilter.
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
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.BigImageBean
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.home.MapHelpBean
import com.telnodor.shuke.help.binding.NearlyInfoRedPacketBinding
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.presenter.NearlyInfoFilter
import com.telnodor.shuke.help.view.activity.home.NearlyInfoActivity

class RedPacketBinder : QuickViewBindingItemBinder<MapHelpBean.Data.DataX, NearlyInfoRedPacketBinding>() {

    override fun convert(holder: BinderVBHolder<NearlyInfoRedPacketBinding>, data: MapHelpBean.Data.DataX) {


        UserHelper.loadAvatar(holder.viewBinding.img, data.header_pic, data.sex)
        holder.viewBinding.textView218.text = data.nick_name
        holder.viewBinding.textView219.text = data.publish_date
        holder.viewBinding.textView220.text = if (EmptyCheckUtils.isNotEmpty(data.signature)) data.signature else context.getString(R.string.zhegerenhenlanmieouliuxia)
        holder.viewBinding.textView222.text = data.red_content

        // Leaves scroll gestures to the outer list, so the inner image list does not scroll by
        // itself.
        holder.viewBinding.recycler.setNestedScrollingEnabled(false)
        val binderAdapter = BaseBinderAdapter()
        binderAdapter.addItemBinder(BigImageBean::class.java, BigImageBinder())
        binderAdapter.addItemBinder(ImageBean::class.java, CircleImageBinder())
        val list = ArrayList<Any>()
        // Exactly one file gets a full-width BigImageBean in a vertical list. Two or more files go
        // to a three-column grid of ImageBean, and zero files give an empty grid.
        if (data.red_files.size == 1) {
            holder.viewBinding.recycler.setLayoutManager(LinearLayoutManager(context,RecyclerView.VERTICAL, false))
            list.add(BigImageBean(data.red_files[0]))
        } else {
            holder.viewBinding.recycler.setLayoutManager(GridLayoutManager(context,3,RecyclerView.VERTICAL, false))
            list.addAll(data.red_files.toImageBeans())
        }
        holder.viewBinding.recycler.setAdapter(binderAdapter)
        binderAdapter.setList(list)

        // Shown only when launch is "1" and start_second is positive; for example, a start_second
        // of 0 hides it.
        holder.viewBinding.imgTechology.visibility =
            if (data.launch == "1" && data.start_second > 0) View.VISIBLE else View.GONE

        holder.viewBinding.imgTechology.setOnClickListener {
            // If findActivity returns null or another Activity type, or the presenter is not a
            // NearlyInfoFilter, the casts throw here.
            val activity = findActivity(it)
            ((activity as NearlyInfoActivity).getPresenter() as NearlyInfoFilter).openRedPacket(it, data.order_sn, holder.adapterPosition, data.id)
        }

    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): NearlyInfoRedPacketBinding {
        return NearlyInfoRedPacketBinding.inflate(layoutInflater, parent, false)
    }

    /**
     * Unwraps ContextWrapper layers through baseContext until an Activity turns up. Returns null
     * for a null view, or when the chain ends at a context that is not a wrapper.
     */
    fun findActivity(view: View?): Activity? {
        if (view != null) {
            var context = view.context
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                context = context.baseContext
            }
        }
        return null
    }

    /**
     * Wraps each path in its own ImageBean, keeping the list order.
     */
    private fun List<String>.toImageBeans():List<ImageBean> {
        val imageBeans = ArrayList<ImageBean>()
        forEach {
            imageBeans.add(ImageBean(it))
        }
        return imageBeans
    }
}
