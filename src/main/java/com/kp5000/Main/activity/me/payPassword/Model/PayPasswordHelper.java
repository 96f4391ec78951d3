/*
 * Sends pay-password requests through PayPsdService and reports the outcome to a caller-supplied
 * ResponseListener. Both methods put the upper-cased ComomUtils.md5 result of the password under
 * payPass in the common parameters, build the Retrofit call and hand it to ApiRequest with the
 * activity as context. Results arrive only through the callbacks, never as a return value.
 */
package com.kp5000.Main.activity.me.payPassword.Model;

import android.app.Activity;

import com.kp5000.Main.activity.me.payPassword.PayPsdService;
import com.kp5000.Main.activity.me.payPassword.avtivity.PayPwdSettingAct;
import com.kp5000.Main.activity.me.payPassword.bean.CheckPayPsdResult;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ComomUtils;

import java.util.Map;

import retrofit2.Call;

public class PayPasswordHelper {

    public void setPayPassword(final ResponseListener listener, Activity context, String password) {
        Map<String, Object> params = CommonParamsUtils.newParams();
        // Upper-casing keeps set and check sending the same form for the same password.
        params.put("payPass", ComomUtils.md5(password).toUpperCase());
        Call<BaseResult> call = RetrofitFactory.create(PayPsdService.class).setPayPassword(CommonParamsUtils.buildParams(params));
        new ApiRequest<BaseResult>(call).request(context,new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                // Only success is reported: the listener gets true and the response body is
                // dropped.
                listener.onResult(true);
            }

            @Override
            public void onFail(String content) {
                // A failed set is shown as a short toast and also passed on; content+"" turns a
                // null message into "null".
                AppToast.showShort(content+"");
                listener.onError(content);
            }
        });
    }

    public void checkPayPassword(final ResponseListener<CheckPayPsdResult>  listener, PayPwdSettingAct context, String password) {
        Map<String, Object> params = CommonParamsUtils.newParams();
        params.put("payPass", ComomUtils.md5(password).toUpperCase());
        Call<CheckPayPsdResult> call = RetrofitFactory.create(PayPsdService.class).checkPayPassword(CommonParamsUtils.buildParams(params));
        new ApiRequest<CheckPayPsdResult>(call).request(context, new ApiRequest.ResponseListener() {

            @Override
            public void onSuccess(BaseResult baseResult) {
                // The raw listener hands over a BaseResult, cast here to CheckPayPsdResult, the
                // type the call was built for.
                deliver((CheckPayPsdResult) baseResult);
            }

            public void deliver(CheckPayPsdResult baseResult) {
                listener.onResult(baseResult);
            }

            @Override
            public void onFail(String content) {
                // Unlike setPayPassword, a failed check shows no toast and leaves display to the
                // listener.
                listener.onError(content+"");
            }
        });
    }


    public interface ResponseListener<T> {

        void onResult(T result);

        void onError(String content);
    }

}
