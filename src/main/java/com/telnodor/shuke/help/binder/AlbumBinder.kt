/*
 * Binds one album entry of the home header list to a row showing a rounded cover, the event name,
 * the update time, the photo count and an optional list icon. Taps go through two small listeners
 * that each capture the bound album. Both listeners cast the view's context to ChaKanAlumActivity
 * and its presenter to HomeRepository, so the row must be hosted directly by that activity with
 * that presenter. A tap on the row asks the repository to load the album's detail by id. A tap on
 * the icon hands it the whole album for more information.
 */
package com.telnodor.shuke.help.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.telnodor.shuke.help.R
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.binding.ItemHomeTwoHeaderItemBinding
import com.telnodor.shuke.help.presenter.HomeRepository
import com.telnodor.shuke.help.view.activity.kpHome.ChaKanAlumActivity
import me.bzcoder.easyglide.EasyGlide
import net.lucode.hackware.magicindicator.buildins.UIUtil

class AlbumBinder : QuickViewBindingItemBinder<HomeTwoHeaderBean.Data.Album, ItemHomeTwoHeaderItemBinding>() {
    override fun convert(holder: BinderVBHolder<ItemHomeTwoHeaderItemBinding>, item: HomeTwoHeaderBean.Data.Album) {
        with(EasyGlide) {
            // The 10.0 dp corner radius is converted to pixels for the current screen density
            // before loading.
            holder.getView<ImageView>(R.id.imageView144).loadRoundCornerImage(context, item.cover_url,
                    UIUtil.dip2px(context, 10.0))
        }
        holder.setText(R.id.textView492, item.event_name)
        // The time is wrapped in parentheses and followed by the word for updated.
        holder.setText(R.id.textView493, "(" + item.create_time + "更新)")
        // For example, photo_num 12 is shown as "12张".
        holder.setText(R.id.textView494, item.photo_num.toString() + "张")
        // The list icon and its word are shown only when visible is 1; any other value hides them.
        holder.setVisible(R.id.alum_list_iv, item.visible == 1)
        holder.setVisible(R.id.alum_list_tv, item.visible == 1)
        // New listeners are attached on every bind so a recycled row always acts on the album it
        // currently shows.
        holder.itemView.setOnClickListener(OpenAlbumListener(item))
        holder.getView<ImageView>(R.id.alum_list_iv).setOnClickListener(AlbumIconClickListener(item))
    }

    class OpenAlbumListener(private val album: HomeTwoHeaderBean.Data.Album) : View.OnClickListener {
        override fun onClick(view: View) {
            val activity = view.context as ChaKanAlumActivity
            val repository = activity.getPresenter() as HomeRepository
            repository.loadAlumDetail(activity, album.id)
        }
    }

    class AlbumIconClickListener(private val album: HomeTwoHeaderBean.Data.Album) : View.OnClickListener {
        override fun onClick(view: View) {
            val activity = view.context as ChaKanAlumActivity
            val repository = activity.getPresenter() as HomeRepository
            repository.showAlbumMoreInfo(activity, album)

        }
    }

    /**
     * Inflates without attaching to the parent; the list adds the view itself.
     */
    override fun onCreateViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemHomeTwoHeaderItemBinding {
        return ItemHomeTwoHeaderItemBinding.inflate(layoutInflater, parent, false)
    }
}
