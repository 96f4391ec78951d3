/*
 * Shows the photo wall for the relative currently selected in SacrificeMainAct and lets the user
 * add photos to it. The server list is loaded into the photos list, which backs the grid, and
 * tapping a cell opens SacrificePhotoEditAct with that photo. Adding photos opens the picker
 * (request 101), uploads the chosen files through OssUtils in a background AsyncTask, sends the
 * comma-joined URLs to the server, and then reloads the wall. The background image and music
 * player are static state owned by SacrificeMainAct; this screen keeps them in step through its
 * lifecycle callbacks and EventBus events, and reloads the wall when the edit screen posts an edit
 * event.
 */
package com.kp5000.Main.activity.relative.worship;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.adapter.relative.worship.SacrificePhotoListAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.event.SacrificeBgUpdateEvent;
import com.kp5000.Main.event.SacrificeMusicEvent;
import com.kp5000.Main.event.SacrificePhotoEditEvent;
import com.kp5000.Main.photoselector.ui.PhotoSelectorActivity;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.worship.SacrificeQueryPhotoListResult;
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

//亲人祭奠 添加照片墙
public class SacrificePhotoAct extends BaseActivity
{
	// UI Object
    private ImageButton backButton;
    private LinearLayout backgroundLayout;
    private GridView photoGrid;
    private TextView uploadText;

    /**
     * Backing list for the grid. The adapter is built on this same list, so grid positions index
     * it directly, and reloads refill it in place.
     */
    private List<SacrificeQueryPhotoListResult.Photo> photos = new ArrayList<>();

    private SacrificePhotoListAdapter photoAdapter;

    /**
     * Filled by uploadImages on the background thread and read later by uploadPhotoUrls on the
     * main thread. It holds one URL, or several URLs joined by commas.
     */
    public String photoUrls = "";

    /**
     * Picker result. When it is non-empty, uploadImages uploads every entry and ignores the single
     * path it is given.
     */
    private List<PhotoModel> selectedPhotos = new ArrayList<>();

    @Override
    protected int getContentView()
    {
        return R.layout.sacrifice_photo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registration is needed for the three @Subscribe handlers below, and it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);

        // Starts the shared player when it is stopped and music is on. Otherwise it pauses the
        // player, even when the player is already playing. onResume runs after onCreate and starts
        // the player again whenever musicPlaying is true.
        if(SacrificeMainAct.bgMusicPlayer != null)
        {
            if(!SacrificeMainAct.bgMusicPlayer.isPlaying() && SacrificeMainAct.musicPlaying)
                SacrificeMainAct.bgMusicPlayer.start();
            else
                SacrificeMainAct.bgMusicPlayer.pause();
        }

        backButton = (ImageButton)findViewById(R.id.backButton);
        backgroundLayout = (LinearLayout)findViewById(R.id.ll_bg);
        photoGrid = (GridView)findViewById(R.id.gv_photo);
        uploadText = (TextView)findViewById(R.id.tv_upload);

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The adapter holds the same list, so the clicked position maps straight to the
                // photo shown in that cell.
                SacrificeQueryPhotoListResult.Photo photo = photos.get(position);

