/*
 * Plays one album video passed in the launching Intent, and offers a menu to delete it or copy it
 * into the viewer's own album. start3 packs the item and optional preview bytes into extras.
 * onCreate reads them back, picks the video URL and calls initPlayer, which attaches a
 * ManualPlayer to the bound VideoPlayerView. onPause saves the playback position and onResume
 * seeks back to it; onDestroy and onBackPressed release the player. Deletion calls the server,
 * then pushes a LeanCloud notice, removes the local dynamic record and posts EventBus events
 * before finishing.
 */
package com.kp5000.Main.activity.videoPlay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import chuangyuan.ycj.videolibrary.listener.VideoInfoListener;
import chuangyuan.ycj.videolibrary.listener.VideoWindowListener;
import chuangyuan.ycj.videolibrary.source.OfficeDataSource;
import chuangyuan.ycj.videolibrary.video.ManualPlayer;
import chuangyuan.ycj.videolibrary.video.VideoPlayerManager;
import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

import com.bumptech.glide.Glide;
import com.example.picture.utils.FileUtils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.photo.event.FamilyDeletePhotoEvent;
import com.kp5000.Main.activity.photo.model.PhotoListBean;
import com.kp5000.Main.activity.photo.myphoto.ChoisePhotoAct;
import com.kp5000.Main.activity.photo.retrofit.FamilyPhotosService;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.event.ClearDynamicEvent;
import com.kp5000.Main.event.UpdateRedPonitEvent;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.service.LeanCloudPushService;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PubilcListWindow;
import com.kp5000.Main.view.listener.OnPopListItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 视频播放页面
 */
public class MainDetailedActivity extends BaseActivity {
    /**
     * 视频截图
     */
    public static String previewBitmapKey = "video_IAMGE_BITMAP";

    /**
     * 缩略图的url
     */
    public static String imageUrlKey = "video_IAMGE_URL";

    /**
     * 视频数据
     */
    public static String dataListKey = "video_datalist";

    /**
     * Filled by ButterKnife.bind in onCreate; it hosts both the player surface and the preview
     * image.
     */
    @BindView(R.id.exo_play_view)
    VideoPlayerView videoPlayerView;

    /**
     * Set in onCreate from the item; when it stays empty initPlayer creates no player.
     */
    private String videoUrl;
    /**
     * Tapping this button opens showMoreMenu.
     */
    @BindView(R.id.tv_video_top_more)
    ImageView tvVideoTopMore;
    @BindView(R.id.rl_video_top_layout)
    RelativeLayout rlVideoTopLayout;

    // 暂停时保存的播放进度
    long playPosition = 0;

    /**
     * Deserialized from the Intent; its albumId, dtlId, memberId and imgUrl drive the menu,
     * deletion and the push message.
     */
    private PhotoListBean.DateList photoItem;

    /**
     * Stays null when there is no video URL, which is why every lifecycle method checks it first.
     */
    private ManualPlayer player;
    

