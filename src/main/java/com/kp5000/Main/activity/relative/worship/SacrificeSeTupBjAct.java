/*
 * Lets the user pick the worship page's background, either from a grid of server-provided images
 * or by uploading a photo from the device. Tapping a grid item calls setBackgroundImg through
 * chooseBg. A custom photo comes back from the picker (request 101), is uploaded by MyAsyncTask
 * and then registered with uploadBackgroundImg in saveCustomBg. Each successful change writes the
 * new URL into SacrificeMainAct's static fields, reloads the grid and posts a
 * SacrificeBgUpdateEvent, which repaints this screen and the settings screen. Music handling
 * matches the settings screen, with EventBus registration lasting from onCreate to onDestroy.
 */
package com.kp5000.Main.activity.relative.worship;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.adapter.relative.worship.SacrificeImgListAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.event.SacrificeBgUpdateEvent;
import com.kp5000.Main.event.SacrificeMusicEvent;
import com.kp5000.Main.photoselector.ui.PhotoSelectorActivity;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.worship.SacrificeImgResult;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.OssUtils;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * @功能描述: 祭拜主页背景图片列表界面
 */

public class SacrificeSeTupBjAct extends BaseActivity {

    private ImageButton backButton;
    private GridView imgGrid;

    private TextView customText;

    private RelativeLayout bgLayout;
    

    /**
     * Replaced with a new instance on every successful list load.
     */
    private SacrificeImgListAdapter imgAdapter;

    /**
     * Address of the last uploaded photo. It is written by the upload task on its worker thread
     * and read by saveCustomBg, which runs only after onPostExecute.
     */
    public String uploadedUrl = "";

    /**
     * Backing list of the grid; grid click positions index straight into it, so it must hold what
     * the adapter was built on.
     */
    private List<SacrificeImgResult.Img> imgList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Starts the idle player when music is on, otherwise pauses it.
        if(SacrificeMainAct.bgMusicPlayer != null){
            if(!SacrificeMainAct.bgMusicPlayer.isPlaying() && SacrificeMainAct.musicPlaying)
                SacrificeMainAct.bgMusicPlayer.start();
            else
                SacrificeMainAct.bgMusicPlayer.pause();
        }
        bgLayout = (RelativeLayout) findViewById(R.id.ll_bg);
        backButton = (ImageButton) findViewById(R.id.backButton);
        imgGrid = (GridView) findViewById(R.id.gv_img_back);
        customText = (TextView) findViewById(R.id.tv_custom);

