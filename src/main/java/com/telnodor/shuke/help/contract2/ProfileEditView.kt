/*
 * All five callbacks default to doing nothing, so screens override only what they show.
 */
package com.telnodor.shuke.help.contract2

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.login.ContentBean
import com.telnodor.shuke.help.bean.login.RandNickNameBean
import com.telnodor.shuke.help.bean.person.JobBean

interface ProfileEditView : MvpView {
    fun showToastMessage(message: String?) {}
    /**
     * The name list and content bean are non-null, but the job list and nickname bean may be null.
     */
    fun showNameList(lists: List<String>) {}
    fun showJobList(list: List<JobBean.Data>?) {}
    fun showContent(contentBean: ContentBean) {}
    fun showRandNickName(bean: RandNickNameBean?) {}
}
