/*
 * Retrofit interface for group notices: list, save, delete and fetch detail. Save sends a
 * form-encoded body, while the other three are POSTs that carry their map as URL query parameters.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.result.GroupNotiveInfo;
import com.kp5000.Main.retrofit.result.GroupNotiveResult;
import com.kp5000.Main.retrofit.result.PostNotiveResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface GroupNotiveService {
	@POST("api/notice/group_notice_list.htm")
	Call<GroupNotiveResult> listGroupNotices(@QueryMap Map<String, Object> params);

	/**
	 * The notice fields go in the body here, so long text is not limited by URL length.
	 */
	@FormUrlEncoded
	@POST("api/notice/group_notice_save.htm")
	Call<PostNotiveResult> saveGroupNotice(@FieldMap Map<String, Object> params);

	@POST("api/notice/group_notice_delete.htm")
	Call<BaseResult> deleteGroupNotice(@QueryMap Map<String, Object> params);

	@POST("api/notice/group_notice_detail.htm")
	Call<GroupNotiveInfo> getGroupNoticeDetail(@QueryMap Map<String, Object> params);
}
