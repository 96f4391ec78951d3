/*
 * Shows one album's videos and photos in a three-column grid, pages them in from the album photo
 * service, and keeps a pinned section header in step with scrolling. onCreate reads the album and
 * flags from the Intent, registers with EventBus, builds the grid and scroll/refresh listeners in
 * initRecyclerView, then calls loadPhotos(true). loadPhotos flattens each response into the shared
 * photoItems list as section heads (status 0), date-group rows (status 1) and single cells (status
 * 2), and records head indexes in headPositions. The scroll listener reads those indexes to push
 * and relabel showHeadLL. Upload, delete and rename events, and the return from the delete screen,
 * all reload from page 1.
 */
package com.kp5000.Main.activity.photo.myphoto;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.picture.model.PhotoModel;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.listener.OnAlbumCallback;
import com.kp5000.Main.activity.photo.NewAndEditPhotos;
import com.kp5000.Main.activity.photo.PhotoInvitationActivity;
import com.kp5000.Main.activity.photo.adapter.PhotoAdapter;
import com.kp5000.Main.activity.photo.event.FamilyDeletePhotoEvent;
import com.kp5000.Main.activity.photo.event.FamilyPhotoBeanEvent;
import com.kp5000.Main.activity.photo.event.FamilyPhotoUploadSuccessEvent;
import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.activity.photo.model.PhotoListBean;
import com.kp5000.Main.activity.photo.retrofit.FamilyPhotosService;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.upload.UploadBuilder;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.AppUtil;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.JsonUtils;
import com.base.library.util.LogUtils;
import com.kp5000.Main.view.PublicPopupDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class PhotoListAct extends BaseActivity {
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.textview_title)
    TextView textViewTitle;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.ib_btn_add)
    ImageButton ibBtnAdd;
    @BindView(R.id.relativeLayout_info)
    RelativeLayout relativeLayoutInfo;
    @BindView(R.id.head_line)
    View headLine;
    @BindView(R.id.head_video_tv)
    TextView headVideoTv;
    @BindView(R.id.num_tv)
    TextView numTv;
    @BindView(R.id.null_tv)
    TextView nullTv;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.postRefreshLayout)
    SmartRefreshLayout postRefreshLayout;
    @BindView(R.id.uploadTv)
    TextView uploadTv;
    @BindView(R.id.requestTv)
    TextView requestTv;
    @BindView(R.id.showHeadLL)
    LinearLayout showHeadLL;
    PhotoAdapter adapter;
    List<PhotoListBean.VideoPhotoList> photoItems = new ArrayList<>();
    boolean isAll, isFestival, isLookPower;
    FamilyPhotoBeanFuture albumBean;//相册信息。
    ClassicsHeader refreshHeader;
    private int firstVisiblePosition = 0;
    private int headHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before binding because it has no view dependency. The caller must supply "obj": the
        // title, every request parameter and every upload read fields from it without a null
        // check.
        albumBean = (FamilyPhotoBeanFuture) getIntent().getSerializableExtra("obj");
        ButterKnife.bind(this);
        // isAll defaults to true and is only passed on to the edit screen from the add menu.
        isAll = getIntent().getBooleanExtra("isAll", true);
        isFestival = getIntent().getBooleanExtra("isFestival", false);
        isLookPower = getIntent().getBooleanExtra("lookPower", false);
        // A true "type" extra hides the add button, which makes the add menu, and with it edit and
        // delete, unreachable.
        boolean isKeepsakes = getIntent().getBooleanExtra("type", false);
        if (isKeepsakes) {
            ibBtnAdd.setVisibility(View.GONE);
        }
        textViewTitle.setText(albumBean.albumName);
        ibBack.setOnClickListener(this);
        ibBtnAdd.setOnClickListener(this);
        uploadTv.setOnClickListener(this);
        requestTv.setOnClickListener(this);

        // The invite button is hidden for festival albums and when the caller already has view
        // permission. Otherwise it stays as the layout declares it.
        if (isFestival) {
            requestTv.setVisibility(View.GONE);
        }
        if (isLookPower) {//有权限时
            requestTv.setVisibility(View.GONE);
        }
        // Guarded so a second registration cannot throw. The matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initRecyclerView();
        //加载数据
        loadPhotos(true);
    }

    private void initRecyclerView() {
        // The grid is made 30 px wider than the window, while the adapter below still receives the
        // plain window width for sizing its cells.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        lp.width = getWindowWidth() + 30;
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        // The grid has three columns, so an item of view type 2 fills one column, and any other
        // type spans the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // single photo/video cells take one column, everything else the full row
                return recyclerView.getAdapter().getItemViewType(position) == 2 ? 1 : 3;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // Change animations are turned off so the full rebinds from notifyDataSetChanged after
        // each load do not cross-fade every visible cell.
        DefaultItemAnimator defaultItemAnimator = ((DefaultItemAnimator) recyclerView.getItemAnimator());
        defaultItemAnimator.setSupportsChangeAnimations(false);
        adapter = new PhotoAdapter(this, photoItems, getWindowWidth());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The pinned header's height is read here, after layout, rather than in onCreate,
                // where it would still be 0. Until the first scroll-state change headHeight stays
                // 0, so the push branch below cannot run.
                headHeight = showHeadLL.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Finds the next section head at or after the first visible item and, when its top
                // is inside the pinned header's band, moves the pinned header up by the overlap.
                // Example: headPositions [0, 9], first visible 4, head 9 top at 30 px, headHeight
                // 50 → showHeadLL.setY(-20), so the incoming head seems to push the old one out.
                int first = layoutManager.findFirstVisibleItemPosition();
                firstVisiblePosition = first;
                int headerPosition = findHeaderPosition(first);
                // findHeaderPosition returns 0 both for a head at index 0 and when no later head
                // exists, so either case leaves the header unshifted.
                if (headerPosition > 0) {
                    View headerView = layoutManager.findViewByPosition(headerPosition);
                    if (headerView != null) {
                        if (headerView.getTop() <= headHeight && headerView.getTop() > 0) {
                            //进行偏移顶图
                            showHeadLL.setY(-(headHeight - headerView.getTop()));// 改变位置
                        } else {
                            // Once the next head is not overlapping the band, the label is taken
                            // from the first visible item and the offset is cleared.
                            updateHeader();// 刷新标题内容
                            showHeadLL.setY(0f);// 位置恢复
                        }
                    } else {
                        updateHeader();// 刷新标题内容
                        showHeadLL.setY(0f);// 位置恢复
                    }
                } else {
                    showHeadLL.setY(0f);
                }
            }
        });

        // The cast holds only while the layout's refresh header is a ClassicsHeader.
        refreshHeader = (ClassicsHeader) postRefreshLayout.getRefreshHeader();
        postRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));
                refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
                // The pull spinner closes after 2 seconds whatever the request does. A successful
                // response also calls finishRefresh in handleResult.
                refreshLayout.finishRefresh(2000);
                //下拉刷新数据
                updateHeader();
                loadPhotos(true);
            }
        });
        postRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                //加载更多数据
                updateHeader();
                // Load-more appends the next page and keeps the current list, unlike the refresh
                // above.
                loadPhotos(false);
            }
        });
    }

    /**
     * Indexes in photoItems whose status is 0 (section heads), in ascending order. Rebuilt from
     * scratch after each non-empty load.
     */
    List<Integer> headPositions = new ArrayList<>();

    /**
     * Returns the first head index that is not before position, or 0 when none is. Example: heads
     * [0, 9, 20], position 10 → 20, position 25 → 0.
     */
    private int findHeaderPosition(int position) {
        int headerPosition = 0;
        for (int i = 0; i < headPositions.size(); i++) {
            int value = headPositions.get(i);
            if (position <= value) {
                headerPosition = value;
                break;
            }
        }
        return headerPosition;
    }

    /**
     * Labels the pinned header from the item at firstVisiblePosition. Items with headType 1 show
     * the video total with 个, all others the photo total with 张. The totals come from the response
     * and are copied onto every item, so any row of a section gives the section's total.
     */
    private void updateHeader() {
        if (photoItems.size() > firstVisiblePosition) {
            if (photoItems.get(firstVisiblePosition) != null) {
                if (photoItems.get(firstVisiblePosition).headType == 1) {
                    numTv.setText("(共" + photoItems.get(firstVisiblePosition).videoNum + "个)");
                } else {
                    numTv.setText("(共" + photoItems.get(firstVisiblePosition).photoNum + "张)");
                }
                headVideoTv.setText(photoItems.get(firstVisiblePosition).typeName);
            }
        } else {
            if (photoItems.size() > firstVisiblePosition) {
                if (photoItems.get(firstVisiblePosition) != null) {
                    if (photoItems.get(firstVisiblePosition).headType == 1) {
                        numTv.setText("(共" + photoItems.get(firstVisiblePosition).videoNum + "个)");
                    } else {
                        numTv.setText("(共" + photoItems.get(firstVisiblePosition).photoNum + "张)");
                    }
                }
            }
            headVideoTv.setText("照片");
        }
    }

    /**
     * page is 1-based once loadPhotos has run. pageSize is compared against the number of single
     * cells a response returns to decide whether more pages exist.
     */
    int page = 1;
    int pageSize = 24;

    /**
     * isRefresh resets to page 1 and replaces the list; otherwise the next page is appended. page
     * is advanced before the request and is rolled back when a load-more fails.
     */
    private void loadPhotos(final boolean isRefresh) {
        // Setting page to 0 lets the shared increment below yield 1. Load-more is re-enabled
        // because an earlier short page may have turned it off.
        if (isRefresh) {
            postRefreshLayout.setEnableLoadmore(true);
            page = 0;
            firstVisiblePosition = 0;
        }
        page++;
        Map<String, Object> paramsMap = CommonParamsUtils.getBaseParams();
        paramsMap.put("page", page);
        paramsMap.put("albumId", albumBean.albumId);
        if (albumBean.festivalId != null) {
            paramsMap.put("festivalId", albumBean.festivalId);
        }
        // Later pages send a cursor taken from the last row shown: a single cell sends the dtlId
        // of its dateList, and a group row its own dtlId. The video total comes from the first
        // row, which is the video head when page 1 had videos, and is only sent when nonzero.
        if (page != 1 && this.photoItems.size() > 0) {
            PhotoListBean.VideoPhotoList lastItem = this.photoItems.get(this.photoItems.size() - 1);
            paramsMap.put("loveGiftId", lastItem.dateList != null ? lastItem.dateList.dtlId : lastItem.dtlId);
            int videoNum = this.photoItems.get(0).videoNum;
            if (videoNum != 0) {
                paramsMap.put("videoNum", videoNum);
            }
        }
        Call<PhotoListBean> call = RetrofitFactory.create(FamilyPhotosService.class).getAlbumPhotoDtlList(CommonParamsUtils.buildParams(paramsMap));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<PhotoListBean>() {
            @Override
            public void onSuccess(PhotoListBean result) {
                handleResult(result);
            }

            // The list is cleared only once a response arrives, so on a refresh the old rows stay
            // visible until then, and on failure they are kept.
            public void handleResult(PhotoListBean photoListBean) {
                if (photoListBean != null) {
                    //相册名称。
                    albumBean.albumName = photoListBean.albumName;
                    textViewTitle.setText(albumBean.albumName);
                }
                LogUtils.logHelpInfo(JsonUtils.toJson(photoListBean));
                if (isRefresh) {
                    photoItems.clear();
                }
                // Videos are only laid out on page 1. An empty photo list and an empty video list
                // together swap the grid for the empty-state text, and for festival albums also
                // hide the add button.
                if (page == 1 && photoListBean != null) {//视频
                    if (photoListBean.photoList.size() == 0 && photoListBean.videoList.size() == 0) {
                        postRefreshLayout.setVisibility(View.GONE);
                        nullTv.setVisibility(View.VISIBLE);
                        if (isFestival) {
                            ibBtnAdd.setVisibility(View.GONE);
                        }
                    } else {
                        postRefreshLayout.setVisibility(View.VISIBLE);
                        nullTv.setVisibility(View.GONE);
                        if (photoListBean.videoList.size() > 0) {
                            // The video head is status 0, so it is picked up as a section head
                            // when headPositions is rebuilt. headType 1 makes updateHeader use the
                            // video wording.
                            PhotoListBean.VideoPhotoList photoVideoHead = new PhotoListBean.VideoPhotoList();
                            photoVideoHead.creTime = "视频";
                            photoVideoHead.typeName = "视频";
                            photoVideoHead.status = 0;
                            photoVideoHead.isHead = true;
                            photoVideoHead.videoNum = photoListBean.videoNum;
                            photoVideoHead.headType = 1;
                            photoItems.add(photoVideoHead);
                            // Each video group becomes a status 1 row followed by one status 2
                            // cell per entry. positionType counts 0, 1, 2 and wraps to mark the
                            // column, so 5 entries get 0, 1, 2, 0, 1.
                            for (PhotoListBean.VideoPhotoList video : photoListBean.videoList) {
                                video.type = 1;
                                video.status = 1;
                                video.typeName = "视频";
                                video.headType = 1;
                                video.videoNum = photoListBean.videoNum;
                                photoItems.add(video);
                                if (video.list.size() > 0) {
                                    int positionType = 0;
                                    for (PhotoListBean.DateList imgUrl : video.list) {
                                        PhotoListBean.VideoPhotoList photoVideo = new PhotoListBean.VideoPhotoList();
                                        photoVideo.dateList = imgUrl;
                                        photoVideo.status = 2;
                                        photoVideo.creTime = "单张视频";
                                        photoVideo.typeName = "视频";
                                        photoVideo.typeImg = 0;
                                        photoVideo.headType = 1;
                                        photoVideo.videoNum = photoListBean.videoNum;
                                        photoVideo.positionType = positionType;
                                        photoVideo.memberId = imgUrl.memberId;
                                        photoVideo.resourceUrl = imgUrl.resourceUrl;
                                        photoItems.add(photoVideo);
                                        if (positionType == 2) {
                                            positionType = 0;
                                        } else {
                                            positionType += 1;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Photos follow the same head, group and cell layout as the videos. On page 1 a
                // photo head is added first. On later pages the last existing row is kept so that
                // a date group split across pages can be continued instead of restarted.
                if (photoListBean != null && photoListBean.photoList.size() > 0) {//图片
                    PhotoListBean.VideoPhotoList tempVideoItem = null;
                    if (page == 1) {
                        PhotoListBean.VideoPhotoList photoVideoHead = new PhotoListBean.VideoPhotoList();
                        photoVideoHead.creTime = "照片";
                        photoVideoHead.typeName = "照片";
                        photoVideoHead.isHead = true;
                        photoVideoHead.status = 0;
                        photoVideoHead.photoNum = photoListBean.photoNum;
                        photoVideoHead.headType = 2;
                        photoItems.add(photoVideoHead);
                    } else if (photoItems.size() > 0) {
                        tempVideoItem = photoItems.get(photoItems.size() - 1);
                    }
                    for (PhotoListBean.VideoPhotoList video : photoListBean.photoList) {
                        video.type = 2;
                        video.status = 1;
                        video.typeName = "照片";
                        video.photoNum = photoListBean.photoNum;
                        if (tempVideoItem == null) {
                            photoItems.add(video);
                            if (video.list.size() > 0) {
                                int positionType = 0;
                                for (PhotoListBean.DateList imgUrl : video.list) {
                                    PhotoListBean.VideoPhotoList photoVideo = new PhotoListBean.VideoPhotoList();
                                    photoVideo.dateList = imgUrl;
                                    photoVideo.status = 2;
                                    photoVideo.creTime = video.creTime;
                                    photoVideo.memberId = imgUrl.memberId;
                                    photoVideo.typeName = "照片";
                                    photoVideo.typeImg = 1;
                                    photoVideo.photoNum = photoListBean.photoNum;
                                    photoVideo.positionType = positionType;
                                    photoItems.add(photoVideo);
                                    if (positionType == 2) {
                                        positionType = 0;
                                    } else {
                                        positionType += 1;
                                    }
                                }
                            }
                        } else if (tempVideoItem.creTime.equals(video.creTime)) {
                            if (video.list.size() > 0) {
                                int positionType = tempVideoItem.positionType + 1;
                                if (positionType > 2) {
                                    positionType = 0;
                                }
                                for (PhotoListBean.DateList imgUrl : video.list) {
                                    PhotoListBean.VideoPhotoList photoVideo = new PhotoListBean.VideoPhotoList();
                                    photoVideo.dateList = imgUrl;
                                    photoVideo.status = 2;
                                    photoVideo.creTime = video.creTime;
                                    photoVideo.typeName = "照片";
                                    photoVideo.memberId = imgUrl.memberId;
                                    photoVideo.typeImg = 1;
                                    photoVideo.photoNum = photoListBean.photoNum;
                                    photoVideo.positionType = positionType;
                                    photoItems.add(photoVideo);
                                    if (positionType == 2) {
                                        positionType = 0;
                                    } else {
                                        positionType += 1;
                                    }
                                }
                            }
                        } else {
                            photoItems.add(video);
                            if (video.list.size() > 0) {
                                int positionType = 0;
                                for (PhotoListBean.DateList imgUrl : video.list) {
                                    PhotoListBean.VideoPhotoList photoVideo = new PhotoListBean.VideoPhotoList();
                                    photoVideo.dateList = imgUrl;
                                    photoVideo.status = 2;
                                    photoVideo.creTime = video.creTime;
                                    photoVideo.typeName = "照片";
                                    photoVideo.typeImg = 1;
                                    photoVideo.memberId = imgUrl.memberId;
                                    photoVideo.photoNum = photoListBean.photoNum;
                                    photoVideo.positionType = positionType;
                                    photoItems.add(photoVideo);
                                    if (positionType == 2) {
                                        positionType = 0;
                                    } else {
                                        positionType += 1;
                                    }
                                }
                            }
                        }
                    }
                }
                // Heads are re-indexed after each load because appending and clearing shift
                // positions. An empty result leaves the previous indexes in place.
                if (photoItems.size() > 0) {
                    updateHeader();
                    headPositions.clear();
                    for (int i = 0; i < photoItems.size(); i++) {
                        if (photoItems.get(i).status == 0) {
                            headPositions.add(i);
                        }
                    }
                }
                if (isRefresh) {
                    postRefreshLayout.finishRefresh();
                } else {
                    postRefreshLayout.finishLoadmore();
                }
                // Only single cells are counted: photo cells always, video cells only on page 1. A
                // count below 24 turns load-more off. Example: page 1 with 10 video and 20 photo
                // cells → 30, so load-more stays on, while a later page with 15 photo cells turns
                // it off. A null response leaves the setting unchanged.
                if (photoListBean != null) {
                    int count = 0;
                    for (PhotoListBean.VideoPhotoList photo : photoListBean.photoList) {
                        count = count + photo.list.size();
                    }
                    if (page == 1) {
                        for (PhotoListBean.VideoPhotoList video : photoListBean.videoList) {
                            count = count + video.list.size();
                        }
                    }

                    LogUtils.logHelpInfo("count:" + count);
                    if (count < pageSize) {
                        postRefreshLayout.setEnableLoadmore(false);
                    } else {
                        postRefreshLayout.setEnableLoadmore(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String error) {
                AppToast.show(error);
                if (!isRefresh) {
                    page--;
                    postRefreshLayout.finishLoadmore();
                }
                return;
            }
        });
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks that ClickUtils does not allow are ignored, for every button.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.ib_btn_add:
                showAddMenu();
                break;
            case R.id.ib_back:
                finish();
                break;
            case R.id.uploadTv:
                // The callback's onPhotoCompress starts the upload with the picked models.
                // onPhotoDone does nothing.
                showTakePhotoVideo(25, 5, new ArrayList<PhotoModel>(), new OnAlbumCallback() {
                    @Override
                    public void onPhotoCompress(ArrayList<String> compressPaths, final ArrayList<PhotoModel> photoModels) {
                        LogUtils.logHelpInfo("onPhotoDone ArrayList<PhotoModel>=" + compressPaths.toString());
                        // Albums whose lookPower is 1 upload with push disabled. A null album or
                        // lookPower counts as 0.
                        boolean lookPower = (albumBean != null && albumBean.lookPower != null && albumBean.lookPower == 1);
                        // On Wi-Fi the upload starts at once. Otherwise a data-charge dialog
                        // starts the same upload only if the user confirms. Both branches build
                        // identical uploads.
                        if (AppUtil.isWifiConnected(PhotoListAct.this)) {
                            UploadBuilder.create()
                                    .setPhotoModels(photoModels)
                                    .setAlbumId(albumBean.albumId)
                                    .setAlbumName(albumBean.albumName)
                                    .setFestivalId(albumBean.festivalId)
                                    .setMemberId(albumBean.memberId)
                                    .setPushDisabled(lookPower)
                                    .setActivity(PhotoListAct.this, false)
                                    .start6();
                        } else {
                            new PublicPopupDialog.Builder(PhotoListAct.this)
                                    .setTitle("流量提醒")
                                    .setMessage("当前为非wifi环境，继续上传将会产生流量费用")
                                    .setNegativeButton("放弃上传", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setPositiveButton("继续上传", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    UploadBuilder.create()
                                            .setPhotoModels(photoModels)
                                            .setAlbumId(albumBean.albumId)
                                            .setAlbumName(albumBean.albumName)
                                            .setFestivalId(albumBean.festivalId)
                                            .setMemberId(albumBean.memberId)
                                            .setPushDisabled(lookPower)
                                            .setActivity(PhotoListAct.this, false)
                                            .start6();
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }
                    }

                    @Override
                    public void onPhotoDone(ArrayList<PhotoModel> photoModels) {
                    }
                });
                break;
            case R.id.requestTv: {
                Intent intent = new Intent(this, PhotoInvitationActivity.class);
                // The invitation screen receives the same album object under the same "obj" key.
                intent.putExtra("obj", albumBean);
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Shows a small menu anchored under the add button with edit and delete entries. Edit is
     * hidden for festival albums and delete when no rows are loaded. Either case also hides the
     * divider.
     */
    private void showAddMenu() {
        final Dialog dialog = new Dialog(this, R.style.ImageloadingDialogStyle);
        dialog.setContentView(R.layout.dialog_photo_righttop);
        dialog.findViewById(R.id.editLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewAndEditPhotos.launchEdit(PhotoListAct.this, albumBean, isAll);
                dialog.dismiss();
            }
        });
        if (isFestival) {
            dialog.findViewById(R.id.editLL).setVisibility(View.GONE);
            dialog.findViewById(R.id.line).setVisibility(View.GONE);
        }
        if (photoItems.size() == 0) {
            dialog.findViewById(R.id.delLL).setVisibility(View.GONE);
            dialog.findViewById(R.id.line).setVisibility(View.GONE);
        }
        dialog.findViewById(R.id.delLL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PhotoListAct.this, DelPhotoListAct.class);
                intent.putExtra("obj", albumBean);
                // Request code 1 is the one onActivityResult answers with a full reload.
                startActivityForResult(intent, 1);
                dialog.dismiss();
            }
        });
        Window win = dialog.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        win.setGravity(Gravity.TOP | Gravity.RIGHT);
        // Window gravity is TOP|RIGHT, so x is measured from the right edge: the gap between the
        // button's right side and the header's right side, less 15. Example: header 1080, button
        // at 960 with width 100 → x = 5. y places the menu 14 px above the button's bottom edge.
        params.x = (int) (relativeLayoutInfo.getWidth() - ibBtnAdd.getX() - ibBtnAdd.getWidth() - 15);
        params.y = (int) (ibBtnAdd.getY() + ibBtnAdd.getHeight() - 14);
        win.setAttributes(params);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 1 reloads, whatever its resultCode, including a cancel.
        if (requestCode == 1) {
            loadPhotos(true);
            return;
        }
    }

    /**
     * The base class presumably inflates this layout before onCreate binds the views.
     */
    @Override
    protected int getContentView() {
        return R.layout.act_photo_photolist;
    }

    /**
     * 创建\编辑相册名称
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendRedpacketSuccessEvent(FamilyPhotoBeanEvent photoBeanEvent) {
        if (photoBeanEvent != null) {
            if (photoBeanEvent.isNew == FamilyPhotoBeanEvent.STATE_LOADING) {
                if (photoBeanEvent.getFuture() != null) {
                    albumBean.albumName = photoBeanEvent.getFuture().albumName;
                    textViewTitle.setText(photoBeanEvent.getFuture().albumName);
                    albumBean.lookPower = photoBeanEvent.future.lookPower;
                    if (photoBeanEvent.future.lookPower == 1) {
                        requestTv.setVisibility(View.GONE);
                    } else {
                        requestTv.setVisibility(View.VISIBLE);
                    }
                }
            } else if (photoBeanEvent.isNew == FamilyPhotoBeanEvent.STATE_LOADED) {
                finish();
            }
        }
    }

    /**
     * 上传照片\视频成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FamilyPhotoUploadSuccessEvent(FamilyPhotoUploadSuccessEvent uplogad) {
        // A finished upload reloads from page 1 so the new items land in their date groups and the
        // totals update.
        loadPhotos(true);
    }

    /**
     * 删除照片\视频成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FamilyDeletePhotoEvent(FamilyDeletePhotoEvent fdpe) {
        // A deletion reloads from page 1, since removed cells shift every head index and column
        // position.
        loadPhotos(true);
    }


    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches the activity after it is torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
