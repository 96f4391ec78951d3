/*
 * Declares the Retrofit endpoints for adding and deleting relatives, for merging family trees, and
 * for the memorial pages (introduction, remembrance text, photos, music, offerings and worship
 * words). Each method maps a relative path, resolved against the Retrofit instance's base URL, to
 * a typed Call. Parameters travel in one of two ways. Methods marked @FormUrlEncoded send their
 * @FieldMap entries as a form body. The others send their @QueryMap entries as URL query
 * parameters, even though every method uses POST. The interface holds no state.
 */
package com.kp5000.Main.retrofit.service;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.result.ConfirmMergeListResult;
import com.kp5000.Main.retrofit.result.DeleteRelativeNew1Result;
import com.kp5000.Main.retrofit.result.DeleteRelativeResult;
import com.kp5000.Main.retrofit.result.EditRelativeResult;
import com.kp5000.Main.retrofit.result.GetMemberStateResult;
import com.kp5000.Main.retrofit.result.MergeRelationListResult;
import com.kp5000.Main.retrofit.result.RelativeDefendResult;
import com.kp5000.Main.retrofit.result.worship.SacrificeGoodsRecordDetailResult;
import com.kp5000.Main.retrofit.result.worship.SacrificeGoodsRecordResult;
import com.kp5000.Main.retrofit.result.worship.SacrificeImgResult;
import com.kp5000.Main.retrofit.result.worship.SacrificeIntroduceResult;
import com.kp5000.Main.retrofit.result.worship.SacrificeMusicListResult;
import com.kp5000.Main.retrofit.result.worship.SacrificeQueryMissResult;
import com.kp5000.Main.retrofit.result.worship.SacrificeQueryOperationResult;
import com.kp5000.Main.retrofit.result.worship.SacrificeQueryPhotoListResult;
import com.kp5000.Main.retrofit.result.worship.WorshipAddDeathMemberResult;
import com.kp5000.Main.retrofit.result.worship.WorshipDeathIdResult;
import com.kp5000.Main.retrofit.result.worship.WorshipDeathListResult;
import com.kp5000.Main.retrofit.result.worship.WorshipGoodsResult;
import com.kp5000.Main.retrofit.result.worship.WorshipInviteResult;
import com.kp5000.Main.retrofit.result.worship.WorshipListResult;
import com.kp5000.Main.retrofit.result.worship.WorshipResult;
import com.kp5000.Main.retrofit.result.worship.WorshipThenAgeResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Retrofit builds the implementation of this interface. A returned Call does nothing until
 * execute() or enqueue() is called, and it can run only once, so a retry needs clone().
 */
public interface RelativeService {
	//添加族人
	@POST("api/ct/add_relatives_second.htm")
	@FormUrlEncoded
	Call<BaseResult> addRelativesSecond(@FieldMap Map<String, Object> maps);
	//设置用户的背景图片
	@POST("api/pp/set_background_img.htm")
	Call<BaseResult> setBackgroundImg(@QueryMap Map<String,Object> maps);

	//上传祭祀简介
	@POST("api/pp/save_introduce.htm")
	@FormUrlEncoded
	Call<BaseResult> saveIntroduce(@FieldMap Map<String,Object> maps);

	//上传祭祀追思
	@POST("api/pp/save_miss.htm")
	@FormUrlEncoded
	Call<BaseResult> saveMiss(@FieldMap Map<String,Object> maps);

	//获取祭品记录
	@POST("api/pp/query_goods_record_list.htm")
	Call<SacrificeGoodsRecordResult> queryGoodsRecordList(@QueryMap Map<String,Object> maps);

	//获取祭品记录详情
	@POST("api/pp/get_goods_record_detail.htm")
	Call<SacrificeGoodsRecordDetailResult> getGoodsRecordDetail(@QueryMap Map<String,Object> maps);

	//获取祭祀动态
	@POST("api/pp/query_operation_list.htm")
	Call<SacrificeQueryOperationResult> queryOperationList(@QueryMap Map<String,Object> maps);

