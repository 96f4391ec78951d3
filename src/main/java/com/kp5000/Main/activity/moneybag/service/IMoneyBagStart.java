package com.kp5000.Main.activity.moneybag.service;

import com.kp5000.Main.activity.moneybag.model.ModelMoneyDetail;
import com.kp5000.Main.activity.moneybag.model.ModelMoneyStartListView;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Retrofit endpoints for the love-gift feature. Every call but drawCash sends its params as a URL
 * query string, even though the method is POST.
 */
public interface IMoneyBagStart {

    /**
     * @param params 请求的属性值
     * @method 获取最走红榜列表
     */
    @POST("api/love/love_gift_list.htm")
    Call<ModelMoneyStartListView> getLoveGiftList(@QueryMap Map<String, Object> params);

    /**
     * @param params 请求的属性值
     * @method 爱心基金发起
     */
    @POST("api/love/publish_love_gift.htm")
    Call<ModelMoneyDetail> publishLoveGift(@QueryMap Map<String, Object> params);

    /**
     * @param params 请求的属性值
     * @method 爱心基金详情
     */
    @POST("api/love/love_gift_dtl.htm")
    Call<ModelMoneyDetail> getLoveGiftDetail(@QueryMap Map<String, Object> params);


    /**
     * @param params 请求的属性值
     * @method 爱心基金余额
     */
    @POST("api/love/love_gift_balance.htm")
    Call<ModelMoneyDetail> getLoveGiftBalance(@QueryMap Map<String, Object> params);


    /**
     * @param params 请求的属性值
     * @method 爱心基金提现
     */
    @FormUrlEncoded
    @POST("api/love/draw_cash.htm")
    Call<ModelMoneyDetail> drawCash(@FieldMap Map<String, Object> params);

    /**
     * @param params 请求的属性值
     * @method   最大捐赠金额
     */
    @POST("api/love/get_max_devote_amount.htm")
    Call<ModelMoneyDetail> getMaxDevoteAmount(@QueryMap Map<String, Object> params);
}
