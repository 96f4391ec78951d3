/*
 * Declares Retrofit endpoints for city weather, birthdays and blessings, station and product
 * listings, the cart, orders, wallet records, life-drip posts, member edits and merge flows.
 * Methods marked @FormUrlEncoded put their @FieldMap in the request body. All others put their
 * @QueryMap into the URL of a bodiless POST. Each method returns a Call that must be executed or
 * enqueued, and only once.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.BirthdayShareResult;
import com.kp5000.Main.api.result.BlessingList;
import com.kp5000.Main.api.result.CartProductListResult;
import com.kp5000.Main.api.result.ConfirmFlow;
import com.kp5000.Main.api.result.FlowingWaterList;
import com.kp5000.Main.api.result.JointSpectrumFlowResult;
import com.kp5000.Main.api.result.JointSpectrumResult;
import com.kp5000.Main.api.result.NewsListResult;
import com.kp5000.Main.api.result.ProductListResult;
import com.kp5000.Main.api.result.SameCityHeaderUrlResult;
import com.kp5000.Main.api.result.StationInfoListResult;
import com.kp5000.Main.api.result.TodayBirthdayResult;
import com.kp5000.Main.retrofit.result.AccountCastRecordResult;
import com.kp5000.Main.retrofit.result.AddLifeDripResult;
import com.kp5000.Main.retrofit.result.AddressListResult;
import com.kp5000.Main.retrofit.result.AgricultureCountListResult;
import com.kp5000.Main.retrofit.result.AgricultureListResult;
import com.kp5000.Main.retrofit.result.OrderAddResult;
import com.kp5000.Main.retrofit.result.ProductDetialResult;
import com.kp5000.Main.retrofit.result.ProductResult;
import com.kp5000.Main.retrofit.result.StationListResult;
import com.kp5000.Main.widget.other.RelativeStarTop;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Result types come from two packages, api.result and retrofit.result, plus one widget class.
 * Retrofit's converter parses each response straight into whichever type a method declares.
 */
public interface StationService {

    /**
     * Form-encoded. The reply is parsed into SameCityHeaderUrlResult.
     */
    @FormUrlEncoded
    @POST("api/city/city_info_and_weather.htm")
    Call<SameCityHeaderUrlResult> getCityInfoAndWeather(@FieldMap Map<String,Object> maps);

    @POST("api/wk/birthday_list.htm")
    Call<TodayBirthdayResult> getBirthdayList(@QueryMap Map<String,Object> maps);

    /**
     * The path, including its numeric suffix, is sent exactly as written.
     */
    @POST("api/st/station_list0612.htm")
    Call<StationListResult> getStationList(@QueryMap Map<String,Object> maps);

    @POST("api/product/product_info.htm")
    Call<ProductDetialResult> getProductInfo(@QueryMap Map<String,Object> maps);

    @POST("api/re/wallet_record.htm")
    Call<FlowingWaterList> getWalletRecord(@QueryMap Map<String,Object> maps);

    @POST("api/st/farm_businesses.htm")
    Call<AgricultureListResult> getFarmBusinesses(@QueryMap Map<String,Object> maps);

    @POST("api/st/farm_businesses_count.htm")
    Call<AgricultureCountListResult> getFarmBusinessesCount(@QueryMap Map<String,Object> maps);

    /**
     * The response is parsed directly into RelativeStarTop from the widget package, so changing
     * that class's fields changes how this reply is read.
     */
    @POST("api/star/home_rank_find.htm")
    Call<RelativeStarTop> findHomeRank(@QueryMap Map<String,Object> maps);

    @POST("api/re/withdraw_cash_record.htm")
    Call<AccountCastRecordResult> getWithdrawCashRecord(@QueryMap Map<String,Object> maps);

    @POST("api/st/news_list.htm")
    Call<NewsListResult> getNewsList(@QueryMap Map<String,Object> maps);

    /**
     * Query parameters only; the reply is read as a plain BaseResult with no payload type.
     */
    @POST("api/st/news_delete.htm")
    Call<BaseResult> deleteNews(@QueryMap Map<String,Object> maps);

    @POST("api/st/station_product_list.htm")
    Call<ProductListResult> getStationProductList(@QueryMap Map<String,Object> maps);

    @POST("api/st/station_info.htm")
    Call<StationInfoListResult> getStationInfo(@QueryMap Map<String,Object> maps);
    // 更新商品状态
    @POST("api/product/product_update_state.htm")
    Call<BaseResult> updateProductState(@QueryMap Map<String,Object> maps);
    // 商品置顶
    @POST("api/product/product_top.htm")
    Call<BaseResult> topProduct(@QueryMap Map<String,Object> maps);

    // 获取全部购物车商品
    @POST("api/product/car_list_all.htm")
    Call<CartProductListResult> getCarListAll(@QueryMap Map<String,Object> maps);

    /**
     * Query parameters only. The reply is parsed into AddressListResult.
     */
    @POST("api/order/deliveryaddress_list.htm")
    Call<AddressListResult> getDeliveryAddressList(@QueryMap Map<String,Object> maps);

    /**
     * The order's parameters travel as URL query text, not in a body. A null value in the map
     * makes Retrofit throw IllegalArgumentException before anything is sent.
     */
    @POST("api/order/order_add.htm")
    Call<OrderAddResult> addOrder(@QueryMap Map<String,Object> maps);

    @POST("api/product/car_list.htm")
    Call<ProductResult> getCarList(@QueryMap Map<String,Object> maps);

    /**
     * Form-encoded. The reply is parsed into BlessingList.
     */
    @FormUrlEncoded
    @POST("api/wk/exact_messages.htm")
    Call<BlessingList> getExactMessages(@FieldMap Map<String,Object> maps);

    /**
     * Form-encoded. Message text goes in the body rather than the URL.
     */
    @FormUrlEncoded
    @POST("api/wk/send_birthday_message.htm")
    Call<BaseResult> sendBirthdayMessage(@FieldMap Map<String,Object> maps);

    @POST("api/wk/birthday_detail.htm")
    Call<BirthdayShareResult> getBirthdayDetail(@QueryMap Map<String,Object> maps);

    /**
     * Form-encoded. The reply is parsed into AddLifeDripResult.
     */
    @FormUrlEncoded
    @POST("api/dp/add_life_drip.htm")
    Call<AddLifeDripResult> addLifeDrip(@FieldMap Map<String,Object> maps);

    /**
     * Form-encoded post to api/mb/edit.htm. Only the outcome is read back, as BaseResult.
     */
    @FormUrlEncoded
    @POST("api/mb/edit.htm")
    Call<BaseResult> editMember(@FieldMap Map<String,Object> maps);

    /**
     * The next four methods share the api/hp merge-flow prefix with the merge methods in
     * RelativeService. This one lists flows as JointSpectrumResult.
     */
    @POST("api/hp/merge_flow_list.htm")
    Call<JointSpectrumResult> getMergeFlowList(@QueryMap Map<String,Object> maps);

    /**
     * Query parameters only. Only the outcome is read back, as BaseResult.
     */
    @POST("api/hp/upd_merge_flow.htm")
    Call<BaseResult> updateMergeFlow(@QueryMap Map<String,Object> maps);

    /**
     * Parsed into ConfirmFlow.
     */
    @POST("api/hp/merge_flow.htm")
    Call<ConfirmFlow> getMergeFlow(@QueryMap Map<String,Object> maps);

    /**
     * Parsed into JointSpectrumFlowResult.
     */
    @POST("api/hp/merge_flow_detail.htm")
    Call<JointSpectrumFlowResult> getMergeFlowDetail(@QueryMap Map<String,Object> maps);

}
