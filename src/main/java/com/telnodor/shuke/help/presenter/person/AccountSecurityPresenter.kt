/*
 * Runs the account-security requests: password change, login-password change, phone verification,
 * phone change and SMS code sending. Each request method shows loading and builds a parameter map.
 * All but the SMS request add the user token. The map goes to a PersonApi or UserApi call from the
 * shared retrofit, and ApiRequest runs it with this presenter as loader. Successful password and
 * phone changes load the user again through the inherited loadUserByToken. Phone checks report to
 * the MineDataView through showRefresh or showNoData. openUserPage overrides a HomePresenter hook
 * and passes saveSuccess on to whichever of two confirm activities is the current view.
 */
package com.telnodor.shuke.help.presenter.person

import com.base.library.event.ResponseCallback
import com.base.library.event.ResultData
import com.base.library.net.ApiRequest
import com.base.library.net.GsonBaseProtocol
import com.base.library.util.EmptyCheckUtils
import com.telnodor.shuke.help.contract2.MineDataView
import com.telnodor.shuke.help.contract2.PersonApi
import com.telnodor.shuke.help.mvp.UserApi
import com.telnodor.shuke.help.presenter.HomePresenter
import com.telnodor.shuke.help.util.PhoneValidator
import com.telnodor.shuke.help.util.UserHelper
import com.telnodor.shuke.help.view.activity.person.ChangePhoneNumberSureActivity
import com.telnodor.shuke.help.view.activity.person.UpdateLoginPasswordSureActivity

class AccountSecurityPresenter :HomePresenter<MineDataView>() {

    override fun handleEvent(event: ResultData<*>?) {
    }

    /**
     * Sends the new password under the key password. On success the current user is loaded again
     * by token. If UserHelper holds no token, nothing more happens after the response.
     */
    fun changePassword( password: String) {
        showLoading()
        //请求的参数
        val params = mutableMapOf(
            "password" to password
        )
        UserHelper.instance.addTokenParam(params)
        val request = retrofit.create(PersonApi::class.java).changePassword(params)
        val api = ApiRequest.create()
                .setProtocolClass(GsonBaseProtocol::class.java)
                .setLoader(this)
                .setConverterFactory(retrofit)
                .setApiService(request)
        api.requestData(object : ResponseCallback<GsonBaseProtocol> {
            override fun onSuccess(bean: GsonBaseProtocol?) {
                val token = UserHelper.getToken()
                if (token != null) {
                    loadUserByToken(token)
                }
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
            }

        })
    }

    /**
     * Checks a phone and code pair on the server through PersonApi.checkCode and changes nothing
     * locally.
     */
    fun verifyPhone(phone : String, code: String) {
        showLoading()
        //请求的参数
        val params = mutableMapOf(
            "phone" to phone,
            "code" to code
        )
        UserHelper.instance.addTokenParam(params)
        val request = retrofit.create(PersonApi::class.java).checkCode(params)
        val api = ApiRequest.create()
            .setConverterFactory(retrofit)
            .setLoader(this)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setApiService(request)
        api.requestData(object : ResponseCallback<GsonBaseProtocol> {
            override fun onSuccess(bean: GsonBaseProtocol?) {
                // Only the string code 202 leads to showRefresh. Any other code, and also a null
                // bean, go to showNoData, so a response with code 200 ends in showNoData.
                if (bean?.code == "202") {
                    getView().showRefresh()
                }
                else {
                    getView().showNoData()
                }
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
            }

        })
    }

    /**
     * Works like changePassword but also sends the current password under old_password. Success
     * reloads the user by token in the same way.
     */
    fun changeLoginPassword( oldPassword : String, newPassword: String) {
        showLoading()
        //请求的参数
        val params = mutableMapOf(
            "old_password" to oldPassword,
            "password" to newPassword
        )
        UserHelper.instance.addTokenParam(params)
        val request = retrofit.create(PersonApi::class.java).editPassword(params)
        val api = ApiRequest.create()
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setLoader(this)
            .setConverterFactory(retrofit)
            .setApiService(request)
        api.requestData(object : ResponseCallback<GsonBaseProtocol> {
            override fun onSuccess(bean: GsonBaseProtocol?) {
                val token = UserHelper.getToken()
                if (token != null) {
                    loadUserByToken(token)
                }
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
            }

        })
    }

    fun changePhoneNumber(phone : String, code: String) {
        showLoading()
        //请求的参数
        val params = mutableMapOf(
            "phone" to phone,
            "code" to code
        )
        UserHelper.instance.addTokenParam(params)
        val request = retrofit.create(PersonApi::class.java).editPhone(params)
        val api = ApiRequest.create()
            .setConverterFactory(retrofit)
            .setLoader(this)
            .setProtocolClass(GsonBaseProtocol::class.java)
            .setApiService(request)
        api.requestData(object : ResponseCallback<GsonBaseProtocol> {
            override fun onSuccess(bean: GsonBaseProtocol?) {
                // Code 202 ends at showRefresh, and the user is not reloaded. Any other code, or a
                // null bean, reloads the user by token instead.
                if (bean?.code == "202") {
                    getView().showRefresh()
                }
                else {
                    val token = UserHelper.getToken()
                    if (token != null) {
                        loadUserByToken(token)
                    }
                }
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
            }

        })
    }

    /**
     * Checks which of the two confirm activities the view is, casts it and calls its saveSuccess.
     * Any other MineDataView gets no call.
     */
    override fun openUserPage() {
        if (getView() is UpdateLoginPasswordSureActivity) {
              (getView() as UpdateLoginPasswordSureActivity).saveSuccess()
        }
        else if (getView() is ChangePhoneNumberSureActivity) {
            (getView() as ChangePhoneNumberSureActivity).saveSuccess()
        }
    }

    /**
     * Empty or invalid numbers return before showLoading, so rejected input shows no loading and
     * sends no request.
     */
    fun sendSmsCode( phone: String) {
        if (EmptyCheckUtils.isEmpty(phone)) {
            return
        }
        if (!PhoneValidator.isValidPhone(phone)) {
            return
        }
        showLoading()
        //请求的参数
        val params = mapOf(
                "phone" to phone,
                "type" to 2
        )
        val request = retrofit.create(UserApi::class.java).sendSmsCode(params)
        val api = ApiRequest.create()
                .setConverterFactory(retrofit)
                .setLoader(this)
                .setProtocolClass(GsonBaseProtocol::class.java)
                .setApiService(request)
        // Unlike the other methods, this goes through requestWithLoader, with the presenter given
        // again as loader. Success only dismisses the view's dialog.
        api.requestWithLoader(this,object : ResponseCallback<GsonBaseProtocol> {
            override fun onSuccess(bean: GsonBaseProtocol?) {
                getView().dismissDialog()
            }

            override fun onFailure(protocol: GsonBaseProtocol?, msg: String?) {
            }

        })
    }

}
