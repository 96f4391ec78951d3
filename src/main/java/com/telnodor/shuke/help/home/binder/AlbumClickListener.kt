/*
 * Click handler for one album: it looks up the hosting activity's HomePresenter and asks it to
 * load that album's detail by id.
 */
package com.telnodor.shuke.help.home.binder

import android.view.View
import com.telnodor.shuke.help.bean.home.HomeTwoHeaderBean
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.view.activity.kpHome.KpHomeActivity

internal class AlbumClickListener(val album: HomeTwoHeaderBean.Data.Album) :View.OnClickListener{
    override fun onClick(view: View) {
        // The cast throws ClassCastException unless the view's context is a KpHomeActivity.
        val kpHomeActivity = view.context as KpHomeActivity
        val current = kpHomeActivity.getPresenter() as HomePresenter
        current.loadAlumDetail(kpHomeActivity, album.id)
    }
}
