/*
 * Lists a member's photo albums in a two-column grid and, in picking mode, lets the user choose
 * one album as the target for copying a photo whose album and detail ids arrive in the launching
 * intent. The type extra picks the mode: 1 hides the choose controls and opens an album's photos
 * on tap, while any other value shows a single-choice marker per album. loadPhotos fills photoList
 * page by page for the grid adapter, and refresh, load-more, event-bus notices and returns from
 * other screens all reload through it. Choosing an album enables the completion button, which
 * sends the copy request and closes the screen shortly after success.
 */
package com.kp5000.Main.activity.photo.myphoto;

import android.content.Intent;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseAutoLayoutSwipeBackActivity;
import com.kp5000.Main.activity.photo.FamilyPhotoSelectPicAct;
import com.kp5000.Main.activity.photo.event.FamilyPhotoBeanEvent;
import com.kp5000.Main.activity.photo.event.FamilyPhotoUploadSuccessEvent;
import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.activity.photo.model.MyPhotoBean;
import com.kp5000.Main.activity.photo.retrofit.FamilyPhotosService;
import com.kp5000.Main.adapter.SimpleAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.simpleAdapter.SimpleViewHolder;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.GliderUtils;
import com.kp5000.Main.utils.JsonUtils;
import com.base.library.util.LogUtils;
import com.kp5000.Main.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ChoisePhotoAct extends BaseAutoLayoutSwipeBackActivity {

	@BindView(R.id.recyclerView)
	XRecyclerView recyclerView;
	@BindView(R.id.hasDataR)
	RelativeLayout hasDataR;
	@BindView(R.id.noDataR)
	RelativeLayout noDataR;
	@BindView(R.id.back)
	ImageButton back;
	@BindView(R.id.tv_complete)
	TextView tvComplete;
	@BindView(R.id.uploadPhotoOrVideoBtn)
	TextView uploadPhotoOrVideoBtn;
	@BindView(R.id.nullTextTv)
	TextView nullTextTv;


	SimpleAdapter<FamilyPhotoBeanFuture> adapter;
	List<FamilyPhotoBeanFuture> photoList = new ArrayList<FamilyPhotoBeanFuture>();

	/**
	 * Last page requested; loadPhotos increments it before each request and steps it back when the
	 * request fails.
	 */
	int page = 1;
	int pageSize =10;
	/**
	 * 1 means browse mode, anything else picking mode; read once from the intent in onCreate.
	 */
	int type=0;
	int memberId;
	/**
	 * Album id of the latest tapped choice, sent as toAlbumId by the copy request.
	 */
	int toAlbumId = 0;
	/**
	 * Stops an album list that stays empty from firing the default-album create again on every
	 * reload.
	 */
	private boolean defaultAlbumRequested = false;

	/**
	 * Index of the row whose check was just cleared; its next bind skips reloading the cover image
	 * and resets this to -1.
	 */
	private int checkedPosition = -1;// 单选初始化

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		// The guard avoids registering twice, which the event bus would reject.
		if(!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		back.setOnClickListener(this);
		type=getIntent().getIntExtra("type",0);
		// Falls back to the logged-in member when the intent gives no memberId.
		memberId=getIntent().getExtras().getInt("memberId", App.getMemberId().intValue());
		if(type==1){
			tvComplete.setVisibility(View.GONE);
		}
		// Completion starts disabled, with no listener and the dimmed colour, until an album is
		// chosen.
		tvComplete.setOnClickListener(null);
		tvComplete.setTextColor(ContextCompat.getColor(this, R.color.font_color_e88b8b));
		initRecyclerView();
		loadPhotos(true);
		uploadPhotoOrVideoBtn.setOnClickListener(this);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void sendRedpacketSuccessEvent(FamilyPhotoBeanEvent event) {
		if(event!=null){
			// Only events marked STATE_INIT reload the list; other states are ignored.
			if(event.isNew==FamilyPhotoBeanEvent.STATE_INIT) {
				loadPhotos(true);
			}
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void FamilyPhotoUploadSuccessEvent(FamilyPhotoUploadSuccessEvent event){
		loadPhotos(true);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.uploadPhotoOrVideoBtn:
			if (!ClickUtils.isClickAllowed()) {// 防连点
				return;
			}
			break;

		default:
			break;
		}
	}

	private void initRecyclerView() {
		// Two columns, so bindItem treats even positions as the left column.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		recyclerView.setRefreshProgressStyle(22);
		recyclerView.setLoadingMoreProgressStyle(22);
		adapter = new SimpleAdapter<FamilyPhotoBeanFuture>(ChoisePhotoAct.this, photoList, R.layout.act_photo_item_myphoto) {

			@Override
			protected void bindItem(final SimpleViewHolder holder, final FamilyPhotoBeanFuture item, final int position) {
				final LinearLayout layout=holder.getView(R.id.choiseLL);
				holder.setVisible(R.id.isNewIv, false);
				final ImageView checkIcon=holder.getView(R.id.choiseIv);
				if(type==1){
					layout.setVisibility(View.GONE);
				}else{
					layout.setVisibility(View.VISIBLE);
				}
				LinearLayout itemParentLl=holder.getView(R.id.itemParentLL);
				GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) itemParentLl.getLayoutParams();
				params.width = getWindowWidth()/2;
				// Even positions sit in the left column and get the wider outer padding on the
				// left; position 3, for example, gets 15 on the left and 20 on the right.
				if(position%2==0){
					itemParentLl.setPadding(20, 30, 15, 0);
				}else{
					itemParentLl.setPadding(15, 30, 20, 0);
				}
				RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams) (holder.<ImageView>getView(R.id.img)).getLayoutParams();
				// Cover height follows the column width: on a 1080-pixel-wide window this is 540 -
				// 35 = 505.
				pLayoutParams.height = getWindowWidth()/2-35;
				// A missing photo count is shown and checked as 0.
				final int photoNum=item.photoNum == null ? 0 : item.photoNum;
				holder.setText(R.id.titleTv, item.memberName);
				if(type==1){
					// In browse mode an empty album only shows a toast; otherwise its photos open
					// in the picture screen.
					holder.setOnClickListener(R.id.img, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(photoNum==0){
								AppToast.showShortText("相册内无照片，请选择其他相册");
								return;
							}
							FamilyPhotoSelectPicAct.start(ChoisePhotoAct.this,item.albumId);
						}
					});
				}
				holder.setText(R.id.titleTv, item.albumName);
				holder.setText(R.id.allphotoNumTv, photoNum + "张");
				holder.setText(R.id.lookPowerTv, item.lookPower == 1 ? "仅自己可见" : "全部亲人可见");
				final ImageView img = holder.getView(R.id.img);
				layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clears every checked item first so at most one album stays selected; the
						// +1 skips the list's first adapter position, matching the offset used
						// when rows are inserted.
						for (int i = 0; i < photoList.size(); i++) {
							FamilyPhotoBeanFuture item = photoList.get(i);
							if (item.isChecked) {
								item.isChecked = false;
								checkedPosition = i;
								adapter.notifyItemChanged(i + 1);
							}
						}
						// Because the loop has just cleared it, tapping an already checked album
						// sets it checked again rather than unchecking it.
						photoList.get(position).isChecked = !photoList.get(position).isChecked;// 选中状态改变
						toAlbumId=photoList.get(position).albumId;
						// The tapped row's icon is set directly, since only the cleared rows were
						// notified.
						checkIcon.setImageResource(R.drawable.photo_choise_pressed);


						int num=0;
						for (FamilyPhotoBeanFuture future : photoList) {
							if(future.isChecked){
								num++;
							}
						}
						// With an album chosen, completion becomes active and copies the photo
						// named by the intent's albumId and albumDtlId into toAlbumId.
						if(num>0){
							tvComplete.setTextColor(ContextCompat.getColor(ChoisePhotoAct.this, R.color.white));
							tvComplete.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(!ClickUtils.isClickAllowed()){
										return;
									}
									int albumDtlId = getIntent().getIntExtra("albumDtlId", 0);
									int albumId= getIntent().getIntExtra("albumId", 0);
									Map<String,Object> parames = CommonParamsUtils.newParams();
									parames.put("albumId",albumId);
									parames.put("albumDtlId",albumDtlId);
									parames.put("toAlbumId",toAlbumId);
									LogUtils.logHelpInfo(JsonUtils.toJson(parames));
									Call call = RetrofitFactory.create(FamilyPhotosService.class).copyPhotoToMyAlbum(CommonParamsUtils.buildParams(parames));
									new ApiRequest<BaseResult>(call).request(ChoisePhotoAct.this, new ApiRequest.ResponseListener<BaseResult>() {
										@Override
										public void onSuccess(BaseResult result) {
											photoSelectSuccess(result);
										}

										private void photoSelectSuccess(BaseResult result) {
											LogUtils.logHelpInfo(JsonUtils.toJson(result));
											AppToast.showLong("已复制到我的相册");
											// The half-second wait on a background thread lets the
											// toast show before finish runs on the UI thread.
											new Thread(new Runnable() {
												@Override
												public void run() {
													try {
														Thread.sleep(500);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}

													ChoisePhotoAct.this.runOnUiThread(new Runnable() {
														public void run() {
															ChoisePhotoAct.this.finish();
														}
													});
												}
											}).start();
										}

										@Override
										public void onFail(String message) {
											// On failure completion is disabled again, so the user
											// must tap an album to retry.
											tvComplete.setOnClickListener(null);
											tvComplete.setTextColor(ContextCompat.getColor(ChoisePhotoAct.this, R.color.font_color_e88b8b));
											AppToast.showLong(message);
										}
									});
								}
							});
						}else{
							tvComplete.setOnClickListener(null);
							tvComplete.setTextColor(ContextCompat.getColor(ChoisePhotoAct.this, R.color.font_color_e88b8b));
						}
					}
				});

				// Skipping the reload for the row just cleared keeps its cover from flickering
				// while only its check icon changes.
				if (checkedPosition != position) {
					GliderUtils.loadResizedImage(ChoisePhotoAct.this, item.coverImgUrl, R.drawable.photo_selected, R.drawable.photo_selected, img);
				} else {
					checkedPosition = -1;
				}
				
				 if (item.isChecked) {
				 checkIcon.setImageResource(R.drawable.photo_choise_pressed);
				 }else{
					 checkIcon.setImageResource(R.drawable.photo_choise_normal);
				 }
			}
		};
		// Pull-to-refresh restarts from page 1; load-more asks for the next page.
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				loadPhotos(true);
			}

			@Override
			public void onLoadMore() {
				loadPhotos(false);
			}
		});
		recyclerView.setAdapter(adapter);
	}

	private void loadPhotos(final boolean isRefresh) {
		// Refresh empties the list and sets page to 0, so the increment below requests page 1.
		if (isRefresh) {
			photoList.clear();
			page = 0;
		}
		page++;
		Map<String,Object> parames = CommonParamsUtils.newParams();
		parames.put("pageSize",pageSize);
		parames.put("page",page);
		parames.put("memberId",memberId);
		LogUtils.logHelpInfo(JsonUtils.toJson(parames));
		Call call = RetrofitFactory.create(FamilyPhotosService.class).getMyAlbumList(CommonParamsUtils.buildParams(parames));
		new ApiRequest<MyPhotoBean>(call).request(this, new ApiRequest.ResponseListener<MyPhotoBean>() {
			@Override
			public void onSuccess(MyPhotoBean result) {
				handleSuccess(result);
			}

			@Override
			public void onFail(String message) {
				// Undoes the increment so a retry asks for the same page: with page 2 loaded, a
				// failed load-more goes 3 then back to 2.
				page--;
				if (isRefresh) {
					recyclerView.refreshComplete();
				} else {
					recyclerView.loadMoreComplete();
				}
				// The empty view shows only when nothing is loaded; a failed load-more keeps
				// existing albums visible.
				if (photoList.isEmpty()) {
					hasDataR.setVisibility(View.GONE);
					noDataR.setVisibility(View.VISIBLE);
				}
				AppToast.showLong(message);
			}

			public void handleSuccess(MyPhotoBean result) {
				LogUtils.logHelpInfo(JsonUtils.toJson(result));
				// Empty or filled views are decided only on the first page; later pages just
				// append.
				if (page == 1 && result != null) {
					if (result.list == null || result.list.size() == 0) {
						hasDataR.setVisibility(View.GONE);
						noDataR.setVisibility(View.VISIBLE);
						// With picking on and no albums, a default album with lookPower 2 is
						// created and the list reloaded, at most once per screen unless the create
						// fails.
						if(type==0){
							// In picking mode the button is relabelled and hidden while the
							// default album is being created.
							uploadPhotoOrVideoBtn.setText("复制到默认相册");
							uploadPhotoOrVideoBtn.setVisibility(View.GONE);
							if (!defaultAlbumRequested) {
							defaultAlbumRequested = true;
							// 新增相册
							Map<String,Object> parames = CommonParamsUtils.newParams();
							parames.put("lookPower",2);
							Call call = RetrofitFactory.create(FamilyPhotosService.class).editAlbum(CommonParamsUtils.buildParams(parames));
							new ApiRequest<FamilyPhotoBeanFuture>(call).request(ChoisePhotoAct.this, new ApiRequest.ResponseListener<FamilyPhotoBeanFuture>() {
								@Override
								public void onSuccess(FamilyPhotoBeanFuture result) {
									consumeOnAddSuccess(result);
								}

								@Override
								public void onFail(String message) {
									defaultAlbumRequested = false;
									AppToast.showLong(message);
								}

								public void consumeOnAddSuccess(FamilyPhotoBeanFuture future) {
									// Reloads from page 1 so the newly created album appears.
									loadPhotos(true);
								}
							});
							}
						}else{
							// Browse mode has nothing to create, so it only explains that there
							// are no albums.
							nullTextTv.setText("您还未创建任何相册，无照片可选。快去上传相册与家人共享欢乐吧~");
							uploadPhotoOrVideoBtn.setVisibility(View.GONE);
						}
						
					} else {
						hasDataR.setVisibility(View.VISIBLE);
						noDataR.setVisibility(View.GONE);
					}
				}
				
				// Positions are offset by one, matching the i + 1 used when unchecking rows.
				int oldSize = photoList.size()+1;
				int addedSize = 0;
				if(result!=null && StringUtils.isNotEmptyCollection(result.list)) {
					photoList.addAll(result.list);
					addedSize = result.list.size();
				}
				if (isRefresh) {
					recyclerView.refreshComplete();
					adapter.notifyDataSetChanged();
				} else {
					// Load-more reports the count added by the step above.
					recyclerView.b(addedSize, photoList.size());
				}
				adapter.notifyItemRangeInserted(oldSize, addedSize);
			}
		});
		adapter.notifyDataSetChanged();
	}

	@Override
	protected int getContentView() {
		return R.layout.act_photo_choisephoto;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0x01 reloads the albums; 123 closes this screen only when a result intent
		// came back.
		if(requestCode==0x01)
			loadPhotos(true);
		if(requestCode==123&&data!=null){
			finish();
		}
	}
}
