/*
 * Retrofit declarations that fetch like lists, one for posts and one for resource details, both
 * parsed into the same list model.
 */
package com.kp5000.Main.aversion3.find.retrofit;

import com.kp5000.Main.aversion3.find.model.LikeListModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface LikeService {
    /**
     * Parameters go in the URL query string even though the method is POST.
     */
    @POST("api/card/card_laud_list.htm")
    Call<LikeListModel> loadLikeList(@QueryMap Map<String,Object> map);
    @POST("api/card/card_resource_dtl_laud_list.htm")
    Call<LikeListModel> loadResourceLikeList(@QueryMap Map<String,Object> map);
}
