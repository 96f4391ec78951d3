/*
 * Binds one row of a report of sent red packets. Each row has text fields for count, date, content
 * and amount spent, a three-column grid of attached images, and a horizontal strip of member
 * avatars. Each convert builds new adapters for both inner lists from the bound item, so a reused
 * row never shows another row's images or members. Touches on the avatar strip are passed on as
 * clicks to the outer row. The whole row stays clickable while the strip can still scroll.
 */
package com.telnodor.shuke.help.binder

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.binding.RedPacketReportItemBinding
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.home.MyRedPacketBean
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class RedPacketReportBinder : QuickViewBindingItemBinder<MyRedPacketBean.Data.DataX, RedPacketReportItemBinding>() {
    override fun onCreateViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): RedPacketReportItemBinding {
        return RedPacketReportItemBinding.inflate(layoutInflater, parent, false)
    }

    /**
     * Wraps each entry of files in an ImageBean, keeping the same order; an empty list gives an
     * empty result.
     */
    private fun createImageBeans(list: List<String>): List<ImageBean> {
        val beans: MutableList<ImageBean> = ArrayList()
        for (i in list.indices) {
            beans.add(ImageBean(list[i]))
        }
        return beans
    }

    /**
     * Loads each member's header_pic as a circle into the view with id image from com.sdk.cp.R,
     * inside the layout passed as i.
     */
    class MemberAvatarAdapter(data: MyRedPacketBean.Data.DataX, i: Int,members: List<MyRedPacketBean.Data.DataX.Member>) :
        BaseQuickAdapter<MyRedPacketBean.Data.DataX.Member, BaseViewHolder>(i,members as MutableList<MyRedPacketBean.Data.DataX.Member>) {
        override fun convert(holder: BaseViewHolder, item: MyRedPacketBean.Data.DataX.Member) {
            holder.getView<ImageView>(com.sdk.cp.R.id.image).loadCircleImage(context, item.header_pic);
        }
    }

    private class TouchPerformClickListener(
        private val holder: BinderVBHolder<*>
    ) : View.OnTouchListener {

        /**
         * On ACTION_UP, this clicks the outer row unless the strip is being dragged, so a tap
         * counts as a row click but the end of a swipe does not. Returning false lets the
         * RecyclerView still receive the event and scroll. If v is not a RecyclerView, the as?
         * cast yields null, which differs from DRAGGING, so the click fires.
         */
        override fun onTouch(v: View, event: MotionEvent?): Boolean {
            when (event?.action) {
                MotionEvent.ACTION_UP -> {
                    if ((v as? RecyclerView)?.scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                        holder.itemView.performClick()
                    }
                }
            }
            return false
        }
    }

    override fun convert(holder: BinderVBHolder<RedPacketReportItemBinding>, data: MyRedPacketBean.Data.DataX) {
        holder.viewBinding.firstText.text = "红包个数 " + data.num + "个"
        holder.viewBinding.secondText.text = data.publish_date
        holder.viewBinding.thirdText.text = data.content
        // The minus sign marks money spent, with money appended as its string form; for example,
        // 10 shows as -10.
        holder.viewBinding.fourthText.text = "-"+data.money
        // Three columns, so five images lay out as a row of three and a row of two.
        holder.viewBinding.recyclerView.layoutManager =
            GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)
        // Nested scrolling is off so the inner grid does not take scroll gestures from the outer
        // list.
        holder.viewBinding.recyclerView.isNestedScrollingEnabled = false
        val imageAdapter = BaseBinderAdapter()
        imageAdapter.addItemBinder(ImageBean::class.java, CircleImageBinder())
        val images: List<ImageBean> = createImageBeans(data.files)
        holder.viewBinding.recyclerView.adapter = imageAdapter
        // setList runs after the adapter is attached and hands this item's ImageBeans to the grid.
        imageAdapter.setList(images)

        holder.viewBinding.secondRecyclerView.isNestedScrollingEnabled = false
        holder.viewBinding.secondRecyclerView.layoutManager =
           LinearLayoutManager(context,RecyclerView.HORIZONTAL,false);
        val mAdapter =
           MemberAvatarAdapter(data,R.layout.item_item_image_avater, data.members);
        holder.viewBinding.secondRecyclerView.setOnTouchListener(TouchPerformClickListener(holder))
        holder.viewBinding.secondRecyclerView.adapter = mAdapter;
        // The container of the member strip shows only when members is not empty.
        holder.viewBinding.linearLayout.isVisible = !EmptyCheckUtils.isEmpty(data.members)

        // Visible only when launch is 1 and start_second is above 0. For example, launch 1 with
        // start_second 0 hides it, and so does launch 2 with any start_second.
        holder.viewBinding.image.isVisible = !(data.launch != 1 || data.start_second <= 0)
    }
}