    /**
     * @param activity
     * @param item       视频数据
     * @param previewImg 视频截图
     */
    public static void start3(Activity activity, PhotoListBean.DateList item, byte[] previewImg) {
        // This entry point never sets imageUrlKey, so when launched this way previewUrl stays null
        // and previewBytes is the only preview source.
        Intent intent = new Intent(activity, MainDetailedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putByteArray(previewBitmapKey, previewImg);
        bundle.putSerializable(dataListKey, item);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Preview image URL, loaded with Glide only when previewBytes is null.
     */
    private String previewUrl;

    /**
     * Encoded image bytes for the preview; when non-null, onDestroy also releases the preview
     * ImageView.
     */
    private byte[] previewBytes;

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature and fullscreen flags are set before super.onCreate and setContentView,
        // because requestWindowFeature must run before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_play);
        // Binding must follow setContentView so the views it looks up already exist.
        ButterKnife.bind(this);
        if (getValue4Intent(dataListKey) != null) {
            photoItem = (PhotoListBean.DateList) getValue4Intent(dataListKey);
            // resourceUrl is preferred; when it is empty, imgUrl is used as the playback URL.
            if (StringUtils.isNotEmpty(photoItem.resourceUrl)) {
                videoUrl = photoItem.resourceUrl;
            } else {
                videoUrl = photoItem.imgUrl;
            }
        }

        if (getValue4Intent(previewBitmapKey) != null) {
            previewBytes = (byte[]) getValue4Intent(previewBitmapKey);
        }

        if (getValue4Intent(imageUrlKey) != null) {
            previewUrl = (String) getValue4Intent(imageUrlKey);
        }
        // Runs only after all extras are read, because it needs videoUrl, previewBytes and
        // previewUrl.
        initPlayer();

        tvVideoTopMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
    }

    private void showMoreMenu() {
        ArrayList<String> listData = new ArrayList<>();

        // The menu always holds exactly one entry: the owner gets delete, anyone else gets copy.
        if (photoItem.memberId == App.getMemberId()) {
            listData.add("删除视频");
        } else {
            listData.add("复制到我的相册");
        }
        new PubilcListWindow(this, new OnPopListItemListener() {
            @Override
            public void onPopItemClick(PubilcListWindow pubilcListWindow, int position) {
                // The switch matches on the displayed label, so these cases must stay identical to
                // the strings added above.
                switch (pubilcListWindow.getDataPositionStr(position)) {
                    case "删除视频":
                        deletePhoto();
                        break;
                    case "复制到我的相册":
                        Intent intent = new Intent(MainDetailedActivity.this, ChoisePhotoAct.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("albumDtlId", photoItem.dtlId);
                        bundle.putInt("albumId", photoItem.albumId);
                        intent.putExtras(bundle);
                        // The same bundle goes both into the extras and into the options argument
                        // of startActivity.
                        MainDetailedActivity.this.startActivity(intent, bundle);
                        break;
                    default:
                        break;
                }
                // The window is dismissed after any choice, including an unmatched label.
                pubilcListWindow.dismiss();
            }

            @Override
            public void onCancleClick(PubilcListWindow pubilcListWindow) {
                pubilcListWindow.dismiss();
            }
        }).setListData(listData).show();
    }

    private void initPlayer() {
        // With an empty URL nothing below runs, so no player or preview is set up.
        if (StringUtils.isNotEmpty(videoUrl)) {
            player = new ManualPlayer(this, videoPlayerView, new OfficeDataSource(this, null));
            player.setOnWindowListener(new VideoWindowListener() {

                @Override
                public void onCurrentIndex(int index, int windowCount) {
                    // Shows the new window index and window count each time the player reports a
                    // window change.
                    Toast.makeText(getApplication(), index + "windowCount:" + windowCount, Toast.LENGTH_SHORT).show();
                }
            });
            player.setPlayUri(videoUrl);
            // The share control is hidden for this preview screen.
            player.getVideoPlayerView().setShareMethodGone();
            //视频预览时隐藏分享
            if (previewBytes != null) {
                // The bytes are decoded on the main thread every time the activity is created;
                // otherwise Glide loads previewUrl with fitCenter into the same ImageView.
                videoPlayerView.getPreviewImage().setImageBitmap(BitmapFactory.decodeByteArray(previewBytes, 0, previewBytes.length));
            } else {
                Glide.with(this).load(previewUrl).fitCenter().into(videoPlayerView.getPreviewImage());
            }

            // Playback starts before the info listener is attached; every callback of that
            // listener is empty.
            player.startPlayer();
            player.setVideoInfoListener(new VideoInfoListener() {
                @Override
                public void onPlayStart() {

                }

                @Override
                public void onLoadingChanged() {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onPlayEnd() {

                }

                @Override
                public void isPlaying(boolean playing) {
                }
            });
        }
    }

    @Override
    protected void onPause() {

        if (player != null) {
            // The position is read before pausing so onResume can seek back to it.
            playPosition = player.getCurrentPosition();
            player.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            // On the first resume after onCreate, playPosition is still 0, so the player is
            // re-targeted, seeked to 0 and started again after initPlayer already started it.
            player.onResume();
            // Re-attaches the player to this activity's view through the shared manager before
            // seeking and restarting.
            VideoPlayerManager.getInstance().switchTargetView(player, videoPlayerView, false);
            player.setPosition(playPosition);
            player.startPlayer();
        }
    }

    @Override
    protected void onDestroy() {

        if (previewBytes != null) {
            // The preview is released only when it came from decoded bytes, not when Glide loaded
            // it.
            FileUtils.releaseImageView(videoPlayerView.getPreviewImage());
        }
        if (player != null) {
            // The player is destroyed before super.onDestroy.
            player.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {

        // Only when the manager's onBackPressed returns true is the player destroyed and the
        // activity finished; otherwise the press does nothing more here.
        if (VideoPlayerManager.getInstance().onBackPressed()) {
            if (player != null) {
                player.onDestroy();
            }
            // finishAfterTransition plays a return transition when one is set, and finishes
            // normally otherwise.
            ActivityCompat.finishAfterTransition(this);
        }
    }

    private void deletePhoto() {
        // The batch-delete API is sent a single id: dtlId is turned into a string for albumDtlIds,
        // along with the albumId.
        Map params = CommonParamsUtils.getCommonParams();
        params.put("albumId", photoItem.albumId);
        params.put("albumDtlIds", photoItem.dtlId + "");
        Call<BaseResult> call = RetrofitFactory.create(FamilyPhotosService.class).deleteAlbumPhotoBatch(CommonParamsUtils.buildRequestParams(params));
        ApiRequest<BaseResult> apiRequest = new ApiRequest<>(call);
        apiRequest.request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // rstCode 100 means success; any other code shows the server's rstMsg and the
                // screen stays open.
                if (result.getRstCode() == 100) {
                    // The push notice is sent before the local cleanup and events, and the
                    // activity finishes only after all of them.
                    sendNoticeMessage();
                    AppToast.showShort("删除成功");
                    //移除动态中的图片列表
                    DAOFactory.getNoticeDynamicInfoDao().deletePhotoData(photoItem.albumId, photoItem.dtlId);
                    //更新动态入口显示未读
                    EventBus.getDefault().post(new UpdateRedPonitEvent(true));
                    EventBus.getDefault().post(new ClearDynamicEvent(true));
                    //通知相册图片发生变化  相册列表刷新图片
                    EventBus.getDefault().post(new FamilyDeletePhotoEvent(0, photoItem));
                    finish();
                } else {
                    AppToast.showShort(result.getRstMsg() + "");
                }
            }

            @Override
            public void onFail(String msg) {
                AppToast.showShortText(msg);
            }
        });

    }

    /**
     * 发送删除照片leancloud消息
     */
    public void sendNoticeMessage() {
        // The notice has text type 54, and sys_type 20 is set both inside the attributes and as an
        // Intent extra.
        LeanCloudMessage.Message message = new LeanCloudMessage.Message();
        message._lctext = "收到一条动态";
        message._lctype = 54;

        Map<String, Object> lcattrs = new HashMap<String, Object>();
        lcattrs.put("sys_type", 20);
        // The operator is the current user, read from the local member DAO. Null name parts become
        // empty, so firstName "A" with lastName null gives "A".
        Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
        lcattrs.put("opeMbId", member.id);
        lcattrs.put("opeName", (member.firstName == null ? "" : member.firstName) + (member.lastName == null ? "" : member.lastName));
        lcattrs.put("opeSex", member.sex);
        lcattrs.put("opeHeadImgUrl", member.headImgUrl);

        lcattrs.put("photoUrl", photoItem.imgUrl);
        lcattrs.put("albumId", photoItem.albumId);
        lcattrs.put("albumDtlId", photoItem.dtlId);
        // The push time is sent as a string of epoch milliseconds.
        lcattrs.put("pushTime", System.currentTimeMillis()+"");
        message._lcattrs = lcattrs;
        Intent intent = new Intent(MainDetailedActivity.this, LeanCloudPushService.class);
        intent.putExtra("message", message);
        intent.putExtra("sys_type", 20);
        // The video owner's memberId is passed to the push service together with the message.
        intent.putExtra("memberId", photoItem.memberId);
        startService(intent);
    }
}