	//发送祭拜成员
	@POST("api/pp/send_worship_members.htm")
	Call<BaseResult> sendWorshipMembers(@QueryMap Map<String,Object> maps);

	//更改亡者头像信息
	@POST("api/pp/update_death_head_img.htm")
	Call<BaseResult> updateDeathHeadImg(@QueryMap Map<String,Object> maps);

	//获取祭祀图片列表
	@POST("api/pp/query_photo_list.htm")
	Call<SacrificeQueryPhotoListResult> queryPhotoList(@QueryMap Map<String,Object> maps);

	//上传祭祀图片
	@POST("api/pp/upload_photo.htm")
	Call<BaseResult> uploadPhoto(@QueryMap Map<String,Object> maps);

	//修改图片相册
	@POST("api/pp/edit_photo.htm")
	@FormUrlEncoded
	Call<BaseResult> editPhoto(@FieldMap Map<String,Object> maps);

	//获取追思祭品列表
	@POST("api/pp/query_miss_goods_list.htm")
	Call<SacrificeQueryMissResult> queryMissGoodsList(@QueryMap Map<String,Object> maps);

	//设置背景音乐
	@POST("api/pp/set_background_music.htm")
	Call<BaseResult> setBackgroundMusic(@QueryMap Map<String,Object> maps);

	//获取背景音乐列表
	@POST("api/pp/query_background_music_list.htm")
	Call<SacrificeMusicListResult> queryBackgroundMusicList(@QueryMap Map<String,Object> maps);

	//添加删除族人记录
	@POST("api/ct/add_relative_delete_record_new.htm")
	Call<DeleteRelativeNew1Result> addRelativeDeleteRecordNew(@QueryMap Map<String,Object> maps);

	//批量删除族人
	@POST("api/ct/del_relatives_batch.htm")
	Call<DeleteRelativeResult> deleteRelativesBatch(@QueryMap Map<String,Object> maps);

	//批量删除族人
	@POST("api/ct/del_relatives_batch_new.htm")
	Call<DeleteRelativeNew1Result> deleteRelativesBatchNew(@QueryMap Map<String,Object> maps);

	//获取族谱中相同成员
	@POST("api/ct/relatives_intersection.htm")
	Call<EditRelativeResult> relativesIntersection(@QueryMap Map<String,Object> maps);

	//获取未注册的族人列表
	@POST("api/ct/unregist_relatives_list.htm")
	Call<RelativeDefendResult> unregistRelativesList(@QueryMap Map<String,Object> maps);

	//获取未注册族人的族人列表
	@POST("api/ct/relatives_of_unregist_relatives_list.htm")
	Call<RelativeDefendResult> relativesOfUnregistRelativesList(@QueryMap Map<String,Object> maps);

	//删除未注册族人的族人
	@POST("api/ct/del_relatives_of_unregist_relatives.htm")
	Call<BaseResult> deleteRelativesOfUnregistRelatives(@QueryMap Map<String,Object> maps);

	@POST("api/hp/add_merge_flow.htm")
	@FormUrlEncoded
	Call<BaseResult> addMergeFlow(@FieldMap Map<String, Object> maps);

	/**
	 * Posts form fields to the secd_confirm_merge_list path, exactly as spelled. The response body
	 * is converted into ConfirmMergeListResult by the converter the Retrofit instance was built
	 * with.
	 */
	@POST("api/hp/secd_confirm_merge_list.htm")
	@FormUrlEncoded
	Call<ConfirmMergeListResult> secondConfirmMergeList(@FieldMap Map<String, Object> maps);

	//获取关系列表
	@POST("api/hp/merge_relation_list.htm")
    Call<MergeRelationListResult> mergeRelationList(@QueryMap Map<String, Object> maps);

	/**
	 * Annotation order does not matter to Retrofit, so this is form-encoded like addMergeFlow. The
	 * path is sent exactly as written, including its capital S.
	 */
	@FormUrlEncoded
	@POST("api/hp/Send_merge_flow_message.htm")
    Call<BaseResult> sendMergeFlowMessage(@FieldMap Map<String, Object> maps);

