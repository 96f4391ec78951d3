/*
 * Two network calls. One asks the server for the system conversation id and stores it in App when
 * it is not blank. The other sends a message asynchronously. Failures and responses are ignored in
 * both, and neither reports back to its caller.
 */
package com.kp5000.Main.utils;

import com.kp5000.Main.App;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.SysConversationResult;
import com.kp5000.Main.retrofit.service.LeanCloudService;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeanCloudUtils {

    public static void fetchSysConversation() {


        HashMap<String, Object> paramMap = new HashMap<>();
        // The shared request parameters are added into the map before the service call is built.
        CommonParamsUtils.addCommonParams(paramMap);
        Call call = RetrofitFactory.createService(LeanCloudService.class).getConversionId(paramMap);
        new ApiRequest<>(call).request(null, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult result) {
                handleResult((SysConversationResult) result);
            }

            public void handleResult(SysConversationResult result) {
                // A null result or blank id leaves the previously stored id unchanged.
                if (result == null || StringUtils.isBlank(result.consId)) return;
                App.setSysConversationId(result.consId);
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    public static void sendMessage(LeanCloudMessage msg) {
        // enqueue runs the request asynchronously, so sendMessage returns at once; success and
        // failure both end without any effect.
        RetrofitFactory.createStringService(LeanCloudService.class).sendMessage(msg).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (response.isSuccessful()) {

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
}
