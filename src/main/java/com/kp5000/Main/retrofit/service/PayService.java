/*
 * Covers payment endpoints: Alipay and WeChat Pay signing, the wallet recharge limit, lesson
 * purchases, gift payment and shopping by balance. The signing and gift methods send form bodies,
 * while the limit, lesson and shopping calls put their map in the query string. Each method only
 * builds a Call, and nothing is sent until the caller executes or enqueues it.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.retrofit.result.AlipayResult;
import com.kp5000.Main.retrofit.result.KpMerchantPayResult;
import com.kp5000.Main.retrofit.result.KpPayResult;
import com.kp5000.Main.retrofit.result.KpProviderResult;
import com.kp5000.Main.retrofit.result.RechargeLimitResult;
import com.kp5000.Main.retrofit.result.WxpayResult;
import com.kp5000.Main.retrofit.result.offerLoveGiftPayResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface PayService {

    @FormUrlEncoded
    @POST("api/alipay/alipay_sign.htm")
    Call<AlipayResult> signAlipay(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/weixin/wxpay_sign.htm")
    Call<WxpayResult> signWxpay(@FieldMap Map<String, Object> params);

    @POST("api/inf/wallet_recharge_cash_limit.htm")
    Call<RechargeLimitResult> getRechargeCashLimit(@QueryMap Map<String, Object> params);

    /**
     * buyLesson and buyLessonByMerchant post to same-named files under different prefixes, api/re
     * and api/we, and read different result types. The prefix therefore decides which reply shape
     * gets parsed.
     */
    @POST("api/re/buy_lesson.htm")
    Call<KpPayResult> buyLesson(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/love/offer_love_gift.htm")
    Call<offerLoveGiftPayResult> offerLoveGift(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/weixin/wxpay_sign_for_love.htm")
    Call<WxpayResult> signWxpayForLove(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/alipay/alipay_sign_for_love.htm")
    Call<AlipayResult> signAlipayForLove(@FieldMap Map<String, Object> params);
    @POST("api/we/buy_lesson.htm")
    Call<KpMerchantPayResult> buyLessonByMerchant(@QueryMap Map<String, Object> params);
    @POST("api/kpng/shopping_by_balance.htm")
    Call<KpProviderResult> shopByBalance(@QueryMap Map<String, Object> params);
}
