package com.kp5000.Main.activity.photo.retrofit;

import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.activity.photo.model.MyPhotoBean;
import com.kp5000.Main.activity.photo.model.PhotoListBean;
import com.kp5000.Main.activity.photo.model.PhotoListBean2;
import com.kp5000.Main.activity.photo.result.FamilyPhotoAllResult;
import com.kp5000.Main.activity.photo.result.FamilyPhotoDynamicResult;
import com.kp5000.Main.activity.photo.result.FamilyPhotoListResult;
import com.kp5000.Main.activity.photo.result.FamilyPhotoShareResult;
import com.kp5000.Main.activity.photo.result.SearchContactResult;
import com.kp5000.Main.api.result.BaseResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 接口列表
 */
public interface FamilyPhotosService {

    /**
     * 【家庭相册】编辑家庭相册
     */
    @FormUrlEncoded
    @POST("api/album/edit_album.htm")
    Call<FamilyPhotoBeanFuture> editAlbum(@FieldMap Map<String, Object> options);

    /**
     * 【家庭相册】批量删除图片
     */
    @POST("api/album/delete_album_photo_batch.htm")
    Call<BaseResult> deleteAlbumPhotoBatch(@QueryMap Map<String, Object> options);
    /**
     * 【家庭相册】搜索相册
     */
    @FormUrlEncoded
    @POST("api/album/search_album.htm")
    Call<SearchContactResult> searchAlbum(@FieldMap Map<String, Object> options);

    /**
     * 【家庭相册】相册动态详情
     */
    @POST("api/album/album_neglect_detail.htm")
    Call<FamilyPhotoDynamicResult> getAlbumNeglectDetail(@QueryMap Map<String, Object> options);

    /**
     * 【家庭相册】活动列表
     */
    @POST("api/album/family_album_list.htm")
    Call<FamilyPhotoListResult> getFamilyAlbumList(@QueryMap Map<String, Object> options);

    /**
     * 【家庭相册】全部活动列表
     */
    @POST("api/album/family_album_list_all.htm")
    Call<FamilyPhotoAllResult> getFamilyAlbumListAll(@QueryMap Map<String, Object> options);

    /**
     * 【家庭相册】
     *  我的相册列表
     */
    @POST("api/album/my_album_list.htm")
    Call<MyPhotoBean> getMyAlbumList(@QueryMap Map<String, Object> options);

    /**
     * 【家庭相册】
     *  相册图片列表
     */
    @POST("api/album/album_photo_dtl_list.htm")
    Call<PhotoListBean> getAlbumPhotoDtlList(@QueryMap Map<String, Object> options);

    /**
     * 【家庭相册】
     *  我的相册--->删除图片
     */
    @POST("api/album/delete_album_photo_batch.htm")
    Call<BaseResult> deleteAlbumPhotoBatchAlt(@QueryMap Map<String, Object> options);

    /**
     * 【家庭相册】
     *  家庭相册--->  家庭相册复制到我的相册
     */
    @POST("api/album/copy_photo_to_my_album.htm")
    Call<BaseResult> copyPhotoToMyAlbum(@QueryMap Map<String, Object> options);

    /**
     * 【我的相册】复制全部图片
     */
    @POST("api/album/copy_all_photo.htm")
    Call<BaseResult> copyAllPhoto(@QueryMap Map<String, Object> options);

    /**
     * 【家庭相册】删除相册
     */
    @POST("api/album/delete_album.htm")
    Call<BaseResult> deleteAlbum(@QueryMap Map<String, Object> options);

    /**
     * 【家庭相册】图片上传
     */
    @FormUrlEncoded
    @POST("api/album/album_photo_upload.htm")
    Call<BaseResult> uploadAlbumPhoto(@FieldMap Map<String, Object> options);

    /**
     * 【家庭相册】家庭相册--》  获取家庭相册动态列表
     */
    @POST("api/album/family_album_photo_dtl_list.htm")
    Call<PhotoListBean> getFamilyAlbumPhotoDtlList(@QueryMap Map<String, Object> options);

    /**
     * 【家庭相册】获取选中相册的图片列表
     */
    @POST("api/album/select_album_photo_dtl_list.htm")
    Call<PhotoListBean2> getSelectAlbumPhotoDtlList(@QueryMap Map<String, Object> options);

    /**
     * 【家庭相册】不喜欢图片
     */
    @POST("api/album/not_like_photo.htm")
    Call<BaseResult> notLikePhoto(@QueryMap Map<String, Object> options);

    /**
     * 【家庭相册】家庭相册分享
     */
    @POST("api/album/get_family_photo_share.htm")
    Call<FamilyPhotoShareResult> getFamilyPhotoShare(@QueryMap Map<String, Object> options);
}
