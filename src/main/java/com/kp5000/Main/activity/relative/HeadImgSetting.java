/*
 * Shows a member's head image in a zoomable view and, where allowed, replaces or saves it.
 * onCreate loads the member from the local DAO by the "mbId" extra, decides canEdit (only another
 * registered member is view-only) and loads the head URL through Glide into headBitmap. The
 * options window builds its camera, album and save entries from canEdit and the URL; camera
 * results arrive on request 2, an "outputPath" result on request 69 and album picks through
 * onPhotoCompress, and each of them starts EditAsyncTask. That task uploads the file and tells the
 * member API; on success it writes the new URL into the local member and returns it to the caller
 * in "headUrl".
 */
package com.kp5000.Main.activity.relative;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.listener.OnAlbumCallback;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.example.picture.view.photoview.TouchImageView;
import com.kp5000.Main.utils.GliderUtils;
import com.kp5000.Main.utils.OssUtils;
import com.kp5000.Main.video.recordingVideo.RecordVideoActivity;
import com.kp5000.Main.view.PubilcListWindow;
import com.kp5000.Main.view.listener.OnPopListItemListener;
import com.vvpen.ppf.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Shows and changes a relative's head image.
 *
 */
public class HeadImgSetting extends SwipeBackBaseActivity implements OnAlbumCallback {

    private TouchImageView headImageView;
    private ImageButton backButton;
    private Bitmap headBitmap;
    private Member member;
    private ProgressDialog progressDialog;
    private TextView titleText;
    private ImageView moreImageView;
    /**
     * The URL shown at start; it also decides whether the save entry is offered and whether a
     * view-only screen keeps its more button.
     */
    private String headImgUrl;
    /**
     * Written on the worker thread by uploadHeadImg and read on the main thread afterwards in
     * onUploadFinished.
     */
    private String newHeadUrl = "";
    /**
     * True for non-registered members and for the signed-in member's own entry; it gates the
     * camera and album entries.
     */
    private boolean canEdit=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headImageView = (TouchImageView) findViewById(R.id.iv_head);
        backButton = (ImageButton) findViewById(R.id.back_head);
        titleText = (TextView) findViewById(R.id.textview_headImg);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moreImageView = (ImageView) findViewById(R.id.iv_more);
        // The memberId field is declared further down; a missing extra gives 0, and the upload
        // task refuses to send for 0.
        memberId = getIntent().getIntExtra("mbId", 0);
        member = DAOFactory.getMemberDAO().get(memberId);
        // finish() does not return, so a missing member must leave onCreate here.
        if (member == null) {
            finish();
            return;
        }
        headImgUrl = member.headImgUrl;

        if ("yes".equals(member.member)) {
        	if(member.id.intValue()!=App.getCurrentMemberId().intValue()){//another member's head image can only be viewed
                titleText.setText("\u67e5\u770b\u5934\u50cf");
                canEdit=false;
				if(StringUtils.isBlank(headImgUrl)){
					moreImageView.setVisibility(View.GONE);
				}
			}else{
        		canEdit=true;
        		titleText.setText("\u8bbe\u7f6e\u5934\u50cf");
			}
        } else {
        	canEdit=true;
            titleText.setText("\u8bbe\u7f6e\u5934\u50cf");
        }

