/*
 * Passes the URLs from a finished upload to the view's image list, logs how many there were, then
 * runs the parent's own completion step; incoming events are ignored.
 */
package com.telnodor.shuke.help.presenter.person

import android.util.Log
import com.base.library.event.ResultData
import com.telnodor.shuke.help.contract2.ImageListView
import com.telnodor.shuke.help.home.mvp.OssUploadPresenter

class ImageUploadPresenter : OssUploadPresenter<ImageListView>() {
    override fun handleEvent(event: ResultData<*>) {

    }

    override fun onUploadFinished(lists: List<String>) {

        Log.e("url", lists.size.toString())
        // The view gets a new mutable copy typed as nullable strings; the parent's handling runs
        // only after the view is updated.
        view2?.showImageList(lists.toMutableList<String?>())
        super.onUploadFinished(lists)
    }
}
