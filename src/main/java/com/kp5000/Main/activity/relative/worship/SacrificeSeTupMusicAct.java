/*
 * Lets the user preview and choose the background music for a sacrifice page: it loads a music
 * list from the server into a ListView, plays one track at a time as a looping preview, and saves
 * the chosen track as the default. Data moves from loadMusicList into musicList, which
 * ListViewAdapter draws. Tapping a row's music icon toggles a preview through the shared
 * MediaManager, and tapping its background icon calls selectBgMusic. The adapter's click handlers
 * and the network callbacks share the fields playingMusic and musicList. Static fields on
 * SacrificeMainAct (relativeMbId, bgImageUrl, bgMusicName, bgMusicPlayer) link this screen to the
 * main sacrifice screen, and an EventBus event reports a saved change.
 */
package com.kp5000.Main.activity.relative.worship;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.event.SacrificeBgUpdateEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.retrofit.result.worship.SacrificeMusicListResult;
import com.kp5000.Main.retrofit.service.RelativeService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.MediaManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * <p>
 *  祭祀配置音乐
 * </p>
 *
 */
public class SacrificeSeTupMusicAct extends BaseActivity {

	/**返回按钮*/
	private ImageButton backButton;
	
	private LayoutInflater inflater;
	
	private RelativeLayout bgLayout;
	
	private ListView listView;
	
	private ListViewAdapter adapter;
	
	/**
	 * Rows shown by ListViewAdapter; each successful load replaces them all, and their dfBgFlag
	 * values mark which entry is the saved default.
	 */
	private List<SacrificeMusicListResult.SacrificeMusic> musicList = new ArrayList<>();
	
	/**
	 * Shared player used only for previews; it is reset in onCreate, paused and resumed with the
	 * activity, and released in onDestroy.
	 */
	private MediaManager mediaManager;
	
	/**
	 * Row currently previewing, or null when nothing plays; its position identifies the row, and
	 * its icon is the view whose animated image must go back to static when playback stops.
	 */
	private MusicView playingMusic;
	
	@Override
	protected int getContentView() {
		return R.layout.layout_sacrifice_main_setup_music;
	}

	/**
	 * Pairs a list position with the ImageView currently showing that row, so the playing
	 * indicator can be found again after scrolling recycles views.
	 */
	class MusicView {
		ImageView icon;
		int position;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so handBgUpdateEvent can fire only while
		// this screen exists.
		EventBus.getDefault().register(this);
		// Pauses the main screen's background music so it does not play over the previews started
		// here; the null check covers a main screen that never created its player.
		if (SacrificeMainAct.bgMusicPlayer != null && SacrificeMainAct.bgMusicPlayer.isPlaying()) {
			SacrificeMainAct.bgMusicPlayer.pause();
		}
		mediaManager = MediaManager.getInstance();
		mediaManager.reset();
		
		bgLayout = (RelativeLayout) findViewById(R.id.rl_bg);
		
		inflater = getLayoutInflater();
		
