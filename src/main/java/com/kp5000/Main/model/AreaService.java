/*
 * Retrofit API; entries of the map are sent as URL query parameters despite POST.
 */
package com.kp5000.Main.model;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface AreaService {
    /**
     * 获取区域列表
     */
    @POST("api/rg/rg_list_info.htm")
    Call<AreaModel> getAreaInfo(@QueryMap Map<String, Object> map);
}
