package com.kp5000.Main.activity.photo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.kp5000.Main.App;
import com.kp5000.Main.activity.photo.model.PhotoListBean;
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
 * the album's photo list is loaded and the photo with that detail id is shown. A tap closes it.
 */
public class PhotoDetailActDynamic extends Activity {

    private ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photoView = new ImageView(this);
        photoView.setBackgroundColor(Color.BLACK);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(photoView);
        Object albumId = getIntent().getExtras() == null ? null : getIntent().getExtras().get("albumId");
        Object albumDtlId = getIntent().getExtras() == null ? null : getIntent().getExtras().get("albumDtlId");
        loadPhoto(albumId, albumDtlId == null ? null : String.valueOf(albumDtlId));
    }

    private void loadPhoto(Object albumId, final String albumDtlId) {
        Map<String, Object> params = CommonParamsUtils.getBaseParams();
        params.put("page", 1);
        params.put("albumId", albumId);
        Call<PhotoListBean> call = RetrofitFactory.create(FamilyPhotosService.class).getAlbumPhotoDtlList(CommonParamsUtils.buildParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<PhotoListBean>() {
            @Override
            public void onSuccess(PhotoListBean result) {
                for (PhotoListBean.VideoPhotoList photo : result.photoList) {
                    if (photo.dtlId != null && photo.dtlId.equals(albumDtlId)) {
                        ImageLoader.getInstance().displayImage(photo.imgUrl, photoView, App.defaultImageOptions);
                        return;
                    }
                }
                AppToast.show("照片不存在或已删除");
            }

            @Override
            public void onFail(String msg) {
                AppToast.show(msg);
            }
        });
    }
}
