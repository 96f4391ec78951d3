/*
 * Shows a member's head image enlarged and, unless the member is registered, lets the user replace
 * it. onCreate reads the member id and optional name from the intent, loads the local member, and
 * fetches its head URL on a background task that scales the image to the screen width. Replacing
 * runs through startActivityForResult: an album pick (request 1) or a camera capture (request 2)
 * leads to the clip screen (request 301), whose returned path is uploaded and sent to the member
 * API by another task before the activity finishes with RESULT_OK. A long press offers to save the
 * head image to the phone through a third task.
 */
package com.kp5000.Main.activity.relative;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.ClipHeadAct;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.api.APIFactory;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.utils.FileUtils;
import com.kp5000.Main.utils.OssUtils;
import com.kp5000.Main.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class HeadImgMagnifyAct extends SwipeBackBaseActivity{

	private ImageView headImageView;
	private ImageButton addHeadButton;
	private ImageButton backButton;
	private Bitmap headBitmap;
	private int screenWidth;
	/**
	 * Id from the "mbId" extra, -1 when absent; uploadHeadImg only attempts an upload when it is
	 * positive.
	 */
	private int memberId;
	private String name;
	private ProgressDialog progressDialog;
	private Member member;
	/**
	 * Built only when a head URL exists; ImgAsyncTask passes it to the loader, so it must be set
	 * before that task is executed.
	 */
	private DisplayImageOptions displayOptions;
	private TextView titleText;
	/**
	 * Shared between the camera request and its result: it is set before the camera is launched
	 * and read back in onActivityResult, or replaced by the Uri the album returns.
	 */
	private Uri imageUri;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		memberId = getIntent().getIntExtra("mbId", -1);
		name = getIntent().getStringExtra("name");
		// The member is null for an unknown or missing "mbId" (default -1); no head URL is used
		// then.
		member = DMOFactory.getMemberDMO().getLocalMember(memberId);
		String headImageUrl = member != null ? member.headImgUrl : null;
		progressDialog = App.createProgressDialog( this, null);
		headImageView = (ImageView)findViewById(R.id.iv_head);
		addHeadButton = (ImageButton)findViewById(R.id.addImg_head);
		titleText = (TextView)findViewById(R.id.textview_headImg);
		backButton = (ImageButton)findViewById(R.id.back_head);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// A non-blank name hides the change button and becomes the title; the registered-member
		// check below can still overwrite that title.
		if(!StringUtils.isBlank(name)) {
			addHeadButton.setVisibility(View.GONE);
			titleText.setText(name);
		}

		if(member!=null&&"yes".equals(member.member)) {//registered members can only be viewed
			addHeadButton.setVisibility(View.GONE);
			titleText.setText("\u67e5\u770b\u5934\u50cf");
		}else{
			addHeadButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(HeadImgMagnifyAct.this);
					// Item 0 opens the album picker and item 1 the camera; the chosen index
					// arrives as arg1 below.
					builder.setItems(new String[]{"\u4ece\u672c\u5730\u76f8\u518c\u9009\u62e9","\u901a\u8fc7\u7167\u76f8\u673a\u62cd\u7167"}, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Intent intent= new Intent();
							switch(arg1){
							case 0:
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(intent, 1);
								break;
							case 1:
								intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
								//the camera writes the photo to a new media store entry
								ContentValues values = new ContentValues();  
						          imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);  
								intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
								// With request code 2, onActivityResult reads the photo from
								// imageUri rather than from the returned intent.
								startActivityForResult(intent, 2);
								break;
							default:
								break;
							}							
						}
					});
					builder.show();
				}
			});
		}
		
		// The screen width is kept so that showImage can size the image view to the full width.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		
		if(headImageUrl!=null){
			   displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
			new ImgAsyncTask().execute(new String[]{headImageUrl});
		}
		headImageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				// The head URL is read at press time; a null URL ends in the save-failure toast
				// from SaveImageAsyncTask.
				showSaveImageDialog(location[0],location[1],v,member != null ? member.headImgUrl : null);
				return false;
			}
		});
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Set before the result check, so it also happens when the pick or capture was cancelled.
		if(requestCode==1||requestCode==2){
			isActive =true;
		}
		if(resultCode==RESULT_OK){
			if (requestCode == 1) {//picked from the album
				if(data==null){
					Toast.makeText(this, "\u9009\u62e9\u56fe\u7247\u6587\u4ef6\u51fa\u9519", Toast.LENGTH_LONG)
					.show();
					return;
				}
				imageUri = data.getData();
				if (imageUri == null) {
					Toast.makeText(this, "\u9009\u62e9\u56fe\u7247\u6587\u4ef6\u51fa\u9519", Toast.LENGTH_LONG)
							.show();
					return;
				}
				// Both sources feed the same clip screen with width 500; its answer comes back on
				// request 301 with the clipped file path in the "headImg" extra.
				Intent intent = new Intent(HeadImgMagnifyAct.this, ClipHeadAct.class);
				intent.putExtra("imageUri", imageUri);
				intent.putExtra("width", 500);
				startActivityForResult(intent, 301);
			}else if(requestCode == 2){//taken with the camera
				if(imageUri==null){
					Toast.makeText(this, "\u9009\u62e9\u56fe\u7247\u6587\u4ef6\u51fa\u9519", Toast.LENGTH_LONG)
					.show();
					return;
				}
				Intent intent = new Intent(HeadImgMagnifyAct.this, ClipHeadAct.class);
				intent.putExtra("imageUri", imageUri);
				intent.putExtra("width", 500);
				startActivityForResult(intent, 301);
			}else if(requestCode==301){
				if(data==null){
					Toast.makeText(this, "\u9009\u62e9\u56fe\u7247\u6587\u4ef6\u51fa\u9519", Toast.LENGTH_LONG)
					.show();
					return;
				}
				String url = data.getStringExtra("headImg");
				// Operation "1" is the only one uploadHeadImg acts on; a null path skips the
				// upload without any message.
				if(url!=null)
					new EditAsyncTask().execute(new String[]{"1",url});
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Loads the head bitmap off the main thread with the shared displayOptions, then sizes and
	 * fills the view back on the main thread.
	 */
	class ImgAsyncTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object[] params) {
			return loadImage((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showImage((Bitmap)result);
		}

		@Override
		protected void onPreExecute() {
		}

		protected Bitmap loadImage(String ... arg0){
			Bitmap bitmap = ImageLoader.getInstance().loadImageSync(arg0[0],displayOptions);
			return bitmap;
		}

		@SuppressWarnings("deprecation")
		protected void showImage(Bitmap bitmap){
			if(bitmap!=null){
				headBitmap = bitmap;
				int width = headBitmap.getWidth();
				int height = headBitmap.getHeight();
				// Keeps the aspect ratio at full screen width: a 400x600 bitmap on a
				// 1080-pixel-wide screen gives 1080 * 600 / 400 = 1620 pixels of height.
				int layoutHeight = screenWidth * height / width;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headImageView.getLayoutParams();
				params.height = layoutHeight;
				headImageView.setImageBitmap(headBitmap);
			}
		}

	}
	
	/**
	 * Uploads the clipped image and records it for the member; the progress dialog shown in
	 * onPreExecute is dismissed in showUploadResult whatever the outcome.
	 */
	class EditAsyncTask extends AsyncTask{
		
		@Override
		protected Object doInBackground(Object[] params) {
			return uploadHeadImg((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showUploadResult((String)result);
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		protected String uploadHeadImg(String... params){
			// Null once the server took the new head; otherwise (no positive member id, another
			// operation, a failed upload or a refused update) the failure's words.
			String error = "\u5934\u50cf\u66f4\u6362\u5931\u8d25";
			if(memberId > 0 && "1".equals(params[0])){
				// The file goes to the "ehome-head-icon" store under a generated unique .jpg name;
				// a blank returned name counts as a failed upload and skips the API call.
				String name = OssUtils.uploadFile("ehome-head-icon", OssUtils.generateUniqueName()+".jpg", params[1]);
				if(!StringUtils.isBlank(name)){
					BaseResult result = APIFactory.memberApi.uploadHeadImage(App.getToken(), "https://avatars.example/" + name, Integer.valueOf(memberId));
					if(result != null && result.isSuccess())
						error = null;
				}
			}
			return error;
		}

		protected void showUploadResult(String result){
			progressDialog.dismiss();
			if(result == null) {
				Toast.makeText(HeadImgMagnifyAct.this, "\u5934\u50cf\u5df2\u66f4\u6362", Toast.LENGTH_LONG).show();
				// On success the caller receives RESULT_OK and this screen closes; on failure it
				// stays open showing the error text.
				HeadImgMagnifyAct.this.setResult(RESULT_OK);
				HeadImgMagnifyAct.this.finish();
			} else {
				Toast.makeText(HeadImgMagnifyAct.this, result, Toast.LENGTH_LONG).show();
			}
		}
	}
	@Override
	protected int getContentView() {
		return R.layout.head_img_magnify;
	}
	/**
	 * Offers to save the long-pressed image to the phone.
	 * @param x
	 * @param y
	 */
	private void showSaveImageDialog(int x,int y,View view,String imgUrl){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[]{"\u4fdd\u5b58\u5230\u624b\u673a"}, new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new SaveImageAsyncTask().execute(new String[]{imgUrl});
			}
		});
		builder.show();
	}

	class SaveImageAsyncTask extends AsyncTask{
		@Override
		protected Object doInBackground(Object[] params) {
			return saveImage((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showSaveResult((String)result);
		}

		/**
		 * Returns null on success or the failure text otherwise; a blank URL, an image that could
		 * not be loaded or an IOException from FileUtils.saveBitmap all count as failures.
		 */
		protected String saveImage(String... param){
			String error = null;
			if(com.vvpen.ppf.utils.StringUtils.isBlank(param[0])){
				error = "\u6587\u4ef6\u4fdd\u5b58\u5931\u8d25";
			}else{
				// The extension is whatever follows the last dot, so "a/b/head.png" gives "png";
				// with no dot, lastIndexOf gives -1 and the whole string is used.
				String name = param[0].substring(param[0].lastIndexOf(".")+1, param[0].length());
				Random random = new Random(1000);
				String fileName = new SimpleDateFormat("yyyyMMddHHmmss"
						+ random.nextInt()).format(new Date(System
						.currentTimeMillis()));
				Bitmap bitmap = null;
				// http and https sources go through the image loader; anything else is decoded as
				// a local file path.
				if(param[0].toLowerCase().startsWith("http://") ||param[0].toLowerCase().startsWith("https://")){//remote image
					bitmap = ImageLoader.getInstance().loadImageSync(param[0]);
				}else{
					bitmap = BitmapFactory.decodeFile(param[0]);
				}
				try {
					if(bitmap!=null)
						FileUtils.saveBitmap(bitmap, fileName+"."+name,"");
					else
						error="\u6587\u4ef6\u4fdd\u5b58\u5931\u8d25";
				} catch (IOException e1) {
					e1.printStackTrace();
					error="\u6587\u4ef6\u4fdd\u5b58\u5931\u8d25";
				}
			}
			return error;
		}
		protected void showSaveResult(String result){
			// A null result, meaning success, counts as blank here.
			if(com.vvpen.ppf.utils.StringUtils.isBlank(result))
				Toast.makeText(HeadImgMagnifyAct.this, "\u4fdd\u5b58\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(HeadImgMagnifyAct.this, "\u6587\u4ef6\u4fdd\u5b58\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();

		}
	}
}
