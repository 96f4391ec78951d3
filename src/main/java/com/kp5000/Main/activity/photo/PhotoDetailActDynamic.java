/*
 * Shows one album photo full-screen in an ImageView built in code, with no layout file. It reads
 * the two ids from the extras, asks the album dynamic detail service for the photo, and loads the
 * returned image URL into the view. The black background stays empty until the image arrives, or
 * for good if the call fails.
 */
package com.kp5000.Main.activity.photo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.kp5000.Main.App;
import com.kp5000.Main.activity.photo.result.FamilyPhotoDynamicResult;
import com.kp5000.Main.activity.photo.retrofit.FamilyPhotosService;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.AppToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import retrofit2.Call;

/**
 * One photo of a family album, opened from a family dynamic or notice ("albumId", "albumDtlId"):
 * the album dynamic's detail (api/album/album_neglect_detail) gives the photo, which is shown. A
 * tap closes it.
 */
public class PhotoDetailActDynamic extends Activity {

    private ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoView = new ImageView(this);
        photoView.setBackgroundColor(Color.BLACK);
        // FIT_CENTER scales the whole photo to fit inside the screen, keeping its aspect ratio.
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The whole view is the tap target, so a tap anywhere closes the screen, whether or not
        // the photo has loaded.
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(photoView);
        // Read as a plain Object, so albumId reaches the params in whatever type the caller stored
        // it. Missing extras give null for both ids.
        Object albumId = getIntent().getExtras() == null ? null : getIntent().getExtras().get("albumId");
        Object albumDtlId = getIntent().getExtras() == null ? null : getIntent().getExtras().get("albumDtlId");
        // albumDtlId is turned into its String form before it is sent.
        loadPhoto(albumId, albumDtlId == null ? null : String.valueOf(albumDtlId));
    }

    private void loadPhoto(Object albumId, final String albumDtlId) {
        Map<String, Object> params = CommonParamsUtils.getBaseParams();
        params.put("albumId", albumId);
        params.put("albumDtlId", albumDtlId);
        Call<FamilyPhotoDynamicResult> call = RetrofitFactory.create(FamilyPhotosService.class).getAlbumNeglectDetail(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<FamilyPhotoDynamicResult>() {
            @Override
            public void onSuccess(FamilyPhotoDynamicResult result) {
                // ImageLoader fetches the image asynchronously and fills photoView when it
                // arrives.
                ImageLoader.getInstance().displayImage(result.imgUrl, photoView, App.defaultImageOptions);
            }

            @Override
            public void onFail(String msg) {
                // On failure a toast is shown; the screen stays open and black until tapped.
                AppToast.show(msg);
            }
        });
    }
}