                Intent intent = new Intent(SacrificePhotoAct.this, SacrificePhotoEditAct.class);
                intent.putExtra("photo", photo);
                startActivity(intent);
            }
        });

        uploadText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(SacrificePhotoAct.this, PhotoSelectorActivity.class);
                // Lets the picker return up to 9 photos. The request code 101 is the one
                // onActivityResult checks for.
                intent.putExtra("key_max", 9);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivityForResult(intent, 101);
            }
        });

        // Draws the shared background image into the layout once it has loaded. The placeholder is
        // shown until then, and handBgUpdateEvent repeats this load when the image changes.
        Glide.with(this).asBitmap()
                .load(SacrificeMainAct.bgImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.srcrifice_main_spring_bg)
                .into(new SimpleTarget<Bitmap>()
                {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation)
                    {
                        Drawable drawable = new BitmapDrawable(resource);
                        backgroundLayout.setBackgroundDrawable(drawable);
                    }
                });

        loadPhotos();
    }

    // 加载照片墙
    private void loadPhotos()
    {
        // Identifies the list by the current user and by the relative chosen in SacrificeMainAct.
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("mbId", App.getMbId());
        params.put("relativeMbId", SacrificeMainAct.relativeMbId);

        Call<SacrificeQueryPhotoListResult> call = RetrofitFactory.create(RelativeService.class).queryPhotoList(CommonParamsUtils.buildParams(params));
        ApiRequest<SacrificeQueryPhotoListResult> request = new ApiRequest<>(call);

        request.send(this, new ApiRequest.ResponseListener<SacrificeQueryPhotoListResult>()
        {
            @Override
            public void onSuccess(SacrificeQueryPhotoListResult response)
            {
                onPhotoListResult(response);
            }

            @Override
            public void onFail(String errorMsg)
            {
                // A failed load shows the message and closes the screen rather than leaving an
                // empty wall.
                AppToast.showShort(errorMsg);
                finish();
            }
        });
    }

    // 照片列表回调
    private void onPhotoListResult(SacrificeQueryPhotoListResult result)
    {
        // A null list leaves the grid and the photos list as they were.
        if(result.list != null)
        {
            if(this.photos.size() > 0)
                this.photos.clear();

            this.photos.addAll(result.list);

            // A new adapter is built on every reload, over the refilled photos list.
            photoAdapter = new SacrificePhotoListAdapter(this, photos);
            // Colour 0 is fully transparent, so tapped cells show no highlight.
            photoGrid.setSelector(new ColorDrawable(0));
            photoGrid.setAdapter(photoAdapter);
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode,final int resultCode,final Intent data)
    {
        // Only RESULT_OK results are handled. A cancelled picker falls through and nothing
        // happens.
        switch(resultCode)
        {
            case RESULT_OK:
                switch(requestCode)
                {
                    case 101:
                    {
                        if(data != null && data.getExtras() != null)
                        {
                            String path = "";
                            String type = data.getExtras().getString("type");

                            // The picker returns either a "select" result, carrying a list of
                            // PhotoModel, or a single "photo" URI.
                            if(type.equals("select"))
                            {
                                if(selectedPhotos != null && selectedPhotos.size() > 0)
                                    selectedPhotos.clear();

                                selectedPhotos = (List<PhotoModel>) data.getExtras().getSerializable("photos");

                                if(selectedPhotos != null && !selectedPhotos.isEmpty())
                                {
                                    // Only the last photo's path survives this loop. It decides
                                    // whether the upload starts at all; uploadImages itself reads
                                    // selectedPhotos.
                                    for(PhotoModel photoModel : selectedPhotos)
                                    {
                                        path = photoModel.getOriginalPath();
                                    }
                                }
                            }
                            else
                            {
                                // The URI is resolved to a file path through MediaStore by
                                // getRealPathFromUri.
                                Uri uri = Uri.parse(data.getExtras().get("photo").toString());
                                path = getRealPathFromUri(uri);
                                // An empty list makes uploadImages take its single-file branch,
                                // which uploads this path.
                                selectedPhotos = new ArrayList<>();
                            }

                            // A blank path starts no upload and shows no message.
                            if(!StringUtils.isBlank(path))
                            {
                                MyAsyncTask myAsyncTask = new MyAsyncTask();
                                myAsyncTask.execute(new String[]{path});
                            }
                        }
                    }
                    break;
                }
                break;
        }
    }

    // 上传图片
    class MyAsyncTask extends AsyncTask
    {
        @Override
        protected void onPreExecute()
        {
            // Cleared before the loading dialog is shown, in the same order the edit screen uses.
            activityFinish = false;
            showLoadingDialog("上传中。。。");
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            // The raw AsyncTask passes the String[] from execute as params, so the cast holds.
            return uploadImages((String[]) params);
        }

        @Override
        protected void onPostExecute(Object errorMsg)
        {
            onUploadResult((String) errorMsg);
        }

        protected String uploadImages(String... files)
        {
            // With several selected photos, each non-blank path is uploaded under a generated .jpg
            // key and the URLs are joined with commas. For two uploads keyed a and b the result is
            // ".../a,.../b".
            // The setting backend.url, when given, points the upload store's addresses at the backends' stand-in.
            String store = System.getProperty("backend.url") != null ? System.getProperty("backend.url") + "syn-data/" : "https://media-bucket.example/";
            // The multi-photo branch, used after a "select" result with at least one photo.
            if(selectedPhotos != null && !selectedPhotos.isEmpty())
            {
                photoUrls = "";

                for(PhotoModel photoModel : selectedPhotos)
                {
                    String photoPath = photoModel.getOriginalPath();

                    if(!StringUtils.isBlank(photoPath))
                    {
                        String photoName = OssUtils.uploadFile("syn-data", "photo-img/" + OssUtils.generateUniqueName() + ".jpg", photoPath);
                        // Stops at the first failed upload. Files uploaded before it stay in
                        // storage, and no URLs are sent to the server.
                        if(StringUtils.isBlank(photoName))
                            return "fail";
                        photoUrls = photoUrls + store + photoName + ",";
                    }
                }

                // Drops the comma left after the last URL. If every path was blank, photoUrls
                // stays empty and null is still returned.
                if(photoUrls.endsWith(","))
                    photoUrls = photoUrls.substring(0, photoUrls.length() - 1);
            }
            else
            {
                // The single-file branch uploads the path handed to execute.
                String photoName = OssUtils.uploadFile("syn-data", "photo-img/" + OssUtils.generateUniqueName() + ".jpg", files[0]);
                if(StringUtils.isBlank(photoName))
                    return "fail";
                photoUrls = store + photoName;
            }

            // onUploadResult reads null as "no error" and goes on to send photoUrls; a failed
            // upload returns "fail" above and nothing is sent.
            return null;
        }

        protected void onUploadResult(String errorMsg)
        {
            if(errorMsg != null)
            {
                // The dialog is dismissed only on this path. On success it stays open through
                // uploadPhotoUrls.
                dismissLoadingDialog();
                AppToast.showShort("上传失败！");
            }
            else
            {
                uploadPhotoUrls();
            }
        }
    }

    private void uploadPhotoUrls()
    {
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("mbId", App.getMbId());
        params.put("relativeMbId", SacrificeMainAct.relativeMbId);
        // Carries one URL, or a comma-joined list of URLs, exactly as uploadImages built it.
        params.put("photoImgUrls", photoUrls);

        Call<BaseResult> call = RetrofitFactory.create(RelativeService.class).uploadPhoto(CommonParamsUtils.buildParams(params));
        ApiRequest<BaseResult> request = new ApiRequest<>(call);

        request.send(this, new ApiRequest.ResponseListener<BaseResult>()
        {
            @Override
            public void onSuccess(BaseResult response)
            {
                AppToast.showShort("上传成功！");
                // Closes the dialog that MyAsyncTask opened, after which the wall is fetched again
                // so the new photos appear.
                dismissLoadingDialog();

                loadPhotos();
            }

            @Override
            public void onFail(String errorMsg)
            {
                AppToast.showShort(errorMsg);
                // Closes the screen on failure; the loading dialog is not dismissed first.
                finish();
            }
        });
    }

    protected String getRealPathFromUri(Uri contentUri)
    {
        String[] proj = { MediaStore.Images.Media.DATA };
        // Queries only the DATA column and returns its value from the first row of the result.
        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handBgUpdateEvent(SacrificeBgUpdateEvent event)
    {
        // Only an event flagged as updated reloads the background, using the same request as
        // onCreate.
        if(event.updated)
        {
            Glide.with(this).asBitmap()
                    .load(SacrificeMainAct.bgImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.srcrifice_main_spring_bg)
                    .into(new SimpleTarget<Bitmap>()
                    {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation)
                        {
                            Drawable drawable = new BitmapDrawable(resource);
                            backgroundLayout.setBackgroundDrawable(drawable);
                        }
                    });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void photoEditEvent(SacrificePhotoEditEvent event)
    {
        // Posted by SacrificePhotoEditAct after a description is saved. The wall is fetched again
        // so it shows the new text.
        if(event.photoEdited)
        {
            loadPhotos();
        }
    }

    @Override
    protected void onResume()
    {
        // Resumes the shared player when music is on. This also undoes the pause made in onCreate
        // or in onPause.
        if(SacrificeMainAct.bgMusicPlayer != null)
        {
            if(!SacrificeMainAct.bgMusicPlayer.isPlaying() && SacrificeMainAct.musicPlaying)
                SacrificeMainAct.bgMusicPlayer.start();
        }

        super.onResume();
    }

    @Override
    protected void onPause()
    {
        if(SacrificeMainAct.bgMusicPlayer != null)
        {
            // Pauses the shared player whenever this screen leaves the foreground.
            if(SacrificeMainAct.bgMusicPlayer.isPlaying())
                SacrificeMainAct.bgMusicPlayer.pause();
        }

        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handMusicEvent(SacrificeMusicEvent event)
    {
        // Starts or pauses the player to match the music setting, only when the event reports a
        // change.
        if(event.musicChanged && SacrificeMainAct.bgMusicPlayer != null)
        {
            if(!SacrificeMainAct.bgMusicPlayer.isPlaying() && SacrificeMainAct.musicPlaying)
                SacrificeMainAct.bgMusicPlayer.start();
            else if(!SacrificeMainAct.musicPlaying)
                SacrificeMainAct.bgMusicPlayer.pause();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters so the bus stops delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
