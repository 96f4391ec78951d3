/*
 * Edits or creates a station news item made of a title, content and a head image. onCreate fills
 * the fields from a serialized news item when one is passed, and wires the back, commit and image
 * buttons. A chosen image goes from the gallery or the camera to the clip screen. When clipping
 * returns, EditAsyncTask uploads the clipped file at once and stores its URL in uploadedHeadUrl.
 * CommitNewsAsyncTask waits for any such upload, sends the fields through StationAPI.editNews, and
 * closes the screen on success.
 */
package com.kp5000.Main.activity.hometown;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.ExecutionException;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.ClipHeadAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.face.StationAPI;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.NewsListResult;
import com.kp5000.Main.utils.OssUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vvpen.ppf.utils.StringUtils;

public class MyNewsDetialAct extends SwipeBackBaseActivity {
	private EditText titleEdit;
	private EditText contentEdit;
	private ImageView headImage;
	private TextView commitButton;
	private ImageButton backButton;
	private String headImgPath;
	/**
	 * Written by the upload thread and read by the commit thread, hence volatile. It stays null
	 * when no image was uploaded on this screen, and is passed to editNews as it stands.
	 */
	private volatile String uploadedHeadUrl;
	/**
	 * The most recently started upload; a commit waits on whichever task is stored here when it
	 * runs.
	 */
	private volatile EditAsyncTask headUploadTask;
	/**
	 * Null when no news item was passed, and sent to editNews that way.
	 */
	private String newsId;
	private String titleText;
	private String contentText;

	/**
	 * For the camera (request 102) this is the MediaStore entry the photo is written to. For a
	 * gallery pick (101) it is replaced by the chosen image's URI.
	 */
	private Uri captureUri;
	private NewsListResult.News news;
	/**
	 * 0 when the intent has no stationId.
	 */
	private Integer stationId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		stationId = getIntent().getIntExtra("stationId", 0);
		news = (NewsListResult.News) getIntent().getSerializableExtra("news");
		titleEdit = (EditText) findViewById(R.id.editText_title);
		contentEdit = (EditText) findViewById(R.id.editText_content);
		headImage = (ImageView) findViewById(R.id.imageView_head);

		if (news != null) {
			titleEdit.setText(news.title);
			contentEdit.setText(news.content);
			ImageLoader.getInstance().displayImage(news.imgPath,headImage, App.defaultImageOptions);
			newsId = news.id.toString();
		}
		backButton = (ImageButton) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commitButton = (TextView) findViewById(R.id.textView_commit);
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Disabled first so repeated taps cannot start several submissions. Each
				// validation failure, and a failed submit, turns it back on.
				commitButton.setEnabled(false);
				titleText = titleEdit.getText().toString();
				contentText = contentEdit.getText().toString();

				// Trimming applies only to this check; the untrimmed text is what gets submitted.
				if (StringUtils.isBlank(titleText.trim())) {
					commitButton.setEnabled(true);
					Toast.makeText(MyNewsDetialAct.this, "请填写文章标题", Toast.LENGTH_SHORT).show();
				} else if (StringUtils.isBlank(contentText.trim())) {
					commitButton.setEnabled(true);
					Toast.makeText(MyNewsDetialAct.this, "请填写内容", Toast.LENGTH_SHORT).show();
				} else {
					new CommitNewsAsyncTask().execute();
				}
			}
		});

		headImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MyNewsDetialAct.this);
				builder.setItems(new String[]{"从本地相册选择", "通过照相机拍照"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						switch (which) {
							case 0:
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(intent, 101);
								break;

							case 1:
								intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
								ContentValues values = new ContentValues();
								// A new, empty MediaStore entry is created first so its URI can be
								// given to the camera as the output location.
								captureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
								startActivityForResult(intent, 102);
								break;
						}
					}
				});
				builder.show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 101: picked from gallery, 102: taken with camera, 201: clipped image
		if (requestCode == 101 || requestCode == 102) {
			isActive = true;
		}

		if(resultCode == RESULT_OK){
			if(requestCode == 101){
				if(data == null){
					Toast.makeText(MyNewsDetialAct.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}else{
					captureUri = data.getData();
					if(captureUri == null) {
						Toast.makeText(MyNewsDetialAct.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
						return;
					}
				}
				Intent intent = new Intent(MyNewsDetialAct.this, ClipHeadAct.class);
				intent.putExtra("imageUri", captureUri);
				intent.putExtra("width", 600);
				// Both image sources go through the clip screen with a width of 600, and its
				// result returns as request 201.
				startActivityForResult(intent, 201);
			}else if(requestCode == 102){
				if(captureUri == null) {
					Toast.makeText(MyNewsDetialAct.this, "选择图片文件出错", Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent = new Intent(MyNewsDetialAct.this, ClipHeadAct.class);
				intent.putExtra("imageUri", captureUri);
				intent.putExtra("width", 600);
				startActivityForResult(intent, 201);
			}
			else if(requestCode == 201){
				// The clip screen returns a local file path under headImg.
				headImgPath = data.getStringExtra("headImg");
				if(!StringUtils.isBlank(headImgPath)){
					ImageLoader.getInstance().displayImage("file:///" + headImgPath, headImage, App.localImageOptions);
					// Upload starts as soon as clipping returns, not on commit. A commit before it
					// finishes waits for it in the background.
					headUploadTask = new EditAsyncTask();
					headUploadTask.execute(new String[]{headImgPath});
				}
			}
		}
	}

	/**
	 * Uploads the single local file path it is given to object storage in the background.
	 */
	class EditAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			return uploadHeadImage(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showUploadError(result);
		}

		protected String uploadHeadImage(String... params){
			// The name returned by the upload is prefixed with a fixed host to form the URL that
			// commit sends.
			uploadedHeadUrl = OssUtils.uploadFile("ehome-totem", OssUtils.generateUniqueName() + ".jpg", params[0]);
			uploadedHeadUrl = "https://totem.oss.example/" + uploadedHeadUrl;
			// Always null, so showUploadError never shows anything for this task.
			return null;
		}

		protected void showUploadError(String result){
			if(result != null){
				Toast.makeText(MyNewsDetialAct.this, result, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Submits the form off the UI thread, only after any upload in headUploadTask has finished.
	 */
	class CommitNewsAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			return submitNews(params);
		}

		@Override
		protected void onPostExecute(String result) {
			showSubmitResult(result);
		}

		protected String submitNews(String... params) {
			EditAsyncTask pendingUpload = headUploadTask;
			if (pendingUpload != null) {
				try {
					// get blocks this background thread until the upload is done. An interrupt is
					// re-flagged and an upload failure is ignored, so the commit goes ahead with
					// whatever URL is set.
					pendingUpload.get();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (ExecutionException e) {
				}
			}
			BaseResult result = StationAPI.editNews(MyNewsDetialAct.this, App.getToken(), newsId, stationId.toString(), App.getMemberId().toString(), titleText, uploadedHeadUrl, contentText, "0");

			// A code of 100 counts as success and yields null; any other code yields the server's
			// message for showSubmitResult.
			if (result.getRstCode() == 100) {
				return null;
			} else {
				return result.getRstMsg();
			}
		}

		protected void showSubmitResult(String result) {
			if (result == null) {
				Toast.makeText(MyNewsDetialAct.this, "提交成功！", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				commitButton.setEnabled(true);
				Toast.makeText(MyNewsDetialAct.this, result, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.hometown_my_news_detial;
	}
}
