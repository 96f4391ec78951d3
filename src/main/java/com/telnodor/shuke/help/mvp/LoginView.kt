/*
 * Lists the callbacks a login screen implements so a presenter can deliver a possibly null random
 * nickname, the login result and loading dismissal.
 */
package com.telnodor.shuke.help.mvp

import com.base.library.mvp.view.MvpView
import com.telnodor.shuke.help.bean.login.HelpLoginBean
import com.telnodor.shuke.help.bean.login.RandNickNameBean

interface LoginView : MvpView {
    fun showRandomNickName(bean: RandNickNameBean?)
    fun showLoginResult(data: HelpLoginBean)
    fun dismissLoading()
}
