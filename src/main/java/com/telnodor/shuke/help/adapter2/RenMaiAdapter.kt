/*
 * Lists contacts with the name, the remark and a circular avatar, and lets tvAdd send one add
 * request per entry. zhuangtai drives both the label and the selected state: 0 shows the first
 * label unselected, and any other value shows the second label selected.
 */
package com.telnodor.shuke.help.adapter2

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.kpBean.KpRmBean
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

class RenMaiAdapter(data: MutableList<KpRmBean.Data.RenMai>) : BaseQuickAdapter<KpRmBean.Data.RenMai, BaseViewHolder>(R.layout.item_family500,data) {

    private var addFriendListener: AddFriendListener? = null

    override fun convert(helper: BaseViewHolder, bean: KpRmBean.Data.RenMai) {
        helper.setText(R.id.tvName, bean.name)

        helper.setText(R.id.tvRemark,bean.remark)

        helper.getView<ImageView>(R.id.ivHead).loadCircleImage(context, bean.head_img_url,R.mipmap.wdhy)

        if(bean.zhuangtai==0){
            helper.setText(R.id.tvAdd,"添加")
            helper.getView<TextView>(R.id.tvAdd).isSelected=false
        }else{
            helper.setText(R.id.tvAdd,"申请中")
            helper.getView<TextView>(R.id.tvAdd).isSelected=true
        }

        helper.getView<TextView>(R.id.tvAdd).setOnClickListener {
            // Only a row still at 0 reacts. It is set to 1 before the listener runs, so a second
            // tap does nothing. notifyDataSetChanged then rebinds every row to show the new label.
            // The id is passed as a string, so 42 becomes "42".
            if(bean.zhuangtai==0){
                bean.zhuangtai=1
                addFriendListener?.onAddRequest(bean.id.toString())
                notifyDataSetChanged()
            }
        }
    }

    fun setAddFriendListener(mAddFriendListener: AddFriendListener) {
        addFriendListener = mAddFriendListener
    }

    interface AddFriendListener {
        fun onAddRequest(userId: String)
    }

}
