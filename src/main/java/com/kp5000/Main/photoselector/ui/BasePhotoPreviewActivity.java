/*
 * Shows a full-screen photo preview: a ViewPager pages through photoList, and each page is a
 * PhotoPreview that loads its photo, closes the activity on tap and opens a long-press menu to
 * save the image or read a QR code. photoList and currentIndex are protected and are not filled
 * here, so they must be set before initPager attaches the adapter and jumps to the page. The
 * intent extras "show_origin" and "is_select" drive the bottom bar's original-size toggle. Decoded
 * QR text goes to handleScanResult, which routes by the URL's "type" parameter, and memberHandler
 * finishes member lookups on the main thread after a background sync.
 */
package com.kp5000.Main.photoselector.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.QRResultAct;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.chat.ChatGroupAct;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.activity.photo.myphoto.PhotoDetailAct;
import com.kp5000.Main.activity.photo.myphoto.PhotoListAct;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.event.BaseEvent;
import com.example.picture.utils.AnimaUtil;
import com.kp5000.Main.photoselector.util.FileSizeUtil;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.GroupLeanUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PubilcListWindow;
import com.kp5000.Main.view.listener.OnPopListItemListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Function: 图片预览页
 * */
public class BasePhotoPreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private RelativeLayout topLayout;
	private ImageButton backButton;
	protected ViewPager viewPager;
	private TextView percentText;
	private View bottomLayout;

	private ImageView originImage;
	private TextView originSizeText;
	private TextView confirmText;
	protected TextView deleteText;

	protected List<PhotoModel> photoList;
	protected int currentIndex;
	protected boolean showOrigin;
	protected boolean isSelect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this runs ahead of
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photopreview);
		//隐藏状态栏
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );

		topLayout = (RelativeLayout) findViewById(R.id.layout_top_app);
		backButton = (ImageButton) findViewById(R.id.btn_back_app);
		percentText = (TextView) findViewById(R.id.tv_percent_app);
		viewPager = (ViewPager) findViewById(R.id.vp_base_app);

		bottomLayout = findViewById(R.id.rl_preview_bottom);
		originImage = (ImageView) findViewById(R.id.iv_origin);
		originSizeText = (TextView) findViewById(R.id.tv_origin_size);
		confirmText = (TextView) findViewById(R.id.tv_origin_confirm);
		deleteText = (TextView) findViewById(R.id.tv_delete);

		backButton.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		originImage.setOnClickListener(this);
		confirmText.setOnClickListener(this);
		
		// Requires the launching intent to carry an extras bundle; a missing key leaves the field
		// default, which is false for both flags.
		if(getIntent().getExtras().containsKey("show_origin")){
			showOrigin = getIntent().getExtras().getBoolean("show_origin",false);
		}
		
		if(getIntent().getExtras().containsKey("is_select")){
			isSelect = getIntent().getExtras().getBoolean("is_select",false);
		}
		
 	    overridePendingTransition(com.kp5000.Main.R.anim.activity_alpha_action_in, 0);

		// A 1 ms animation with fillAfter applies translate_up's end state to the top bar almost
		// at once and keeps it there.
		new AnimaUtil(getApplicationContext(),R.anim.translate_up).setInterpolator(new LinearInterpolator()).setDuration(1L).setFillAfter(true).startAnimation(topLayout);
		// The bottom bar is shown only when show_origin is true; otherwise it keeps whatever
		// visibility the layout declares.
		if(showOrigin){
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_photopreview;
	}

	protected void initPager() {
		// The adapter reads photoList lazily, so the list must be in place before this call.
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentIndex);
		// If both flags are already set on entry, the toggle starts checked and the size label is
		// filled for the page at currentIndex.
		if (showOrigin && isSelect) {
			originImage.setSelected(true);
			showOriginSize();
		}
	}

	protected PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createItem(container, position);
		}

		@Override
		public int getCount() {
			// A null list yields an empty pager rather than a crash.
			return photoList == null ? 0 : photoList.size();
		}

		// Each position gets a new PhotoPreview added to the container. The long-click listener
		// takes the path after loadPhoto, so it refers to this page's photo.
		public View createItem(ViewGroup container, int position) {
			PhotoPreview photoPreview = new PhotoPreview(BasePhotoPreviewActivity.this);
			((ViewPager) container).addView(photoPreview);
			// 设置当前图片
			photoPreview.loadPhoto(photoList.get(position));
			photoPreview.setClickListener(finishClickListener);
			photoPreview.setLongClickListener(new MyOnLongClickListener(photoPreview.getPath(),photoPreview));
			return photoPreview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object){
			// POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so changes
			// to photoList show up instead of stale views being kept.
			return POSITION_NONE;
		}
	};

	protected boolean enabled = true;
	/**
	 * Shared by all pages, so a tap anywhere on a photo closes the preview.
	 */
	private View.OnClickListener finishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back_app) {
			finish();
		}else if (v.getId() == R.id.iv_origin) {
			// Flips the original-image choice. When selected, the label reads "原图(size)"; when
			// not, it goes back to plain "原图".
			isSelect=!isSelect;
			originImage.setSelected(isSelect);
			if(isSelect){
				showOriginSize();
			}else{
				originSizeText.setText("原图");
			}
		}else if (v.getId() == R.id.tv_origin_confirm) {
			finish();
		}
	}

	/**
	 * Reads the size of the current photo's original file through FileSizeUtil. Any exception,
	 * such as a missing path, falls back to the plain label.
	 */
	private void showOriginSize() {
		try {
			String size = FileSizeUtil.getFileSize(photoList.get(currentIndex).getOriginalPath());
			originSizeText.setText("原图(" + size + ")");
		} catch (Exception e) {
			originSizeText.setText("原图");
			e.printStackTrace();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Tracks the visible page so that the counter and size label follow swipes. The size is
		// refreshed only when the toggle is selected and the bottom bar is enabled.
		currentIndex = position;
		updateCounter();
		if (isSelect && showOrigin) {
			showOriginSize();
		}
	}

	protected void updateCounter() {
		// The counter is 1-based: with 5 photos, index 2 shows "3/5".
		percentText.setText((currentIndex + 1) + "/" + photoList.size());
	}
	/**
	 * Created during activity construction on the main thread, so its callback runs there. It
	 * expects arg1 0 and the synced member id under "memberid".
	 */
	Handler memberHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			if(message!=null){
				Bundle b = message.getData();
				if(b!=null){
					final int memberid = b.getInt("memberid");
					switch (message.arg1) {
						case 0:
							//刷新界面
							if (DMOFactory.getMemberDMO().getLocalMember(memberid) != null) {
								Intent intent = new Intent();
								if (App.memberId.intValue() != memberid) {
									intent.setClass(BasePhotoPreviewActivity.this, MyInfoDetail.class);
									intent.putExtra("id", memberid);
								} else {
									intent.setClass(BasePhotoPreviewActivity.this, MyInfoEditActNew.class);
								}
								startActivity(intent);
								BasePhotoPreviewActivity.this.finish();
							} else {
								Toast.makeText(BasePhotoPreviewActivity.this, "没有查找到该会员信息", 1).show();
								BasePhotoPreviewActivity.this.finish();
							}
							break;
						default:
							break;
					}
				}
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	/**
	 * Routes scanned text. Empty text shows an error. A URL with a "type" parameter goes through
	 * the switch, a URL without one opens WebAct with "url", and other text opens QRResultAct with
	 * "qrContent". An unrecognised type value matches no case, so the activity stays open.
	 */
	public void handleScanResult(String result) {
		if (StringUtils.isNotEmpty(result)) {
			Bundle bundle = new Bundle();
			if (StringUtils.isUrl(result)) {
				Uri uri = Uri.parse(result);
				if(uri.getQueryParameter("type")!=null){
					switch(uri.getQueryParameter("type")){
						case "addContact": //读取到的是成员二维码
							// memberId must be a numeric query value; otherwise the scan fails.
							final int memberId;
							try {
								// A missing or non-numeric memberId throws here, which shows
								// "扫描失败" and leaves the switch.
								memberId = Integer.parseInt(uri.getQueryParameter("memberId"));
							} catch (NumberFormatException e) {
								e.printStackTrace();
								AppToast.showError("扫描失败");
								finish();
								break;
							}
							// An unknown member is synced on a worker thread, which then posts a
							// message to memberHandler so navigation happens on the main thread. A
							// member that is already stored locally is opened at once.
							if(DMOFactory.getMemberDMO().getLocalMember(memberId)==null){
								new Thread(){
									@Override
									public void run() {
										DMOFactory.getMemberDMO().synchroMemberInfo(BasePhotoPreviewActivity.this,memberId);
										Message message = memberHandler.obtainMessage();
										message.arg1 = 0;
										Bundle b = new Bundle();
										b.putInt("memberid",memberId);
										message.setData(b);memberHandler.sendMessage(message);
									}
								}.start();
							}else{
								Intent intent = new Intent();
								if(App.memberId.intValue() == memberId){
									intent.setClass(BasePhotoPreviewActivity.this,MyInfoEditActNew.class);
								}else{
									intent.setClass(BasePhotoPreviewActivity.this, MyInfoDetail.class);
									intent.putExtra("id",memberId);
								}
								startActivity(intent);
								finish();
							}
							break;
						case "addGroup":
							//先查询对应的conversationId，在本地是否存在
							final String conversationId = uri.getQueryParameter("conversationId");
							// An empty conversationId, or a conversation the IM client cannot
							// return, ends the case with nothing shown and the activity still
							// open.
							if(!StringUtils.isEmpty(conversationId)){
								final AVIMConversation  conversation = App.imClient.getConversation(conversationId);
								if(conversation!=null) {
									//刷新加入的conversation的信息
									conversation.fetchInfoInBackground(new AVIMConversationCallback() {
										@Override
										public void done(AVIMException e) {
											if(e!=null){
												e.printStackTrace();
												finish();
											}else{
												//判断该用户是否在这个conversation中。
												final List<String> members = conversation.getMembers();
												// Member ids are stored as strings, so the current
												// id is converted to text before comparing.
												if(members!=null && members.contains(""+App.getMemberId())){
													//如果已经在聊天室中了
													GroupLeanUtils.syncGroup(BasePhotoPreviewActivity.this,conversationId,new GroupLeanUtils.IGroupSynCallback() {
														@Override
														public void getGroup(Group g) {
															//打开聊天界面
															Convers convers = DAOFactory.getConversDAO().get(conversationId);
															if(convers==null){
																DAOFactory.getConversDAO().createBase(App.getMemberId(),conversationId,g.id,g.name, Convers.ConverTypeEnum.group);
															}
															Intent intent = new Intent(BasePhotoPreviewActivity.this,
																	ChatGroupAct.class);
															intent.putExtra("groupId", g.id);
															startActivity(intent);
															EventBus.getDefault().post(new BaseEvent(257));
															finish();
															AppToast.showMessage("欢迎回到群聊");
														}
													});
												}else{
													// Groups at 500 or more members refuse new joins.
													if(members !=null && members.size() >= 500){
														AppToast.showMessage("该群已达到群员上限，无法加入");
														finish();
													}else {
														//加入该群
														conversation.join(new AVIMConversationCallback() {
															@Override
															public void done(AVIMException e) {
																if (e != null) {
																	AppToast.showError("扫描失败");
																	finish();
																} else {
																	List<String> members = conversation.getMembers();
																	if (members != null && members.size() > 0) {
																		//先更新本地的数据。存在则更新，不存在则新建
																		StringBuffer buffer = new StringBuffer();
																		for (String s : members) {
																			buffer.append(s).append("|");
																		}
																		// The helper is used only to read the existing group
																		// and is closed before any writes, which go through
																		// DAOFactory.
																		MySQLiteHelper helper = new MySQLiteHelper(BasePhotoPreviewActivity.this);
																		AddressListDB db = new AddressListDB(helper);
																		Group dbg = db.getGroup(conversationId);
																		helper.close();
																		// Nothing further happens unless the refreshed list
																		// contains the current member; in that case the
																		// activity stays open.
																		if(members.contains(App.getMemberId().toString())){
																			//本地不存在该群的信息，则新建
																			if (dbg == null) {
																				Group g = new Group();
																				g.conversationId = conversationId;
																				g.mbIds = buffer.toString();
																				g.lastUpdateTime = System.currentTimeMillis();
																				// The conversation creator id is parsed as an
																				// integer to become the owner id.
																				g.ownerId = Integer.valueOf(conversation.getCreator());
																				g.type = Group.GroupTypeEnum.general;
																				g.name = conversation.getName();
																				g.msgState = 0;
																				int id = (int) DAOFactory.getGroupDAO().add(g);
																				//同步群成员信息
																				DMOFactory.getGroupDMO().synGroupMemInfo(null,members);
																				// add returns the new row id. Only a positive id
																				// leads to creating or reassigning the conversation
																				// record and opening the chat.
																				if(id>0){
																					Convers c = DAOFactory.getConversDAO().get(conversationId);
																					if(c==null){
																						DAOFactory.getConversDAO().createBase(App.getMemberId(),conversationId,id,g.name, Convers.ConverTypeEnum.group);
																					}else{
																						c.mbId = App.getMemberId();
																						DAOFactory.getConversDAO().update(c);
																					}
																					Intent intent = new Intent(BasePhotoPreviewActivity.this ,
																							ChatGroupAct.class);
																					intent.putExtra("groupId", id);
																					startActivity(intent);
																					finish();
																				}
																			}else{
																				// For a group already stored, only its member string
																				// is refreshed before the chat is reused.
																				dbg.mbIds = buffer.toString();
																				DAOFactory.getGroupDAO().update(dbg);
																				Convers c = DAOFactory.getConversDAO().get(conversationId);
																				if(c==null){
																					DAOFactory.getConversDAO().createBase(App.getMemberId(),conversationId,dbg.id,dbg.name, Convers.ConverTypeEnum.group);
																				}else{
																					c.mbId = App.getMemberId();
																					DAOFactory.getConversDAO().update(c);
																				}
																				Intent intent = new Intent(BasePhotoPreviewActivity.this ,
																						ChatGroupAct.class);
																				intent.putExtra("groupId", dbg.id);
																				startActivity(intent);
																				finish();
																			}
																		}
																	} else {
																		AppToast.showError("加群失败");
																		finish();
																	}
																}
															}
														});
													}
												}
											}
										}
									});
								}
							} break;
						case "familyPhoto":
							try{
								// Both ids must parse as integers. Any exception, including
								// missing parameters, falls to the catch below and shows "扫描失败".
								final int memberId1 = Integer.parseInt(uri.getQueryParameter("memberId"));
								int albumId = Integer.parseInt(uri.getQueryParameter("albumId"));
								String albumName = uri.getQueryParameter("albumName");
								// Your own album opens PhotoListAct. Another member's album opens
								// PhotoDetailAct with itemType 4 and chatFlag. Both pass lookPower
								// 2.
								if(App.getMemberId().intValue() == memberId1){//如果是自己
									Intent intent = new Intent(BasePhotoPreviewActivity.this,PhotoListAct.class);
									FamilyPhotoBeanFuture obj = new FamilyPhotoBeanFuture();
									obj.albumName = albumName;
									obj.albumId = albumId;obj.memberId = memberId1;
									obj.setLookPower(2);
									intent.putExtra("obj",obj);//传递一个album的对象
									startActivity(intent);
								}else{//如果是别人
									Intent intent = new Intent(BasePhotoPreviewActivity.this,PhotoDetailAct.class);
									FamilyPhotoBeanFuture obj = new FamilyPhotoBeanFuture();
									obj.albumName = albumName;
									obj.albumId = albumId;
									obj.setLookPower(2);
									obj.memberId = memberId1;
									intent.putExtra("obj",obj);//传递一个album的对象
									intent.putExtra("itemType",4);
									intent.putExtra("chatFlag",true);
									startActivity(intent);
								}
								this.finish();
						}catch (Exception e){
							e.printStackTrace();
								AppToast.showError("扫描失败");
								finish();
						} break;
					}
				}else{
					//如果是网页类型，则跳转到wap页面
					bundle.putString("url", result);
					startActivityByClass(WebAct.class, bundle);
					finish();
				}
			} else {
				bundle.putString("qrContent", result);
				startActivityByClass(QRResultAct.class, bundle);
				finish();
			}
		} else {
			AppToast.showError("没有扫描到有用信息");
			finish();
		}
	}
	/**
	 * One listener per page, holding that page's path for saving and its preview for QR results.
	 */
	class MyOnLongClickListener implements View.OnLongClickListener {
		private String path;
		private PhotoPreview preview;
		public MyOnLongClickListener(String path, PhotoPreview preview) {
			this.path = path;this.preview = preview;
		}
		@SuppressLint("NewApi")
		@Override
		public boolean onLongClick(View v) {
			// Menu positions match list indexes: 0 is always save, and 1 exists only when the
			// preview detected a QR code.
			ArrayList<String> list = new ArrayList<>();
			list.add("保存图片");
			if(preview.getIsQR()){
				list.add("识别二维码");
			}
			new PubilcListWindow(BasePhotoPreviewActivity.this, new OnPopListItemListener() {
				@Override
				public void onPopItemClick(PubilcListWindow window, int position) {
					window.dismiss();
					switch (position) {
						case 0://保存图片
							// Glide loads the full bitmap with all disk caching. Compressing and
							// writing the file then run on a new thread to keep them off the main
							// thread.
							Glide.with(BasePhotoPreviewActivity.this).asBitmap().load(path).diskCacheStrategy(DiskCacheStrategy.ALL)
									.into(new SimpleTarget<Bitmap>() {
										@Override
										public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
											new Thread() {
												@Override
												public void run() {
													saveBitmap(BasePhotoPreviewActivity.this,resource);
												}
											}.start();
										}
									});
							break;
						case 1://识别二维码
							// No decoded text means the menu choice does nothing.
							if (null != preview.getResult()) {
								String result = preview.getResult();
								handleScanResult(result);
							}
							break;
						default:
							break;
					}
				}

				@Override
				public void onCancleClick(PubilcListWindow window) {
					window.dismiss();
				}
			}).setListData(list).show();
			// Returns false, so the long press is reported as not consumed.
			return false;
		}
	}
	/**
	 * Writes the bitmap as a quality-100 JPEG named by the current millisecond into "kaopufiles"
	 * at the external storage root; two saves in the same millisecond would share a name. Any
	 * write error only prints a stack trace and returns without telling the user.
	 */
	public void saveBitmap(final Context context,Bitmap bitmap) {
		File path = new File(Environment.getExternalStorageDirectory(), "kaopufiles");
		if (!path.exists()) {
			// mkdir creates only the last directory level and its result is not checked; a failure
			// shows up as FileNotFoundException below.
			path.mkdir();
		}
		String filename = System.currentTimeMillis()+".jpg";
		File file = new File(path,filename);
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG,100,fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		//保存图片后发送广播通知更新数据库
		final File finalFile = file;
		// Called from a worker thread, so the toast and broadcast are posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Asks the media scanner to index the new file so it appears in the gallery.
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(finalFile)));
				Toast.makeText(BasePhotoPreviewActivity.this,"图片保存成功",Toast.LENGTH_SHORT).show();
			}
		});
	}
}
