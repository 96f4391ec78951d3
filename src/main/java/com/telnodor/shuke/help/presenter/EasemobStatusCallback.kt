/*
 * Handles the status-check response by looking up app info for the application context and reading
 * android_version from the response data as an Int. Failures are ignored.
 */
package com.telnodor.shuke.help.presenter

import com.base.library.event.ResponseCallback
import com.base.library.net.AppContextProvider
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.AppInfoUtils
import com.telnodor.shuke.help.bean.person.CheckEasemobStatusBean

/**
 * Only reads the version field; a missing value yields null.
 */
class EasemobStatusCallback : ResponseCallback<CheckEasemobStatusBean> {
    override fun onSuccess(response: CheckEasemobStatusBean?) {
        // This lookup runs before the response is touched, so it happens even when the response is
        // null.
        AppInfoUtils.getAppInfo(AppContextProvider.getAppContext())
        // 响应中没有版本数据时结果为空
        response?.data?.android_version?.toInt()
    }

    override fun onFailure(bean: GsonBaseProtocol?, errorMsg: String?) {

    }
}
