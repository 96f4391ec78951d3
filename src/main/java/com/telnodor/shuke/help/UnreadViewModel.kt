package com.telnodor.shuke.help

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.telnodor.shuke.help.bean.home.IntegralBean

/**
 * The unread counts (visitors, fans) of the signed-in user, shared by every screen that observes
 * them: one value per process, so a screen that subscribes late still gets the last counts.
 */
class UnreadViewModel(application: Application) : AndroidViewModel(application) {
    val integral: MutableLiveData<IntegralBean.Data> get() = counts

    companion object {
        private val counts = MutableLiveData<IntegralBean.Data>()
    }
}
