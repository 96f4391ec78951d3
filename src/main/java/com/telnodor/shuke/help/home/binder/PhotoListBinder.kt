/*
 * Binds one uploader's entry: avatar, name, optional relation, upload time, and a three-column
 * grid of their photos. convertPhotos turns each photo into a VideoImageBean or an ImageBean. A
 * BaseBinderAdapter then picks the binder from the item's class. The layoutType given at
 * construction decides whether the header block or the bare time text is visible.
 */
package com.telnodor.shuke.help.home.binder

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.library.util.EmptyCheckUtils
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.bean.home.BigImageBean
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.home.VideoImageBean
import com.telnodor.shuke.help.binder.BigImageBinder
import com.telnodor.shuke.help.binder.CircleImageBinder
import com.telnodor.shuke.help.binder.CircleVideoDetailBinder
import com.telnodor.shuke.help.binding.ItemHomeTwoItemBinding
import me.bzcoder.easyglide.EasyGlide.loadCircleImage

/**
 * layoutType 1 shows only nameText with the time; any other value shows containerLayout instead.
 */
class PhotoListBinder(private val layoutType: Int) :
    QuickViewBindingItemBinder<HomeTwoHeaderBean.Data.PhotoList.DataX, ItemHomeTwoItemBinding>() {

    /**
     * Type 2 becomes a video item and any other type an image item; a null resource_url becomes an
     * empty string, input order is kept, and an empty list gives an empty list.
     */
    private fun convertPhotos(list: List<HomeTwoHeaderBean.Data.PhotoList.DataX.Photo>): List<Any> {
        val list1: ArrayList<Any> = arrayListOf()
        for (i in list) {
            if (i.type == 2) {
                val data = VideoImageBean(i.resource_url ?: "")
                list1.add(data)
            } else {
                val data = ImageBean(i.resource_url ?: "")
                list1.add(data)
            }
        }
        return list1
    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater, parent: ViewGroup,
        viewType: Int
    ): ItemHomeTwoItemBinding {
        return ItemHomeTwoItemBinding.inflate(layoutInflater, parent, false)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(
        holder: BinderVBHolder<ItemHomeTwoItemBinding>,
        data: HomeTwoHeaderBean.Data.PhotoList.DataX
    ) {

        holder.viewBinding.avatarImage.loadCircleImage(this@PhotoListBinder.context, data.head_img_url)
        holder.viewBinding.firstText.text = data.name
        holder.viewBinding.secondText.text = data.relation_name
        // A missing relation is removed with GONE, so it takes no space.
        holder.viewBinding.secondText.visibility =
            if (EmptyCheckUtils.isNotEmpty(data.relation_name))
                View.VISIBLE
            else
                View.GONE
        holder.viewBinding.thirdText.text = "${data.create_time}上传了照片"


        // A new adapter is built on every bind, so the grid never keeps items from the entry this
        // holder showed before.
        val rvAdapter = BaseBinderAdapter()
        rvAdapter.addItemBinder(BigImageBean::class.java, BigImageBinder())
        rvAdapter.addItemBinder(ImageBean::class.java, CircleImageBinder())
        rvAdapter.addItemBinder(VideoImageBean::class.java, CircleVideoDetailBinder())
        holder.viewBinding.itemList.adapter = rvAdapter
        val items: MutableList<Any> = mutableListOf()

        // Three columns per row: for example, 5 photos fill two rows, 3 then 2.
        holder.viewBinding.itemList.layoutManager = GridLayoutManager(context, 3, RecyclerView.VERTICAL, false)
        items.addAll(convertPhotos(data.photo_list))
        rvAdapter.setList(items)

        // The inner grid does not take part in nested scrolling, so the outer list handles scroll
        // gestures.
        holder.viewBinding.itemList.isNestedScrollingEnabled = false

        // nameText gets the same create_time that thirdText already shows, for the layoutType 1
        // variant.
        holder.viewBinding.nameText.text = data.create_time
        // INVISIBLE rather than GONE keeps both views' space, so the row keeps the same layout in
        // either mode.
        if (layoutType == 1) {
            holder.viewBinding.containerLayout.visibility = View.INVISIBLE
            holder.viewBinding.nameText.visibility = View.VISIBLE

        } else {
            holder.viewBinding.containerLayout.visibility = View.VISIBLE
            holder.viewBinding.nameText.visibility = View.INVISIBLE

        }
    }
}
