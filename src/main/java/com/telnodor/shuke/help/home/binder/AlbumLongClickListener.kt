/*
 * Click handler for an album's extra icon: it passes the album to the home presenter so that more
 * information about it can be shown.
 */
package com.telnodor.shuke.help.home.binder

import android.view.View
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity

internal class AlbumLongClickListener(val album: HomeTwoHeaderBean.Data.Album) :View.OnClickListener{
    override fun onClick(view: View) {
        val kpHomeActivity = view.context as KpHomeActivity
        val current = kpHomeActivity.getPresenter() as HomePresenter
        // Unlike AlbumClickListener, this passes the whole album object, not just its id.
        current.showAlbumMoreInfo(kpHomeActivity, album)

    }
}
