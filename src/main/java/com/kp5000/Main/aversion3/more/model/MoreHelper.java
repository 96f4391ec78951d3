/*
 * Feeds the More screen. Two methods answer at once from the locally stored current member, and
 * the others fetch a server-configured link or a prize flag and report it through
 * ResponseListener. The listener is raw in most methods, so each caller must know what comes back:
 * a String for the icon, name and shop or surname URL, and an OutUrlResult for the merchant
 * address. Several network methods never call back on failure or on an unwanted result.
 */
package com.kp5000.Main.aversion3.more.model;

import com.kp5000.Main.App;
import com.kp5000.Main.activity.me.Model.ExchangeRedPointResult;
import com.kp5000.Main.aversion3.more.fragment.MoreFragment;
import com.kp5000.Main.aversion3.more.listener.ResponseListener;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.OutUrlResult;
import com.kp5000.Main.retrofit.service.ExchangeService;
import com.kp5000.Main.retrofit.service.ShareService;
import com.kp5000.Main.utils.StringUtils;

import java.util.Map;

import retrofit2.Call;

public class MoreHelper {
    /**
     * 获取用户头像
     */
    public void setMoreIcon(ResponseListener listener){
        Member member = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
        if(member != null && !StringUtils.isBlank(member.headImgUrl)){
            listener.onResult(member.headImgUrl);
        }else{
            // With no stored member or a blank avatar URL, onFail is called with an empty message.
            listener.onFail("");

        }
    }
    /**
     * 获取用户名
     */
    public void setMoreName(ResponseListener listener){
        Member member = DMOFactory.getMemberDMO().getLocalMember(App.getMemberId());
        if(member != null && member.checkInfo()){
            // The two name parts are joined with no separator, and only after checkInfo() accepts
            // the member.
            listener.onResult(member.firstName +member.lastName);
        }else{
            // The failure text is a prompt to tap and edit the profile, shown in place of a name.
            listener.onFail("点击编辑个人信息");
        }
    }

    public void getMerchantAddress(MoreFragment fragment, ResponseListener listener){
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        // Each link is chosen by its urlNo code; this method and the two below differ in the code
        // sent and in how they handle the result.
        params.put("urlNo", "0021");
        Call<OutUrlResult> call = RetrofitFactory.create(ShareService.class).getOutUrlConf(CommonParamsUtils.signParams(params));
        new ApiRequest<>(call).execute(fragment.getActivity(), new ApiRequest.ResponseListener<OutUrlResult>() {
            @Override
            public void onSuccess(OutUrlResult result) {
                // The listener gets the whole result only for code 100; any other code or a null
                // result produces no callback.
                if (result != null && result.getRstCode()!=null && result.getRstCode() == 100) {
                    listener.onResult(result);
                }
            }

            @Override
            public void onFail(String errorMsg) {

                // Only this link method forwards failures to the listener.
                listener.onFail(errorMsg);

            }
        });
    }
    public void getECShopBaseUrl(MoreFragment fragment, ResponseListener listener){
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("urlNo", "0004");   //商城首页

        Call<OutUrlResult> call = RetrofitFactory.create(ShareService.class).getOutUrlConf(CommonParamsUtils.signParams(params));
        new ApiRequest<>(call).execute(fragment.getActivity(), new ApiRequest.ResponseListener<OutUrlResult>() {
            @Override
            public void onSuccess(OutUrlResult result) {
                // The url is passed on without checking the result code, and failures below are
                // ignored, so the listener may never be called.
                listener.onResult(result.url);
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }
    public void getSurnameUrl(MoreFragment fragment, ResponseListener listener){
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("urlNo", "0005");    //姓氏大全

        Call<OutUrlResult> call = RetrofitFactory.create(ShareService.class).getOutUrlConf(CommonParamsUtils.signParams(params));
        new ApiRequest<>(call).execute(fragment.getActivity(), new ApiRequest.ResponseListener<OutUrlResult>() {
            @Override
            public void onSuccess(OutUrlResult result) {
                // Same handling as getECShopBaseUrl: the url is passed on unchecked and failures
                // are dropped.
                listener.onResult(result.url);
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }



/******************红点*****************/

    //我的---> 兑换
    public void getExchange(MoreFragment fragment,ResponseListener<ExchangeRedPointResult> responseListener) {
        // Only the signed common parameters are sent.
        Map<String, Object> params = CommonParamsUtils.getCommonParams();

        Call<ExchangeRedPointResult> call = RetrofitFactory.create(ExchangeService.class).checkHasPrize(CommonParamsUtils.signParams(params));
        new ApiRequest<>(call).execute(fragment.getActivity(), new ApiRequest.ResponseListener<ExchangeRedPointResult>() {
            @Override
            public void onSuccess(ExchangeRedPointResult result) {
                // A result without an isHavePrize value is dropped, as are failures, so the caller
                // may get no callback.
                if (result != null && result.getIsHavePrize()!=null)
                    responseListener.onResult(result);
            }

            @Override
            public void onFail(String errorMsg) {

            }
        });
    }




}
