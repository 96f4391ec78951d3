/*
 * Retrofit declaration of one POST that sends a contact application and returns the server's
 * generic result.
 */
package com.kp5000.Main.aversion3.find.retrofit;

import com.kp5000.Main.api.result.BaseResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ContactApplyService {
    /**
     * Form encoding puts the map entries in the request body rather than the URL.
     */
    @FormUrlEncoded
    @POST("api/ct/contact_apply.htm")
    Call<BaseResult> applyContact(@FieldMap Map<String,Object> map);
}
