/*
 * Declares three Retrofit POST endpoints under api/inf, for link configuration, surname sharing
 * and surname introduction. Each sends its map as URL query parameters and returns an unexecuted
 * Call typed to its own result class.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.retrofit.result.OutUrlResult;
import com.kp5000.Main.retrofit.result.SurnameIntroduceResult;
import com.kp5000.Main.retrofit.result.SurnameShareResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ShareService {
	//获取外链配置
	@POST("api/inf/out_url_conf.htm")
	Call<OutUrlResult> getOutUrlConf(@QueryMap Map<String,Object> map);

	//获取姓氏分享
	@POST("api/inf/surname_view_share.htm")
	Call<SurnameShareResult> getSurnameViewShare(@QueryMap Map<String,Object> map);

	//获取姓氏简介
	@POST("api/inf/surname_introduce.htm")
	Call<SurnameIntroduceResult> getSurnameIntroduce(@QueryMap Map<String,Object> map);

}
