/*
 * Shows a full-screen, portrait pager of either a family album's photos and videos or a post's
 * resources. initPager picks the mode by whether the intent carries a resource list. Pages come
 * from SimpleFragmentAdapter over previewList or from ResourceFragmentAdapter over resourceList.
 * currentIndex, kept up to date by the page listener, is the index that the title, the date and
 * address line, the menu and the server calls all read. For album items, the more menu offers
 * save, copy, delete or dislike depending on who uploaded the item and its type; delete and
 * dislike call the server, send events and a push message, then drop the item and rebuild the
 * pager.
 */
package com.kp5000.Main.activity.photo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chuangyuan.ycj.videolibrary.video.VideoPlayerManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.picture.utils.AnimaUtil;
import com.example.picture.utils.ToastUtil;
import com.example.picture.widget.PreviewViewPager;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.photo.event.FamilyDeletePhotoEvent;
import com.kp5000.Main.activity.photo.fragment.PhotosPreviewFragment;
import com.kp5000.Main.activity.photo.model.PhotoListBean;
import com.kp5000.Main.activity.photo.myphoto.ChoisePhotoAct;
import com.kp5000.Main.activity.photo.retrofit.FamilyPhotosService;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.aversion3.find.fragment.FindPhotosPreviewFragment;
import com.kp5000.Main.aversion3.find.model.PostsResourecBean;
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
import com.kp5000.Main.utils.DateUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.view.PubilcListWindow;
import com.kp5000.Main.view.listener.OnPopListItemListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class PhotosPreviewActivity extends AppCompatActivity {
    /**
     * The bound views stay null until ButterKnife.bind runs in onCreate, so no method that touches
     * them may run before that.
     */
    @BindView(R.id.tv_photos_preview_title)
    TextView tvTitle;
    @BindView(R.id.photos_preview_pager)
    PreviewViewPager viewPager;
    @BindView(R.id.tv_photos_preview_more)
    ImageView tvPhotosPreviewMore;
    @BindView(R.id.rl_preview_layout)
    RelativeLayout rlPreviewLayout;
    @BindView(R.id.photos_bar_layout)
    LinearLayout barLayout;
    @BindView(R.id.tv_photos_preview_date)
    TextView tvPhotosPreviewDate;
    @BindView(R.id.tv_photos_preview_address)
    TextView tvPhotosPreviewAddress;
    /**
     * The bar toggles read only this view's visibility, and barLayout is shown and hidden together
     * with it.
     */
    @BindView(R.id.tv_photos_preview_bottom)
    RelativeLayout tvPhotosPreviewBottom;

    /**
     * Holds the album items being paged. initPager replaces it with the intent's list for an album
     * preview, and it loses one item after each successful delete or dislike. It stays this empty
     * list for a post preview.
     */
    private List<PhotoListBean.DateList> previewList = new ArrayList<PhotoListBean.DateList>();

    /**
     * Opens an album preview at position and asks for a result. With a shared element, the
     * transition name is the item's imgUrl, so the target view must carry the same name for the
     * animation to match; without one, a plain scene transition is used. The list is cast to
     * ArrayList for the extra, so callers must pass an ArrayList whose items can be serialized.
     */
    public static void startWithTransition(final Activity act, View sharedElement, List<PhotoListBean.DateList> previewList, int position) {
        Intent i = new Intent(act, PhotosPreviewActivity.class);
        i.putExtra("previewList", (ArrayList<PhotoListBean.DateList>) previewList);
        i.putExtra("position", position);
        ActivityCompat.startActivityForResult(act, i, 68, (sharedElement == null
                ? ActivityOptionsCompat.makeSceneTransitionAnimation(act)
                : ActivityOptionsCompat.makeSceneTransitionAnimation(act, sharedElement, previewList.get(position).imgUrl)).toBundle());
    }

    /**
     * Opens the preview of a post's resources (images and videos) at position, paged with
     * FindPhotosPreviewFragment; the album menu, date and address are not shown for them.
     */
    public static void start(BaseActivity act, ImageView sharedElement, ArrayList<PostsResourecBean> resourceList, int position) {
        Intent i = new Intent(act, PhotosPreviewActivity.class);
        i.putExtra("resourceList", resourceList);
        i.putExtra("position", position);
        // Starts without a scene transition and without asking for a result, unlike
        // startWithTransition.
        act.startActivity(i);
    }

    /** The post resources shown when started by start; null for an album preview. */
    private ArrayList<PostsResourecBean> resourceList;

    /** The pages' video controls: the bars hide while the controls show, and come back after. */
    private final PlaybackControlView.VisibilityListener barsVisibilityListener = new PlaybackControlView.VisibilityListener() {
        @Override
        public void onVisibilityChange(int visibility) {
            if (visibility == View.VISIBLE) {
                hideBars();
            } else {
                showBars();
            }
        }
    };

    /** A tap on a page shows or hides the bars. */
    private final View.OnClickListener barsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (tvPhotosPreviewBottom.getVisibility() == View.VISIBLE) {
                hideBars();
            } else {
                showBars();
            }
        }
    };

    /**
     * Index of the shown page in whichever list is active. It is set from the intent position in
     * initPager and on each page selection, and after a removal it drops by one, never below 0.
     */
    private int currentIndex = 0;

    private boolean shouldShowBars = true;

    /**
     * Acts only when the bottom bar is GONE, so repeated calls change nothing. Both bars are made
     * visible before their slide-in animations start.
     */
    public void showBars() {
        if (tvPhotosPreviewBottom.getVisibility() == View.GONE) {
            tvPhotosPreviewBottom.setVisibility(View.VISIBLE);
            new AnimaUtil(getApplicationContext(), com.kp5000.Main.R.anim.translate_up_current).init().startAnimation(tvPhotosPreviewBottom);
            barLayout.setVisibility(View.VISIBLE);
            new AnimaUtil(getApplicationContext(), com.kp5000.Main.R.anim.translate_down_current).init().startAnimation(barLayout);
        }
    }

    /**
     * Acts only when the bottom bar is VISIBLE. Both bars are set to GONE right after their
     * slide-out animations start.
     */
    public void hideBars() {
        if (tvPhotosPreviewBottom.getVisibility() == View.VISIBLE) {
            new AnimaUtil(getApplicationContext(), com.kp5000.Main.R.anim.translate_down).init().startAnimation(tvPhotosPreviewBottom);
            tvPhotosPreviewBottom.setVisibility(View.GONE);
            barLayout.setVisibility(View.GONE);
            new AnimaUtil(getApplicationContext(), com.kp5000.Main.R.anim.translate_up).init().startAnimation(barLayout);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题
        requestWindowFeature(1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(com.kp5000.Main.R.layout.act_photos_preview);
        ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();
        initPager();
        initPageListener();
        ToastUtil.init(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The video manager gets the back press first, and the activity finishes only when that
        // call returns true.
        VideoPlayerManager videoPlayerManager = VideoPlayerManager.getInstance();
        if (videoPlayerManager.onBackPressed()) {
            finish();
        }
    }

    /**
     * Copy of the extras received by the last onActivityReenter.
     */
    Bundle reenterBundle;

    /**
     * Runs when an activity started with a transition returns. The enter transition is postponed
     * and the returned extras are copied, so data must be non-null.
     */
    @Override
    @TargetApi(22)
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        supportPostponeEnterTransition();
        reenterBundle = new Bundle(data.getExtras());
    }

    /**
     * 不喜欢该图片
     */
    private void dislikeCurrentPhoto() {
        // Both ids are taken from the item at currentIndex when the request is built.
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("albumDtlId", previewList.get(currentIndex).dtlId);
        map.put("albumId", previewList.get(currentIndex).albumId);
        Call<BaseResult> call = RetrofitFactory.create(FamilyPhotosService.class).notLikePhoto(CommonParamsUtils.buildParams(map));
        new ApiRequest<BaseResult>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // Any result code other than 100 shows the server message and leaves the list and
                // pager unchanged.
                if (result.getRstCode() != 100) {
                    AppToast.show("" + result.getRstMsg());
                    return;
                }
                // The push notice and the delete event are sent before the removal, since both
                // read the item at currentIndex.
                sendDynamicNotice();
                EventBus.getDefault().post(new FamilyDeletePhotoEvent(currentIndex, previewList.get(currentIndex)));
                // When the removed item was the only one, the activity finishes.
                if (currentIndex == 0 && previewList.size() == 1) {
                    finish();
                }
                previewList.remove(currentIndex);
                viewPager.removeAllViewsInLayout();
                viewPager.removeAllViews();
                // The adapter is replaced rather than notified, so every page fragment is created
                // again from the shortened list.
                pagerAdapter = new SimpleFragmentAdapter(fragmentManager);
                viewPager.setAdapter(pagerAdapter);
                // The selection moves to the previous item or stays at 0. Removing index 3 of 5
                // shows index 2 with title 3/4; removing index 0 of 5 shows the old index 1 as
                // 1/4.
                currentIndex = currentIndex == 0 ? 0 : (currentIndex - 1);
                viewPager.setCurrentItem(currentIndex);
                tvTitle.setText((currentIndex + 1) + "/" + previewList.size());
                // The check skips the date and address update when the list has become empty.
                if (!previewList.isEmpty()) updateDateAndAddress(previewList.get(currentIndex));
            }

            @Override
            public void onFail(String msg) {
                AppToast.showFail(msg);
            }
        });
    }

    /**
     * 删除当前图片
     */
    private void deleteCurrentPhoto() {
        Map<String, Object> map = CommonParamsUtils.getCommonParams();
        map.put("albumId", previewList.get(currentIndex).albumId);
        // albumDtlIds is sent as text, here holding a single detail id.
        map.put("albumDtlIds", "" + previewList.get(currentIndex).dtlId);
        Call<BaseResult> call = RetrofitFactory.create(FamilyPhotosService.class).deleteAlbumPhotoBatch(CommonParamsUtils.buildParams(map));
        new ApiRequest<BaseResult>(call).request(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // On code 100, the local notice rows for this photo are deleted and other screens
                // are told to refresh the red dot, clear the dynamic page and drop the photo, all
                // before the item leaves previewList.
                if (result.getRstCode() == 100) {
                    sendDynamicNotice();//发送动态信息
                    AppToast.show("删除成功");
                    DAOFactory.getNoticeDynamicInfoDao().deletePhotoData(previewList.get(currentIndex).albumId, previewList.get(currentIndex).dtlId);
                    //通知小红点
                    EventBus.getDefault().post(new UpdateRedPonitEvent(true));
                    //清除动态页
                    EventBus.getDefault().post(new ClearDynamicEvent(true));
                    //通知删除了照片
                    EventBus.getDefault().post(new FamilyDeletePhotoEvent(currentIndex, previewList.get(currentIndex)));
                    // The removal and pager rebuild below work as in dislikeCurrentPhoto.
                    if (currentIndex == 0 && previewList.size() == 1) {
                        finish();
                    }
                    previewList.remove(currentIndex);
                    viewPager.removeAllViewsInLayout();
                    viewPager.removeAllViews();
                    pagerAdapter = new SimpleFragmentAdapter(fragmentManager);
                    viewPager.setAdapter(pagerAdapter);
                    currentIndex = currentIndex == 0 ? 0 : (currentIndex - 1);
                    viewPager.setCurrentItem(currentIndex);
                    tvTitle.setText((currentIndex + 1) + "/" + previewList.size());
                    if (!previewList.isEmpty()) updateDateAndAddress(previewList.get(currentIndex));
                } else {
                    AppToast.show("" + result.getRstMsg());
                }
            }

            @Override
            public void onFail(String msg) {
                AppToast.showFail(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the toast helper that ToastUtil.init set up in onCreate.
        ToastUtil.release();
    }

    /**
     * Builds a message describing the signed-in member acting on the photo at currentIndex and
     * hands it to LeanCloudPushService, addressed to that photo's uploader. The member must exist
     * in the local database, since its fields are read with no null check.
     */
    public void sendDynamicNotice() {
        LeanCloudMessage.Message message = new LeanCloudMessage.Message();
        message._lctext = "收到一条动态";
        message._lctype = 54;
        Map<String, Object> messageAttrsMap = new HashMap<>();
        messageAttrsMap.put("sys_type", 20);
        Member member = DAOFactory.getMemberDAO().get(App.getMemberId());
        messageAttrsMap.put("opeMbId", member.id);
        // A null first or last name counts as empty, so a first name "Li" with a null last name
        // gives "Li".
        messageAttrsMap.put("opeName", (member.firstName == null ? "" : member.firstName) + (member.lastName == null ? "" : member.lastName));
        messageAttrsMap.put("opeSex", member.sex);
        messageAttrsMap.put("opeHeadImgUrl", member.headImgUrl);  //头像
        messageAttrsMap.put("photoUrl", previewList.get(currentIndex).imgUrl);
        messageAttrsMap.put("albumId", previewList.get(currentIndex).albumId);
        messageAttrsMap.put("albumDtlId", previewList.get(currentIndex).dtlId);
        // pushTime is the current epoch time in milliseconds, as a string.
        messageAttrsMap.put("pushTime", System.currentTimeMillis() + "");
        message._lcattrs = messageAttrsMap;
        Intent service = new Intent(this, LeanCloudPushService.class);
        service.putExtra("message", message);
        service.putExtra("sys_type", 20);
        service.putExtra("memberId", previewList.get(currentIndex).memberId);
        startService(service);
    }


    /**
     * Support fragment manager shared by both adapters and by each rebuilt SimpleFragmentAdapter.
     */
    FragmentManager fragmentManager;

    /**
     * Album adapter, replaced after each removal; it stays null for a post preview.
     */
    SimpleFragmentAdapter pagerAdapter;

    /**
     * Start position read from the intent; only initPager uses it.
     */
    private int currentPosition;

    /**
     * A resourceList extra means a post preview, with its own adapter and no menu, date or
     * address; otherwise previewList and position drive the album pager. A missing position falls
     * back to 1 in album mode and to 0 in post mode. The album position must be a valid index,
     * since previewList.get(position) runs at once.
     */
    public void initPager() {
        resourceList = (ArrayList<PostsResourecBean>) getIntent().getSerializableExtra("resourceList");
        if (resourceList != null) {
            currentIndex = currentPosition = getIntent().getIntExtra("position", 0);
            viewPager.setAdapter(new ResourceFragmentAdapter(fragmentManager));
            viewPager.setCurrentItem(currentPosition);
            tvPhotosPreviewMore.setVisibility(View.GONE);
            tvPhotosPreviewDate.setVisibility(View.GONE);
            tvPhotosPreviewAddress.setVisibility(View.GONE);
            tvTitle.setText((currentPosition + 1) + "/" + resourceList.size());
            return;
        }
        previewList = (List<PhotoListBean.DateList>) getIntent().getSerializableExtra("previewList");
        currentPosition = getIntent().getIntExtra("position", 1);
        pagerAdapter = new SimpleFragmentAdapter(fragmentManager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        updateDateAndAddress(previewList.get(currentPosition));
        // Keeps up to three pages on each side of the current one alive, so their fragments are
        // not destroyed while they are near.
        viewPager.setOffscreenPageLimit(3);
        currentIndex = currentPosition;
        tvPhotosPreviewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
        // For example, position 0 in a list of 12 shows "1/12".
        tvTitle.setText((currentPosition + 1) + "/" + previewList.size());
    }

    /**
     * Only onPageSelected acts. It moves currentIndex and rewrites the title against whichever
     * list is active; only album items carry a date and address to show.
     */
    public void initPageListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                currentIndex = i;
                tvTitle.setText((i + 1) + "/" + (resourceList != null ? resourceList.size() : previewList.size()));
                if (resourceList == null) updateDateAndAddress(previewList.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * A null item leaves both views as they are. imgTime must hold epoch milliseconds as decimal
     * digits, because Long.valueOf throws NumberFormatException on anything else.
     */
    private void updateDateAndAddress(PhotoListBean.DateList dateList) {
        if (dateList != null) {
            if (StringUtils.isNotEmpty(dateList.imgTime)) {
                tvPhotosPreviewDate.setVisibility(View.VISIBLE);
                String showDate = DateUtils.formatMillis(Long.valueOf(dateList.imgTime), "yyyy-MM-dd");
                tvPhotosPreviewDate.setText("拍摄于" + showDate);
            } else {
                tvPhotosPreviewDate.setVisibility(View.GONE);
                tvPhotosPreviewDate.setText("");
            }
            // The address joins the parts that are present with dots. A province P and city C with
            // no county give "P.C"; a city C alone gives ".C".
            String address = "";
            if (StringUtils.isNotEmpty(dateList.province)) {
                address += dateList.province;
            }
            if (StringUtils.isNotEmpty(dateList.city)) {
                address += "." + dateList.city;
            }
            if (StringUtils.isNotEmpty(dateList.county)) {
                address += "." + dateList.county;
            }
            // Each view is hidden and cleared when it has nothing to show, so text from the
            // previous page does not linger.
            if (StringUtils.isNotEmpty(address)) {
                tvPhotosPreviewAddress.setVisibility(View.VISIBLE);
                tvPhotosPreviewAddress.setText(address);
            } else {
                tvPhotosPreviewAddress.setVisibility(View.GONE);
                tvPhotosPreviewAddress.setText("");
            }

        }
    }

    private void showMoreMenu() {
        //弹出列表menu
        ArrayList<String> menuList = new ArrayList<String>();
        // The owner of the item gets save (pictures only) and delete. Others get save (pictures
        // only), copy to album, and dislike (pictures only). A resourceType of 1 means a picture;
        // any other value gets the video wording in the delete label.
        if (previewList.get(currentIndex).memberId == App.getMemberId()) {
            //自己上传的
            if (previewList.get(currentIndex).resourceType == 1) {
                menuList.add("保存图片");
            }
            menuList.add("删除" + (previewList.get(currentIndex).resourceType == 1 ? "图片" : "视频"));
        } else {
            if (previewList.get(currentIndex).resourceType == 1) {
                menuList.add("保存图片");
            }
            menuList.add("复制到我的相册");
            if (previewList.get(currentIndex).resourceType == 1) {
                menuList.add("不喜欢该图片");
            }
        }

        new PubilcListWindow(PhotosPreviewActivity.this, new OnPopListItemListener() {
            @Override
            public void onPopItemClick(PubilcListWindow popListWindow, int position) {
                // The click is dispatched on the entry's text, so each label added above must
                // match a case exactly. Both delete labels run deleteCurrentPhoto.
                switch (popListWindow.getDataPositionStr(position)) {
                    case "保存图片":
                        // Glide delivers the bitmap on the main thread. The file write then runs
                        // on a new thread, and saveBitmapToGallery posts its broadcast and toast
                        // back with runOnUiThread.
                        Glide.with(PhotosPreviewActivity.this).asBitmap()
                                .load(previewList.get(currentIndex).imgUrl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> anim) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                saveBitmapToGallery(PhotosPreviewActivity.this, bitmap);
                                            }
                                        }.start();

                                    }
                                });
                        break;
                    case "复制到我的相册":
                        Intent intent = new Intent(PhotosPreviewActivity.this, ChoisePhotoAct.class);
                        Bundle bundle = new Bundle();
                        // ChoisePhotoAct receives the photo's detail id and album id as int
                        // extras.
                        bundle.putInt("albumDtlId", previewList.get(currentIndex).dtlId);
                        bundle.putInt("albumId", previewList.get(currentIndex).albumId);
                        intent.putExtras(bundle);
                        startActivity(intent,bundle);
                        break;
                    case "删除图片":
                    case "删除视频":
                        deleteCurrentPhoto();
                        break;
                    case "不喜欢该图片":
                        dislikeCurrentPhoto();
                        break;
                }
                // The window closes after any entry, including entries whose request is still
                // running.
                popListWindow.dismiss();
            }

            @Override
            public void onCancleClick(PubilcListWindow popListWindow) {
                popListWindow.dismiss();
            }
        }).setListData(menuList).show();
    }

    /**
     * Writes the bitmap as a full-quality JPEG named by the current time in milliseconds under
     * external storage "photofiles". It then asks the media scanner to index the file. Write
     * errors are only printed, and then no toast or scan broadcast follows.
     */
    public void saveBitmapToGallery(final Context context, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "photofiles");
        // If the folder cannot be made, opening the stream below fails and the method returns
        // early.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        final File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            // The stream may already be closed in the try; any error from this second close is
            // ignored.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }

        // The broadcast and the toast are posted to the main thread, because the menu calls this
        // method from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //保存图片后发送广播通知更新数据库
                Uri uri = Uri.fromFile(file);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                ToastUtil.show("图片保存成功");
            }
        });


    }

    /**
     * Builds one PhotosPreviewFragment per previewList item. Each gets a long-press handler that
     * opens the same menu as the more button, plus the shared bar listeners.
     */
    public class SimpleFragmentAdapter extends FragmentStatePagerAdapter {

        public SimpleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        /**
         * POSITION_NONE marks every existing page as removed on a data change, so each fragment is
         * recreated from the current list.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int i) {
            return PhotosPreviewFragment.newInstance(
                    previewList.get(i),
                    new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            showMoreMenu();
                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    },
                    barsVisibilityListener,
                    barsClickListener
            );


        }

        @Override
        public int getCount() {
            // The count follows previewList, so it falls by one after each removal.
            return previewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The normal removal lets the fragment manager destroy the fragment, which releases
            // its resources once it leaves the page window.
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Pages of the post resources given to start; a tap or the video controls show and hide the
     * bars as on the album pages.
     */
    public class ResourceFragmentAdapter extends FragmentStatePagerAdapter {

        public ResourceFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The second argument is null here, where album pages pass a long-press handler, so no
         * menu is wired to these pages.
         */
        @Override
        public Fragment getItem(int i) {
            return FindPhotosPreviewFragment.newInstance(resourceList.get(i), null, barsVisibilityListener, barsClickListener);
        }

        @Override
        public int getCount() {
            return resourceList.size();
        }
    }
}