	/**
	 * Form-encoded like the other merge methods, but the body is parsed into GetMemberStateResult
	 * rather than BaseResult.
	 */
	@POST("api/hp/get_member_state.htm")
	@FormUrlEncoded
    Call<GetMemberStateResult> getMemberState(@FieldMap Map<String, Object> maps);

	/**
	 * The map's entries become query parameters on a POST with no body. A null key or null value
	 * in the map makes Retrofit throw IllegalArgumentException while building the request.
	 */
	@POST("api/pp/worship_goods_list.htm")
    Call<WorshipGoodsResult> worshipGoodsList(@QueryMap Map<String, Object> maps);

	/**
	 * Form-encoded. The reply is parsed into WorshipAddDeathMemberResult rather than BaseResult,
	 * so callers get a typed payload back.
	 */
	@POST("api/pp/add_death_member.htm")
	@FormUrlEncoded
	Call<WorshipAddDeathMemberResult> addDeathMember(@FieldMap Map<String, Object> maps);

	/**
	 * Query parameters only; the reply is parsed into WorshipThenAgeResult.
	 */
	@POST("api/pp/worship_then_age_list.htm")
    Call<WorshipThenAgeResult> worshipThenAgeList(@QueryMap Map<String, Object> maps);

	/**
	 * Query parameters only; the reply is parsed into WorshipDeathListResult.
	 */
	@POST("api/pp/worship_death_list.htm")
    Call<WorshipDeathListResult> worshipDeathList(@QueryMap Map<String, Object> maps);

	/**
	 * Query parameters only; the reply is parsed into WorshipListResult.
	 */
	@POST("api/pp/worship_list.htm")
    Call<WorshipListResult> worshipList(@QueryMap Map<String, Object> maps);

	/**
	 * Reads the worship words as WorshipResult. They are written back through updateWorshipWord,
	 * which sends a form body instead of a query.
	 */
	@POST("api/pp/get_worship_word.htm")
    Call<WorshipResult> getWorshipWord(@QueryMap Map<String, Object> maps);

	/**
	 * Form-encoded. Each map value is turned into text by Retrofit's string conversion (toString
	 * by default) before it is encoded.
	 */
	@POST("api/pp/buy_worship_goods.htm")
	@FormUrlEncoded
	Call<BaseResult> buyWorshipGoods(@FieldMap Map<String, Object> maps);

	/**
	 * Form-encoded counterpart of getWorshipWord. Longer text fits better in the body than in the
	 * URL.
	 */
	@POST("api/pp/update_worship_word.htm")
	@FormUrlEncoded
	Call<BaseResult> updateWorshipWord(@FieldMap Map<String, Object> maps);

	/**
	 * Query parameters only; the reply is parsed into WorshipDeathIdResult.
	 */
	@POST("api/pp/get_deathid.htm")
    Call<WorshipDeathIdResult> getDeathId(@QueryMap Map<String, Object> maps);

	/**
	 * Query parameters only; the reply is parsed into WorshipInviteResult.
	 */
	@POST("api/pp/invite_worship.htm")
    Call<WorshipInviteResult> inviteWorship(@QueryMap Map<String, Object> maps);

	/**
	 * Reads the introduction written by saveIntroduce. Here the map travels as a query, while
	 * saveIntroduce sends a form body.
	 */
	@POST("api/pp/get_introduce.htm")
	Call<SacrificeIntroduceResult> getIntroduce(@QueryMap Map<String,Object> maps);

	/**
	 * Query parameters only; the reply is parsed into SacrificeImgResult.
	 */
	@POST("api/pp/query_background_img_list.htm")
	Call<SacrificeImgResult> queryBackgroundImgList(@QueryMap Map<String,Object> maps);

	/**
	 * Only the map's values, as query text, are sent. There is no multipart body, so this method
	 * cannot carry file bytes.
	 */
	@POST("api/pp/upload_background_img.htm")
	Call<BaseResult> uploadBackgroundImg(@QueryMap Map<String,Object> maps);

}