        // Raises the custom-upload label above its siblings so it is drawn on top and receives
        // taps.
        customText.bringToFront();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        customText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SacrificeSeTupBjAct.this, PhotoSelectorActivity.class);
                // key_max 1 is passed to the picker, and request code 101 is the one handled in
                // onActivityResult.
                intent.putExtra("key_max", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(intent, 101);
            }
        });


        imgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                SacrificeImgResult.Img data = imgList.get(position);
                // imgFrom is passed as the name argument and becomes the background label shown on
                // the settings screen.
                chooseBg(data.bgImgId, data.bgImgUrl, data.imgFrom);
            }
        });
        // Shows the currently stored background while the grid loads.
        Glide.with(this).asBitmap()
                .load(SacrificeMainAct.bgImageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.srcrifice_main_spring_bg)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                        Drawable drawable = new BitmapDrawable(bitmap);
                        bgLayout.setBackgroundDrawable(drawable);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick returns without changing anything.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case 101:
                if (data == null || data.getExtras() == null) return;
                String path = "";
                // The picker reports either a serialized list of photos (type "select") or a
                // single URI under "photo". For a list, each photo is decoded and set in turn, so
                // both path and the background end up at the last item.
                if (data.getExtras().getString("type").equals("select")) {
                    List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                    if (photos != null && !photos.isEmpty()) {
                        for (PhotoModel photoModel : photos) {
                            path = photoModel.getOriginalPath();
                            Bitmap bmp = BitmapFactory.decodeFile(path);
                            Drawable drawable = new BitmapDrawable(bmp);
                            bgLayout.setBackgroundDrawable(drawable);
                        }
                    }
                } else {
                    // The URI is resolved to a file path through MediaStore before decoding.
                    Uri uri = Uri.parse(data.getExtras().get("photo").toString());
                    path = getImagePath(uri);
                    Bitmap bmp = BitmapFactory.decodeFile(path);
                    Drawable drawable = new BitmapDrawable(bmp);
                    bgLayout.setBackgroundDrawable(drawable);
                }
                // The decoded preview is already shown; the upload starts only when a non-blank
                // path was found.
                if (!StringUtils.isBlank(path))
                    new SacrificeSeTupBjAct.MyAsyncTask().execute(path);
                break;
        }
    }

    /**
     * Queries MediaStore for the DATA column of the given URI and returns the first row's value;
     * managedQuery ties the cursor's lifetime to this activity.
     */
    protected String getImagePath(Uri uri) {
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null,
                null, null);
        int index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String path = cursor.getString(index);
        return path;
    }

    /**
     * Uploads the picked file off the main thread. The loading dialog stays up from onPreExecute
     * until the upload fails or saveCustomBg finishes.
     */
    class MyAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            activityFinish = false;
            showLoadingDialog("上传中。。。");
        }

        @Override
        protected String doInBackground(String... params) {
            return uploadImage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showUploadResult(result);
        }

        /**
         * Uploads to the syn-data bucket under bg-img/ with a generated .jpg name, then builds the
         * address from the returned name. For example, with backend.url set to base/ and a
         * returned name n, uploadedUrl becomes base/syn-data/n. The method returns null on success
         * and "fail" when no name came back.
         */
        protected String uploadImage(String... params) {
            String fileName = OssUtils.uploadFile("syn-data", "bg-img/"
                    + OssUtils.generateUniqueName() + ".jpg", params[0]);
            // The setting backend.url, when given, points the upload store's addresses at the backends' stand-in.
            uploadedUrl = System.getProperty("backend.url") != null ? System.getProperty("backend.url") + "syn-data/" + fileName : "https://bg-bucket.storage.example/" + fileName;
            return StringUtils.isBlank(fileName) ? "fail" : null;
        }

        /**
         * A non-null result means failure, and the dialog is closed here. On success it stays
         * open, because saveCustomBg closes it in both of its callbacks.
         */
        protected void showUploadResult(String p) {
            if (p != null) {
                dismissLoadingDialog();
                AppToast.showShort("上传失败！");
            } else {
                AppToast.showShort("上传成功！");
                saveCustomBg();
            }
        }
    }

    /**
     * Fetches background images of type 1 for the current member and relative. A failure shows the
     * message and closes the screen.
     */
    private void loadImages(){
        Map<String,Object> param = CommonParamsUtils.getCommonParams();
        param.put("mbId", App.getMbId());
        param.put("relativeMbId", SacrificeMainAct.relativeMbId);
        param.put("bgImgType", 1);
        Call<SacrificeImgResult> call = RetrofitFactory.createService(RelativeService.class)
                .queryBackgroundImgList(CommonParamsUtils.buildParams(param));
        new ApiRequest<SacrificeImgResult>(call)
                .request(this, new ApiRequest.ResponseListener<SacrificeImgResult>() {
                    @Override
                    public void onSuccess(SacrificeImgResult sacrificeSetUpResult) {
                        handleResult(sacrificeSetUpResult);
                    }

                    @Override
                    public void onFail(String msg) {
                        AppToast.showShort(msg);
                        finish();
                    }
                });
    }

    /**
     * A null list leaves the grid as it was. Otherwise the contents are replaced and a fresh
     * adapter is attached; the transparent selector removes the grid's default press highlight.
     */
    private void handleResult(SacrificeImgResult sacrificeSetUpResult){
        if(sacrificeSetUpResult.list != null){
            if(imgList.size()>0)
                imgList.clear();
            imgList.addAll(sacrificeSetUpResult.list);
            imgAdapter = new SacrificeImgListAdapter(this, imgList);
            imgGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            imgGrid.setAdapter(imgAdapter);
            imgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Registers the uploaded address as a custom background. On success the grid is reloaded so
     * the new image can appear, subscribers are told to repaint, and the dialog is closed. On
     * failure the screen closes.
     */
    private void saveCustomBg(){
        Map<String,Object> param = CommonParamsUtils.getCommonParams();
        param.put("mbId", App.getMbId());
        param.put("relativeMbId", SacrificeMainAct.relativeMbId);
        param.put("bgImgType", 1);
        param.put("bgImgUrl",uploadedUrl);
        Call<BaseResult> call = RetrofitFactory.createService(RelativeService.class)
                .uploadBackgroundImg(CommonParamsUtils.buildParams(param));
        new ApiRequest<BaseResult>(call)
                .request(this, new ApiRequest.ResponseListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult sacrificeSetUpResult) {
                        loadImages();
                        // This must be set before posting, because the handBgUpdateEvent
                        // subscribers read SacrificeMainAct.bgImageUrl rather than anything
                        // carried by the event.
                        SacrificeMainAct.bgImageUrl = uploadedUrl;
                        SacrificeBgUpdateEvent e = new SacrificeBgUpdateEvent();
                        e.updated = true;
                        EventBus.getDefault().post(e);
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissLoadingDialog();
                        AppToast.showShort(msg);
                        finish();
                    }
                });
    }

    /**
     * Selects a server image by id. On success it stores url and name in SacrificeMainAct before
     * posting, and sets both flags so the settings screen repaints and also refreshes its labels.
     * On failure this screen closes.
     */
    private void chooseBg(int bgImgId, final String url, final String name){
        Map<String,Object> param = CommonParamsUtils.getCommonParams();
        param.put("mbId", App.getMbId());
        param.put("relativeMbId", SacrificeMainAct.relativeMbId);
        param.put("bgImgId", bgImgId);
        Call<BaseResult> call = RetrofitFactory.createService(RelativeService.class)
                .setBackgroundImg(CommonParamsUtils.buildParams(param));
        new ApiRequest<BaseResult>(call)
                .request(this, new ApiRequest.ResponseListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult sacrificeSetUpResult) {
                        loadImages();
                        SacrificeMainAct.bgImageUrl = url;
                        SacrificeMainAct.bgImageName = name;
                        SacrificeBgUpdateEvent e = new SacrificeBgUpdateEvent();
                        e.updated = true;
                        e.musicUpdated = true;
                        EventBus.getDefault().post(e);
                    }

                    @Override
                    public void onFail(String msg) {
                        AppToast.showShort(msg);
                        finish();
                    }
                });
    }

    @Override
    protected void onResume() {
        // Restarts the shared player on return when music is switched on.
        if(SacrificeMainAct.bgMusicPlayer != null && !SacrificeMainAct.bgMusicPlayer.isPlaying() && SacrificeMainAct.musicPlaying)
            SacrificeMainAct.bgMusicPlayer.start();
        super.onResume();
        // Reloads the grid every time the screen returns to the front, which also covers the first
        // display after onCreate.
        loadImages();
    }

    @Override
    protected void onPause() {
        // Pauses the music so the next screen can take over the player.
        if(SacrificeMainAct.bgMusicPlayer != null && SacrificeMainAct.bgMusicPlayer.isPlaying())
            SacrificeMainAct.bgMusicPlayer.pause();
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handMusicEvent(SacrificeMusicEvent event){
        // Same on/off handling as the settings screen: an idle player starts when music is on, and
        // a player pauses when it is off.
        if(event.musicChanged &&  SacrificeMainAct.bgMusicPlayer != null){
            if(!SacrificeMainAct.bgMusicPlayer.isPlaying() && SacrificeMainAct.musicPlaying)
                SacrificeMainAct.bgMusicPlayer.start();
            else if(!SacrificeMainAct.musicPlaying)
                SacrificeMainAct.bgMusicPlayer.pause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handBgUpdateEvent(SacrificeBgUpdateEvent event){
        // This screen also receives its own posts, so it repaints from the new URL; musicUpdated
        // is ignored because this screen shows no labels.
        if(event.updated){
            Glide.with(SacrificeSeTupBjAct.this).asBitmap()
                    .load(SacrificeMainAct.bgImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.srcrifice_main_spring_bg)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                            Drawable drawable = new BitmapDrawable(bitmap);
                            bgLayout.setBackgroundDrawable(drawable);
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so EventBus drops its reference to this
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_sacrifice_main_setup_bj;
    }
}