		backButton = (ImageButton)findViewById(R.id.backButton);
		listView = (ListView) findViewById(R.id.listView);
		adapter = new ListViewAdapter();
		listView.setAdapter(adapter);
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Loads the shared background URL as a Bitmap into a custom target, because the image
		// becomes the layout's background rather than the content of an ImageView.
		Glide.with(this).asBitmap().load(SacrificeMainAct.bgImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.srcrifice_main_spring_bg)
        .into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                bgLayout.setBackgroundDrawable(bitmapDrawable);
            }
        });
		
		loadMusicList();
	}

	/**
	 * Fetches the music list with bgMusicType 1 for SacrificeMainAct.relativeMbId; a loading
	 * dialog covers the request and is dismissed on success and on failure.
	 */
	private void loadMusicList() {
		showLoadingDialog("加载中...");
		Map<String, Object> params = CommonParamsUtils.getCommonParams();
		params.put("relativeMbId",SacrificeMainAct.relativeMbId);
		params.put("bgMusicType",1);
		params.put("mbId", App.getMbId());
		Call call = RetrofitFactory.create(RelativeService.class).queryBackgroundMusicList(CommonParamsUtils.buildParams(params));
		ApiRequest api = new ApiRequest<>(call);
		api.request(this, new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(BaseResult result) {
				handleResult((SacrificeMusicListResult) result);
			}

			public void handleResult(SacrificeMusicListResult result) {
				dismissLoadingDialog();
				// A null result or null list leaves the previous rows unchanged; otherwise the
				// list is replaced and the adapter redraws.
				if(result != null && result.list!=null){
					musicList.clear();
					musicList.addAll(result.list);
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFail(String error) {
				dismissLoadingDialog();
				AppToast.showShort(error);
			}
		});
	}
	
	/**
	 * The playing row shows an animated GIF and idle rows show a static image;
	 * DiskCacheStrategy.DATA caches the GIF's source data.
	 */
	private void setMusicIcon(ImageView icon, boolean play) {
		if (play) {
			Glide.with(this).asGif().load(R.drawable.srcrifice_main_music_bg3).diskCacheStrategy(DiskCacheStrategy.DATA).into(icon);
		} else {
			Glide.with(this).load(R.drawable.srcrifice_main_music_bg1).into(icon);
		}
	}
	
	/**
	 * Saves bgMusicId as the default for the relative. The rows, the static title and the posted
	 * event are updated only after the server confirms the save.
	 */
	private void selectBgMusic(final int bgMusicId, final String title) {
		Map<String, Object> params = CommonParamsUtils.getCommonParams();
		params.put("mbId", App.getMbId());
		params.put("relativeMbId",SacrificeMainAct.relativeMbId);
		params.put("bgMusicId", bgMusicId);
		Call call = RetrofitFactory.create(RelativeService.class).setBackgroundMusic(CommonParamsUtils.buildParams(params));
		ApiRequest api = new ApiRequest<>(call);
		api.request(this, new ApiRequest.ResponseListener() {
			@Override
			public void onSuccess(BaseResult result) {
				adapter.notifyDataSetChanged();

				// Marks only the chosen id with dfBgFlag 1 and clears every other entry; e.g. ids
				// 3, 7, 9 with 7 chosen end as 0, 1, 0, so only row 7 gets the selected background
				// image.
				for (SacrificeMusicListResult.SacrificeMusic music : musicList) {
					if (music.bgMusicId.equals(bgMusicId)) {
						music.dfBgFlag = 1;
						continue;
					}
					music.dfBgFlag = 0;
				}
				adapter.notifyDataSetChanged();
				
				// Publishes the chosen title through SacrificeMainAct's static field; the posted
				// event sets musicUpdated and photoUpdated for EventBus subscribers.
				SacrificeMainAct.bgMusicName = title;
				
				SacrificeBgUpdateEvent event = new SacrificeBgUpdateEvent();
				event.photoUpdated = true;
				event.musicUpdated = true;
				EventBus.getDefault().post(event);
				
				// After a save, any running preview is stopped and its row icon set back to
				// static.
				if (mediaManager.isPlaying()) {
					mediaManager.stop();
					if (playingMusic != null) {
						setMusicIcon(playingMusic.icon, false);
						playingMusic = null;
					}
				}
			}

			@Override
			public void onFail(String error) {
				AppToast.showShort(error);
			}
		});
	}
	
	/**
	 * Runs on the main thread because it touches Glide and the layout; it reloads the background
	 * from SacrificeMainAct.bgImageUrl only when event.updated is true.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handBgUpdateEvent(SacrificeBgUpdateEvent event) {
		if (event.updated) {
			
			Glide.with(this).asBitmap().load(SacrificeMainAct.bgImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.srcrifice_main_spring_bg)
            .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
                    bgLayout.setBackgroundDrawable(bitmapDrawable);
                }
            });
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mediaManager != null) {
			mediaManager.release();
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Preview playback follows the activity's visibility: paused here and resumed in onResume.
		if (mediaManager != null) {
			mediaManager.pause();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mediaManager != null) {
			mediaManager.resume();
		}
	}
	
	class ListViewAdapter extends BaseAdapter {

		class ViewHolder {
			ImageView musicIcon;
			ImageView musicBgIcon;
			TextView titleView;
		}

		/**
		 * A single holder field reused by every getView call; it points only at the row being
		 * bound at that moment.
		 */
		ViewHolder holder = null;

		@Override
		public int getCount() {
			return musicList == null ? 0 : musicList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the music entry; getView reads musicList
			// directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Only new rows are inflated and have their child views cached in the tag; recycled
			// rows reuse their holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.layout_sacrifice_main_music_item, null);
				holder = new ViewHolder();
				holder.musicIcon = (ImageView) convertView.findViewById(R.id.iv_muisc);
				holder.musicBgIcon = (ImageView) convertView.findViewById(R.id.iv_muisc_bg);
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SacrificeMusicListResult.SacrificeMusic music = musicList.get(position);
			holder.titleView.setText(music.title);
			if (music.dfBgFlag == 1) {
				holder.musicBgIcon.setImageResource(R.drawable.srcrifice_main_music_bg4);
			} else {
				holder.musicBgIcon.setImageResource(R.drawable.srcrifice_main_music_bg2);
			}
			final String musicUrl = music.bgMusicUrl;
			final ImageView icon = holder.musicIcon;
			// A recycled view may now show the playing row, so playingMusic.icon is repointed at
			// this row's ImageView and later stops reset the icon that is visible; every other row
			// gets the static icon, which clears a GIF left on a recycled view.
			boolean isPlayingRow = playingMusic != null && playingMusic.position == position;
			if (isPlayingRow) {
				playingMusic.icon = icon;
			}
			setMusicIcon(icon, isPlayingRow);
			holder.musicIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Works as a toggle. E.g. with row 2 playing, tapping row 2 stops playback,
					// sets playingMusic to null and returns. Tapping row 4 instead stops row 2,
					// makes its icon static, then falls through so row 4 loops with the animated
					// icon.
					if (mediaManager.isPlaying()) {
						mediaManager.stop();
						if (playingMusic != null) {
							setMusicIcon(playingMusic.icon, false);
							if (playingMusic.position == position) {
								playingMusic = null;
								return;
							}
						}
					}
					playingMusic = new MusicView();
					playingMusic.position = position;
					playingMusic.icon = icon;
					mediaManager.playLooping(musicUrl, true);
					setMusicIcon(icon, true);
				}
			});
			// Tapping the background icon saves this row's track as the default through
			// selectBgMusic.
			holder.musicBgIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectBgMusic(music.bgMusicId, music.title);
				}
			});
			return convertView;
		}
	}

}