        // The long press mirrors the more button, so when that button is hidden (view-only and no
        // head URL) the long press is not wired either.
        if(moreImageView.getVisibility()!=moreImageView.GONE){
            headImageView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {
                    showOptionsWindow();
                    return false;
                }
            });
        }
        if(!com.kp5000.Main.utils.StringUtils.isBlank(headImgUrl)){
            // headBitmap is set only when Glide delivers the bitmap; before that, or if the load
            // fails, it stays null and the save entry returns without writing anything.
            Glide.with(this).asBitmap()
                    .load(headImgUrl)
                    .placeholder(R.drawable.default_head_big)
                    .error(R.drawable.default_head_big)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                            headBitmap = bitmap;
                            headImageView.setImageBitmap(bitmap);
                        }
                    });
        }

        progressDialog = App.createProgressDialog(this, null);
        moreImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showOptionsWindow();
            }
        });

    }

    /**
     * Shows the camera, album and save options allowed for this member.
     */
    private void showOptionsWindow() {
        // Entries are matched by their text in onPopItemClick, so the labels added here and the
        // cases in the switch must stay identical.
        ArrayList<String> btnNames = new ArrayList<>();
        if(canEdit) {
            btnNames.add("\u62cd\u7167");
            btnNames.add("\u4ece\u624b\u673a\u76f8\u518c\u9009\u62e9");
        }
        if (!StringUtils.isBlank(headImgUrl)) {
            btnNames.add("\u4fdd\u5b58\u56fe\u7247");
        }
        new PubilcListWindow(this, new OnPopListItemListener() {
            @Override
            public void onPopItemClick(PubilcListWindow window, int position) {
                switch (window.getDataPositionStr(position)) {
                    case "\u62cd\u7167":
                        needCameraWithCheck();
                        break;
                    case "\u4ece\u624b\u673a\u76f8\u518c\u9009\u62e9":
                        // This activity is passed as the OnAlbumCallback; of its two callback
                        // methods only onPhotoCompress acts on a result.
                        showTakePhoto(true, new ArrayList<PhotoModel>(), HeadImgSetting.this);
                        break;
                    case "\u4fdd\u5b58\u56fe\u7247":
                        saveBitmapToGallery(HeadImgSetting.this, headBitmap);
                        break;
                    default:
                        break;
                }
                window.dismiss();
            }

            @Override
            public void onCancleClick(PubilcListWindow window) {
                window.dismiss();
            }
        }).setListData(btnNames).show();

    }

    @Override
    protected void showCameraPermission() {
        super.showCameraPermission();
        // Follows the camera handling with the storage check; the storage override then opens the
        // recorder.
        needStorageWithCheck();
    }

    @Override
    protected void showStoragePermission() { // RecordVideoActivity
        startRecordVideo();
    }

    private void startRecordVideo() {
        Intent intent = new Intent(this, RecordVideoActivity.class);
        // takeType 1 and request code 2 route the recorder's PhotoModel back into
        // onActivityResult.
        intent.putExtra("takeType", 1);
        startActivityForResult(intent, 2);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG, named by the current milliseconds, into a
     * kaopufiles folder on external storage; a null bitmap or any exception while writing returns
     * before the scan and the toast.
     */
    public void saveBitmapToGallery(final Context context, Bitmap bitmap) {

        if (null == bitmap)
            return;
        File db = new File(Environment.getExternalStorageDirectory(),
                "kaopufiles");
        if (!db.exists()) {
            // mkdir creates only this one level and its result is not checked; if it fails,
            // opening the file below throws FileNotFoundException.
            db.mkdir();
        }

        final String s = System.currentTimeMillis() + ".jpg";

        final File file = new File(db, s);

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The scan broadcast and the success toast run only after the file was written.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // let the gallery pick up the new file
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)));
                Toast.makeText(HeadImgSetting.this, "\u56fe\u7247\u4fdd\u5b58\u6210\u529f", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_head_img_setting;
    }

    /**
     * Boxed from the int extra in onCreate; uploadHeadImg unboxes it for the check and passes the
     * Integer to the API.
     */
    Integer memberId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set whether or not the request succeeded.
        if (requestCode == 1 || requestCode == 2) {
            isActive = true;
        }
        if (resultCode == RESULT_OK) {

            if (requestCode == 2) {
                // The recorder hands back a PhotoModel; its original path is uploaded and also
                // shown at once as a circle avatar while the upload runs.
                PhotoModel resultList = (PhotoModel) data.getSerializableExtra("recordvideoresultcode");
                new EditAsyncTask().execute(new String[]{"1", resultList.getOriginalPath()});
                GliderUtils.loadCircleAvatar(this, resultList.getOriginalPath(), headImageView);
            }

            // Request 69 returns a file path in the "outputPath" extra, which is uploaded the same
            // way.
            if (requestCode == 69) {
                String outputPath = data.getStringExtra("outputPath");
                new EditAsyncTask().execute(new String[]{"1", outputPath});
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPhotoDone(ArrayList<PhotoModel> resultList) {
    }

    @Override
    public void onPhotoCompress(ArrayList<String> filePaths, ArrayList<PhotoModel> resultList) {
        // Only the first photo is used; a null or empty list does nothing.
        if (resultList != null && resultList.size() > 0) {
            String outputPath = resultList.get(0).getOriginalPath();
            new EditAsyncTask().execute(new String[]{"1", outputPath});
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (headBitmap != null) {
            headBitmap = null;
        }
    }

    /**
     * Takes operation "1" and a file path; it returns the API result, or null when nothing was
     * sent, and onUploadFinished treats null as a failure.
     */
    class EditAsyncTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return uploadHeadImg((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onUploadFinished((BaseResult) result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        protected BaseResult uploadHeadImg(String... params) {
            BaseResult result = null;
            if (memberId.intValue() > 0 && "1".equals(params[0])) {
                String url = OssUtils.uploadFile("ehome-head-icon", OssUtils.generateUniqueName() + ".jpg", params[1]);
                if (!com.kp5000.Main.utils.StringUtils.isBlank(url)) {
                    // The setting backend.url, when given, points the upload store's addresses at the backends' stand-in.
                    url = System.getProperty("backend.url") != null ? System.getProperty("backend.url") + "ehome-head-icon/" + url : "https://avatars.example/" + url;
                    // Stored before the API call, so that onUploadFinished can save and return the
                    // same URL.
                    newHeadUrl = url;
                    result = APIFactory.memberApi.uploadHeadImage(App.getToken(), url, memberId);
                }
            }
            return result;
        }

        protected void onUploadFinished(BaseResult result) {
            progressDialog.dismiss();
            // Both outcomes close the screen; only success updates the local member and returns
            // RESULT_OK with the new URL.
            if (result == null || !result.isSuccess()) {
                Toast.makeText(HeadImgSetting.this, "\u5934\u50cf\u66f4\u6362\u5931\u8d25:", Toast.LENGTH_LONG).show();
                finish();
            } else {
                // The local record is changed only after the server has accepted the new URL.
                member.headImgUrl = HeadImgSetting.this.newHeadUrl;
                DAOFactory.getMemberDAO().update(member);
                Toast.makeText(HeadImgSetting.this, "\u5934\u50cf\u5df2\u66f4\u6362", Toast.LENGTH_LONG).show();
                Intent data = new Intent();
                data.putExtra("headUrl", newHeadUrl);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

}
