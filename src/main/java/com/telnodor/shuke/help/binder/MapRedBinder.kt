/*
 * Binds one MapRedBean.Data.DataX entry into a HomeMapRedBinding: the avatar, nickname, signature,
 * a struck-through amount and the content text. Below these it shows a three-column grid of at
 * most three images. Each bind creates a new BaseBinderAdapter for that grid, fills it with the
 * trimmed list, and shows or hides the grid depending on whether any files exist.
 */
package com.telnodor.shuke.help.binder

import android.annotation.SuppressLint
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.ImageBean
import com.telnodor.shuke.help.bean.home.MapRedBean
import com.telnodor.shuke.help.binding.HomeMapRedBinding
import com.telnodor.shuke.help.util.UserHelper
import com.base.library.util.EmptyCheckUtils

class MapRedBinder : QuickViewBindingItemBinder<MapRedBean.Data.DataX, HomeMapRedBinding>() {

    /**
     * Keeps only the first three URLs; five URLs give three beans, and an empty list gives an
     * empty result.
     */
    private fun toImageBeans(list: List<String>): List<ImageBean> {
        val listImage: MutableList<ImageBean> = ArrayList()
        for (i in list.indices) {
            if (i < 3) {
                listImage.add(ImageBean(list[i]))
            }
        }
        return listImage
    }

    override fun onCreateViewBinding(
        layoutInflater: LayoutInflater,
        parent: ViewGroup, viewType: Int
    ): HomeMapRedBinding {
        return HomeMapRedBinding.inflate(layoutInflater, parent, false)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(
        holder: BinderVBHolder<HomeMapRedBinding>,
        data: MapRedBean.Data.DataX
    ) {
        UserHelper.loadAvatar(
            holder.viewBinding.imageView50,
            data.header_pic, data.sex
        )
        //昵称
        holder.viewBinding.textView145.setText(data.nick_name)
        //签名
        holder.viewBinding.textView146.setText(data.signature)
        // The ¥ sign is appended after the amount, so "8" shows as "8¥".
        holder.viewBinding.textView148.setText(data.red_get_money + "¥")
        // Strike-through is added to the paint's existing flags, keeping the ones already set.
        holder.viewBinding.textView148.paint.flags =
            holder.viewBinding.textView148.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        //内容
        holder.viewBinding.textView151.text = data.red_content
        // The signature view is shown only when the signature is not empty.
        holder.setVisible(R.id.textView146, EmptyCheckUtils.isNotEmpty(data.signature))
        val recyclerView: RecyclerView = holder.viewBinding.recyclerView
        // The three columns match the three-image cap, so the preview fits in one row.
        recyclerView.layoutManager = GridLayoutManager(
            context, 3, RecyclerView.VERTICAL, false
        )
        val adapter = BaseBinderAdapter()
        adapter.addItemBinder(ImageBean::class.java, HomeMapImageBinder())
        val items = toImageBeans(data.red_files)
        recyclerView.adapter = adapter
        // Visibility is based on the full red_files list, not on the trimmed one.
        recyclerView.visibility = if (EmptyCheckUtils.isNotEmpty(data.red_files)) View.VISIBLE else View.GONE
        adapter.setList(items)
    }
}
