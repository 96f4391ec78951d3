/*
 * Retrofit service with one POST call to api/card/recommend_member.htm, sending each params entry
 * as a query parameter.
 */
package com.kp5000.Main.aversion3.contact.dao;

import com.kp5000.Main.aversion3.contact.model.KnowRelativeModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface IContact {

    @POST("api/card/recommend_member.htm")
    Call<KnowRelativeModel> recommendMembers(@QueryMap Map<String,Object> params);
}
