/*
 * Runs a QR scanner screen: it opens the camera once both the preview surface exists and the
 * camera permission has been granted, then hands the decoded text to handleDecode, which picks a
 * destination screen and finishes. Surface callbacks and onResume both call initCamera, guarded by
 * hasSurface and cameraPermission, while onPause tears down the decode handler and camera driver.
 * handleDecode sorts text into empty, plain text, plain links and links with a "type" query
 * parameter, which lead to contact, group chat or album screens. The private handler carries the
 * single message 100 back to the main thread after a background member sync.
 */
package com.kp5000.Main.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.google.zxing.BarcodeFormat;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.chat.ChatGroupAct;
import com.kp5000.Main.activity.me.MyInfoEditActNew;
import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.activity.photo.myphoto.PhotoDetailAct;
import com.kp5000.Main.activity.photo.myphoto.PhotoListAct;
import com.kp5000.Main.activity.relative.MyInfoDetail;
import com.kp5000.Main.camera.CameraManager;
import com.kp5000.Main.camera.CaptureActivityHandler;
import com.kp5000.Main.camera.InactivityTimer;
import com.kp5000.Main.camera.ViewfinderView;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Convers;
import com.kp5000.Main.db.model.Group;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.dmo.DMOFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.GroupLeanUtils;
import com.kp5000.Main.utils.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * This activity opens the camera and scans QR codes. It draws a viewfinder
 * to help the user place the barcode correctly, and then opens the page
 * that matches the scan result.
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Decoding handler exposed through getHandler; set to null in onPause so initCamera builds a
	 * fresh one on the next resume.
	 */
	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed; tells onResume whether to open the camera
	 * now or wait for the callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private ImageButton addNewFriendBtn;
	/**
	 * Written by the addContact branch and read by the message 100 handler once a background sync
	 * finishes.
	 */
	private int memberId;
	//摄像头权限是否已获取
	private boolean cameraPermission=false;
	/**
	 * Main-thread handler created in setupHandler; it only acts on message 100.
	 */
	private Handler handler;
	private String quanId;//家庭圈的id，用来返回网页的


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CameraManager.init(getApplication());
		//获取得到quanId
		quanId=getIntent().getStringExtra("quanId");
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		addNewFriendBtn = (ImageButton) findViewById(R.id.addnewfrined_btn);
		// The button only closes the scanner.
		addNewFriendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MipcaActivityCapture.this.finish();
			}
		});
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		//申请摄像头的权限
		needCameraWithCheck();
		setupHandler();
	}

	private void setupHandler() {
		// Created on the main thread in onCreate, so messages sent from the sync thread in
		// handleDecode run here on the UI thread.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what){
					case 100:
						// Reads the local table again after synchroMemberInfo; if the sync stored
						// nothing, the else branch shows a "not found" toast and closes.
						Member member = DMOFactory.getMemberDMO().getLocalMember(memberId);
						//将扫描的信息取到，自己的为myInfoEdit
						if (member!=null){

							Intent mIntent=new Intent();

							// Scanning one's own code opens the edit screen, which needs no id;
							// any other member opens the detail screen with the id extra.
							if (App.memberId==memberId) {
								mIntent.setClass(MipcaActivityCapture.this, MyInfoEditActNew.class);
							}else {
								mIntent.setClass(MipcaActivityCapture.this, MyInfoDetail.class);
								mIntent.putExtra("id", memberId);
							}
							startActivity(mIntent);
							finish();
						}else {
							Toast.makeText(MipcaActivityCapture.this,"没有查找到该会员信息",Toast.LENGTH_LONG).show();
							finish();
						}
						break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent or vibrate ringer modes turn off the beep; vibration is turned on again on every
		// resume regardless.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			// Stops the decode handler before closeDriver releases the camera.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (handler!=null){
			// Drops a pending message 100 so a late sync result cannot start a screen after this
			// activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Handles the scan result
	 * 
	 * @param result
	 * @param barcode
	 */
	public void handleDecode(com.google.zxing.Result result, Bitmap barcode) {
		// Feedback comes before routing, so every scan beeps and vibrates even when its content is
		// rejected.
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String text = result.getText();
		// Dispatch: empty text shows a toast; non-link text goes to QRResultAct as "qrContent"; a
		// link without "type" opens WebAct; a link with "type" is one of the app's own codes
		// handled by the switch.
		if (StringUtils.isNotEmptyString(text)) {
			Bundle mBundle = new Bundle();
			//二维码的内容是网址
			if (StringUtils.isUrl(text)) {
				Uri uri = Uri.parse(text);
				if (uri.getQueryParameter("type") != null) {   //自己定义的链接
					switch (uri.getQueryParameter("type")) {
						case "addContact":
							try {
								// Assigns the field, not the local declared later in the
								// familyPhoto case, so the handler can read it; for a query of
								// type=addContact&memberId=42 it becomes 42, while a missing or
								// non-numeric value lands in the catch.
								memberId = Integer.parseInt(uri.getQueryParameter("memberId"));
							} catch (NumberFormatException e) {
								AppToast.showShortText("扫描失败");
								finish();
								break;
							}
							//判断本地的member表中有没有此记录
							Member member = DMOFactory.getMemberDMO().getLocalMember(memberId);
							if (member==null){
								//开始同步会员信息
								new Thread(){
									@Override
									public void run() {
										DMOFactory.getMemberDMO().synchroMemberInfo(MipcaActivityCapture.this,memberId);
										Message message = handler.obtainMessage();
										message.what = 100;
										handler.sendMessage(message);
									}
								}.start();
							}else {
								//将扫描的信息取到，自己的为myInfoEdit
								Intent intent=new Intent();

								if (App.memberId==memberId) {
									intent.setClass(this, MyInfoEditActNew.class);

								}else {
									intent.setClass(this, MyInfoDetail.class);
									intent.putExtra("id", memberId);
								}
								startActivity(intent);
								finish();
							}

							break;
						case "addGroup":  //扫码进群
							final String conversationId = uri.getQueryParameter("conversationId");
							// A blank id leaves the switch without finishing, as does an unknown
							// conversation below, so the scanner stays open.
							if (StringUtils.isBlank(conversationId)){break;}
							final AVIMConversation conversation = App.imClient.getConversation(conversationId);
							if (conversation!=null){
								//判断获取该群的成员，要注意限制群成员的数量
								conversation.fetchInfoInBackground(new AVIMConversationCallback() {
									@Override
									public void done(AVIMException e) {
										if (e!=null){
											e.printStackTrace();
											finish();
										}else {
											List<String> members = conversation.getMembers();
											// Member ids are compared as strings, so the numeric
											// own id is turned into text first.
											if (members != null && members.contains("" + App.getMbId())) {
												//自己已经在群里了，直接进行页面跳转
												GroupLeanUtils.syncGroup(MipcaActivityCapture.this, conversationId, new GroupLeanUtils.IGroupSynCallback() {
													@Override
													public void getGroup(Group group) {
														//群信息同步后回调，进行群聊的页面跳转
														Convers convers = DAOFactory.getConversDAO().get(conversationId);
														if (convers == null) {
															DAOFactory.getConversDAO().createBase(App.getMbId(), conversationId, group.id, group.name, Convers.ConverTypeEnum.group);
														}
														Intent intent = new Intent(MipcaActivityCapture.this, ChatGroupAct.class);
														intent.putExtra("groupId", group.id);
														MipcaActivityCapture.this.startActivity(intent);
														MipcaActivityCapture.this.finish();
														AppToast.showLong("欢迎回到群聊");
													}
												});
											}else if (members!=null&&members.size() >= 500) { //群成员的上限是500人
												AppToast.showLong("该群已达到群员上限，无法加入");
												MipcaActivityCapture.this.finish();
											} else {
												//自己还不在群里，当然先进群聊，然后同步群消息啊
											 	conversation.join(new AVIMConversationCallback() {

													@Override
													public void done(AVIMException e) {
														if (e != null) {
															AppToast.showShortText("扫描失败");
															MipcaActivityCapture.this.finish();
														} else {
															List<String> members = conversation.getMembers();
															if (members != null && members.size() > 0) {
																// Joins member ids with a trailing pipe, so members
																// "7" and "9" become "7|9|", which is stored as the
																// group's mbIds.
																StringBuffer sBuffer = new StringBuffer();
																for (String id : members) {
																	sBuffer.append(id).append("|");
																}
																// The helper opened here is closed immediately after
																// the single group lookup.
																SQLiteOpenHelper sqLiteOpenHelper = new MySQLiteHelper(MipcaActivityCapture.this);
																Group group = new AddressListDB(sqLiteOpenHelper).getGroup(conversationId);
																sqLiteOpenHelper.close();
																// Routing only happens if the member list contains
																// the own id; otherwise nothing further happens and
																// the scanner stays open.
																if (members.contains(App.getMbId().toString())) {
																	if (group == null) {//新的group,先添加到本地数据库
																		group = new Group();
																		group.conversationId = conversationId;
																		group.mbIds = sBuffer.toString();
																		group.lastUpdateTime = System.currentTimeMillis();
																		// The owner is the creator id when one is set, or
																		// else the first id in the member list, parsed as an
																		// integer.
																		if (StringUtils.isBlank(conversation.getCreator())) {
																			group.ownerId = Integer.valueOf(members.get(0));
																		} else {
																			group.ownerId = Integer.valueOf(conversation.getCreator());
																		}
																		group.type = Group.GroupTypeEnum.general;
																		group.name = conversation.getName();
																		group.msgState = 0;

																		// add returns the new row id; only a positive id
																		// leads to the conversation record and the chat
																		// screen, so on a failed insert the screen stays
																		// open.
																		int groupId = (int) DAOFactory.getGroupDAO().add(group);
																		//获取到群成员的信息
																		DMOFactory.getGroupDMO().synGroupMemInfo(null, members);

																		if (groupId > 0) { //群信息在本地数据库添加成功

																			Convers convers = DAOFactory.getConversDAO().get(conversationId);
																			if (convers == null) {
																				DAOFactory.getConversDAO().createBase(App.getMbId(), conversationId, groupId, group.name, Convers.ConverTypeEnum.group);
																			} else {
																				// An existing conversation record is reassigned to
																				// the current user rather than duplicated.
																				convers.mbId = App.getMbId();
																				DAOFactory.getConversDAO().update(convers);
																			}

																			//进行群组的跳转啊
																			Intent intent = new Intent(MipcaActivityCapture.this, ChatGroupAct.class);
																			intent.putExtra("groupId", groupId);
																			MipcaActivityCapture.this.startActivity(intent);
																			MipcaActivityCapture.this.finish();
																		}
																	} else {

																		// Known group: only its member string is refreshed
																		// before the chat opens with the stored group id.
																		group.mbIds = sBuffer.toString();
																		DAOFactory.getGroupDAO().update(group);

																		Convers convers = DAOFactory.getConversDAO().get(conversationId);
																		if (convers == null) {
																			DAOFactory.getConversDAO().createBase(App.getMbId(), conversationId, group.id, group.name, Convers.ConverTypeEnum.group);
																		} else {
																			convers.mbId = App.getMbId();
																			DAOFactory.getConversDAO().update(convers);
																		}

																		Intent intent = new Intent(MipcaActivityCapture.this, ChatGroupAct.class);
																		intent.putExtra("groupId", group.id);
																		MipcaActivityCapture.this.startActivity(intent);
																		MipcaActivityCapture.this.finish();
																	}
																}
															} else {
																AppToast.showShortText("加群失败");
																MipcaActivityCapture.this.finish();
															}
														}
													}
												});
											}
										}
									}
								});
							}
							break;
						case "familyPhoto": //家庭相册的扫描
							// Local variable that shadows the memberId field within this case
							// only.
							int memberId = -1;
							// Parse errors for memberId or albumId, and any exception while
							// starting the screen, all end in the catch with a toast and finish.
							try {
								memberId = Integer.parseInt(uri.getQueryParameter("memberId"));
								int photoId = Integer.parseInt(uri.getQueryParameter("albumId"));
								String name = uri.getQueryParameter("albumName");
								//来检测一下是不是自己的相册啊
								if (App.getMbId()==memberId){
									Intent intent = new Intent(this, PhotoListAct.class);

									FamilyPhotoBeanFuture photo = new FamilyPhotoBeanFuture();
									photo.albumName = name;
									photo.albumId = photoId;
									photo.memberId = memberId;
									photo.setLookPower(2);
									intent.putExtra("obj", photo);
									startActivity(intent);
								}else {
									Intent intent = new Intent(this, PhotoDetailAct.class);
									FamilyPhotoBeanFuture photo = new FamilyPhotoBeanFuture();
									photo.albumName = name;
									photo.albumId = photoId;
									photo.setLookPower(2);
									photo.memberId = memberId;

									intent.putExtra("obj", photo);
									intent.putExtra("itemType", 4);
									intent.putExtra("chatFlag", true);
									startActivity(intent);
								}
								finish();
							} catch (Exception e) {
								e.printStackTrace();
								AppToast.showShortText("扫描失败");
								finish();
							}

							break;
						default:
							break;
					}
				} else {//如果不是自己定义
					mBundle.putString("url", text);
					// quanId comes from the launching intent; it is passed on only when not blank.
					if (!StringUtils.isBlank(quanId)){
						mBundle.putString("quanId", quanId);//只有家庭圈的扫码，才需要跳转啊！
					}
					startActivityByClass(WebAct.class, mBundle);
					finish();
				}
			}else {
				mBundle.putString("qrContent", text);
				startActivityByClass(QRResultAct.class, mBundle);
				finish();
			}

		} else {
			AppToast.showShortText("没有扫描到有用信息");
			finish();
		}
	}

	//摄像头权限已获取
	@Override
	protected void showCameraPermission() {
		super.showCameraPermission();
		// Set when the base class reports the camera permission granted; initCamera does nothing
		// until this flag is true.
		cameraPermission=true;
	}
	//有摄像头权限时才打开摄像头
	private void initCamera(SurfaceHolder surfaceHolder) {
		if (!cameraPermission){
			return;
		}
		try {
			// A failed open (IO or runtime error) returns before the decode handler is built, so
			// getHandler keeps returning null.
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			// Likewise when the camera is busy or fails to open.
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// The guard makes the first surfaceCreated open the camera, while onResume covers the case
		// of a surface that outlived a pause.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume register this callback again instead of
		// opening the camera on a destroyed surface.
		hasSurface = false;

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns the decode handler, not the private member-sync handler.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	private void initBeepSound() {
		// Only one player is built per activity and only when the beep is on; a resume that finds
		// an existing player reuses it.
		if (playBeep && mediaPlayer == null) {
			// Play on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);
			try {
				AssetFileDescriptor file = getAssets().openFd("beep.ogg");
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				// Low fixed volume of 0.1 on both channels.
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On a missing or unreadable asset the player is dropped, and playBeepAndVibrate
				// then skips the sound.
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding lets the next start() replay the prepared beep without preparing it again.
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	protected int getContentView() {
		return R.layout.qrcode_capture;
	}
}
