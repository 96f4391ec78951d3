package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.result.SupplyDemandListResult;
import com.kp5000.Main.retrofit.result.SupplyDemandResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Description : 首页家乡相关service
 */
public interface HomeTownService {

    /**
     * 供需发布
     * @param params
     */
    @FormUrlEncoded
    @POST("api/ht/supply_demand_release.htm")
    Call<BaseResult> releaseSupplyDemand(@FieldMap Map<String, Object> params);

    /**
     * 获取供需列表
     * @param params
     */
    @FormUrlEncoded
    @POST("api/ht/supply_demand_list.htm")
    Call<SupplyDemandListResult> listSupplyDemands(@FieldMap Map<String, Object> params);

    /**
     * 获取供需信息
     * @param params
     */
    @FormUrlEncoded
    @POST("api/ht/supply_demand_info.htm")
    Call<SupplyDemandResult> getSupplyDemandInfo(@FieldMap Map<String, Object> params);

    /**
     * 取消供需
     * @param params
     */
    @FormUrlEncoded
    @POST("api/ht/supply_demand_cancel.htm")
    Call<BaseResult> cancelSupplyDemand(@FieldMap Map<String, Object> params);
}
