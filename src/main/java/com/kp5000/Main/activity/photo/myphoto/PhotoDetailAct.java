/*
 * Shows one album's photos and videos as a three-column grid of uploader groups with a sticky
 * header, loading pages from the server and letting the user upload more or copy the whole album.
 * onCreate reads the album descriptor from the intent and either shows the empty layout or the
 * data layout and requests page 1. loadPhotos fetches a page, appendPhotoItems flattens its groups
 * into the shared photoItems list that the adapter and the span lookup both read, and
 * headPositions plus firstVisiblePos then drive the sticky header while scrolling. Uploading first
 * creates the album when it has no id, then opens the picker and hands compressed photos to
 * UploadBuilder. EventBus events for new, deleted or uploaded photos each reload from page 1.
 */
package com.kp5000.Main.activity.photo.myphoto;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseAutoLayoutSwipeBackActivity;
import com.kp5000.Main.activity.listener.OnAlbumCallback;
import com.kp5000.Main.activity.photo.adapter.PhotoDetailAdapter;
import com.kp5000.Main.activity.photo.event.FamilyDeletePhotoEvent;
import com.kp5000.Main.activity.photo.event.FamilyPhotoBeanEvent;
import com.kp5000.Main.activity.photo.event.FamilyPhotoUploadSuccessEvent;
import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.activity.photo.model.PhotoListBean;
import com.kp5000.Main.activity.photo.retrofit.FamilyPhotosService;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.upload.UploadBuilder;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.utils.GliderUtils;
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

public class PhotoDetailAct extends BaseAutoLayoutSwipeBackActivity{

    /**
     * Album descriptor from the "obj" extra; loads overwrite its albumName and album creation sets
     * its albumId, so later requests use the updated values.
     */
    FamilyPhotoBeanFuture familyPhotoBean;
    @BindView(R.id.uploadTv)
    TextView uploadTv;
    @BindView(R.id.postRefreshLayout)
    SmartRefreshLayout postRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.headTitleIv)
    ImageView headTitleIv;
    @BindView(R.id.hasDataFL)
    FrameLayout hasDataFL;
    @BindView(R.id.addPhotoTv)
    TextView addPhotoTv;
    @BindView(R.id.backIbtn)
    ImageButton backIbtn;
    @BindView(R.id.allImgIv)
    ImageView allImgIv;
    @BindView(R.id.noDataFL)
    FrameLayout noDataFL;
    @BindView(R.id.noDataTitleRL)
    RelativeLayout noDataTitleRL;
    @BindView(R.id.nullTv)
    TextView nullTv;

    /**
     * From the "itemType" extra; 6 combined with a null or zero resNum selects the empty layout.
     */
    int itemType;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.dateTv)
    TextView dateTv;
    @BindView(R.id.relativeNameTv)
    TextView relativeNameTv;
    @BindView(R.id.showHeadLL)
    LinearLayout showHeadLL;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent must carry an extras bundle with the serialized album under "obj"; a missing
        // "itemType" reads as 0.
        familyPhotoBean = (FamilyPhotoBeanFuture)getIntent().getExtras().getSerializable("obj");
        itemType = getIntent().getExtras().getInt("itemType");
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
        // Guarded because EventBus throws when the same subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        boolean otherMan = getIntent().getBooleanExtra("otherMan",false);
        // Parsed as chatFlag || (!otherMan && festivalId != null); only then does the upload
        // button stay. Otherwise it is hidden and the list's bottom margin set to 0 so the list
        // fills the freed space.
        if(getIntent().getBooleanExtra("chatFlag",false)||!otherMan&&familyPhotoBean.festivalId!=null){

        }else{
            uploadTv.setVisibility(View.GONE);
            ((FrameLayout.LayoutParams)postRefreshLayout.getLayoutParams()).bottomMargin = 0;
        }
        // An itemType 6 album with no resources goes straight to the empty layout without any
        // request; every other case builds the grid and loads page 1.
        if(itemType == 6 && (familyPhotoBean.resNum==null||familyPhotoBean.resNum==0)){
            showNoData();
        }else{
            showDataLayout();
            loadPhotos(true);
        }
    }

    /**
     * Switches to the empty frame: the album background loads with a black placeholder, back
     * closes the screen and the add button starts the same upload flow as the upload button.
     */
    private void showNoData() {
        GliderUtils.loadResizedImage(App.getContext(), familyPhotoBean.backgroundImgUrl, R.drawable.black_bg,R.drawable.black_bg,allImgIv);
        hasDataFL.setVisibility(View.GONE);
        noDataFL.setVisibility(View.VISIBLE);
        backIbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        addPhotoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPhoto();
            }
        });
    }

    /**
     * Called from onCreate and again after every successful load, so the listeners and title are
     * reapplied each time; initRecyclerView builds the grid only once because it checks for an
     * existing adapter.
     */
    private void showDataLayout(){
        super.setLeftButton();
        hasDataFL.setVisibility(View.VISIBLE);
        noDataFL.setVisibility(View.GONE);
        uploadTv.setOnClickListener(this);

        // The copy-all button is offered only for albums without a festivalId.
        if(familyPhotoBean.festivalId ==null){
            setRightButton(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // ClickUtils throttles repeated taps so one press opens one confirmation
                    // dialog.
                    if(ClickUtils.isClickAllowed()){
                        new  PublicPopupDialog.Builder(PhotoDetailAct.this).setTitle("提示")
                                .setMessage("确定复制该相册中的所有照片到我的相册?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).setPositiveButton("复制", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Copies by albumId only; the result is shown as a toast and the
                                // list here is not reloaded.
                                Map<String,Object> params = CommonParamsUtils.getCommonParams();
                                params.put("albumId",familyPhotoBean.albumId);
                                Call call = RetrofitFactory.create(FamilyPhotosService.class).copyAllPhoto(CommonParamsUtils.buildRequestParams(params));
                                new ApiRequest<BaseResult>(call)
                                        .execute(PhotoDetailAct.this, new ApiRequest.ResponseListener<BaseResult>() {
                                            @Override
                                            public void onSuccess(BaseResult bean) {
                                                LogUtils.logHelpInfo(JsonUtils.toJson(bean));
                                                AppToast.show(bean.getRstMsg());
                                            }
                                            @Override
                                            public void onFail(String msg) {
                                                AppToast.show(msg);
                                            }
                                        });
                                // The dialog closes as soon as the request is enqueued, without
                                // waiting for the response.
                                dialogInterface.dismiss();
                            }
                        }).create().show();
                    }
                }
            }, R.drawable.photo_copy_two_photo);
        }
        setTopicName(familyPhotoBean.albumName);
        // Limits the album title to one line of at most 8 ems, ending in an ellipsis.
        rlBaseTitle.setMaxEms(8);
        rlBaseTitle.setLines(1);
        rlBaseTitle.setEllipsize(TextUtils.TruncateAt.END);
        initRecyclerView();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendRedpacketSuccessEvent(FamilyPhotoBeanEvent event) {
        // Only STATE_INIT events reload. takePhotoAndUpload posts such an event itself, so
        // starting an upload also refreshes this screen.
        if (event!=null&&event.isNew == FamilyPhotoBeanEvent.STATE_INIT) {
            firstVisiblePos = 0;
            loadPhotos(true);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FamilyDeletePhotoEvent(FamilyDeletePhotoEvent event) {
        // Any delete event reloads from page 1 and resets the sticky-header position.
        firstVisiblePos = 0;
        loadPhotos(true);
    }
    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate so the destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * Created once in initRecyclerView; a null adapter also tells loadPhotos that the grid has not
     * been built yet.
     */
    PhotoDetailAdapter adapter;
    /**
     * Shared with the adapter and the span lookup and changed in place, so every mutation must be
     * followed by notifyDataSetChanged before the grid lays out again.
     */
    List<PhotoListBean.VideoPhotoList> photoItems = new ArrayList<>();
    /**
     * page is the 1-based number of the most recent request; pageSize is the media count below
     * which no further page is expected.
     */
    int page = 1;
    int pageSize = 24;

    /**
     * A refresh restarts at page 1; otherwise the next page is requested. While a request is
     * running, idle is false, so an overlapping call only closes the spinner that triggered it and
     * returns.
     */
    private void loadPhotos(final boolean refresh) {
        if(!idle) {
            if (refresh) {
                postRefreshLayout.finishRefresh();
            } else {
                postRefreshLayout.finishLoadmore();
            }
            return;
        }
        // idle is reset when the request finishes, in onSuccess or in onFail.
        idle = false;
        if(familyPhotoBean.albumId == null){
            // Without an albumId the copy button is hidden.
            setRightButtonHide();
        }
        if (refresh) {
            firstVisiblePos = 0;
            // Set to 0 so the increment below makes the refresh request page 1.
            page = 0;
            postRefreshLayout.setEnableLoadmore(true);
        }
        page++;
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("page", page);
        params.put("albumId", familyPhotoBean.albumId);
        params.put("festivalId", familyPhotoBean.festivalId);
        params.put("memberId", familyPhotoBean.memberId);
        // Later pages send the dtlId of the last flattened item as a cursor, so the server
        // continues after what is already shown.
        if (page != 1 && photoItems.size() > 0) {
            params.put("lastDtlId", photoItems.get(photoItems.size() - 1).dtlId);
        }
        Call call = RetrofitFactory.create(FamilyPhotosService.class).getAlbumPhotoDtlList(CommonParamsUtils.buildRequestParams(params));
        new ApiRequest<PhotoListBean>(call)
                .execute(this, new ApiRequest.ResponseListener<PhotoListBean>() {
                    @Override
                    public void onSuccess(PhotoListBean bean) {
                        if(bean!=null) {
                            // The album name from the response replaces the local one and is shown
                            // in the title.
                            familyPhotoBean.albumName = bean.albumName;
                            setTopicName(familyPhotoBean.albumName);
                        }
                        if (bean == null) {
                            idle = true;
                            if (refresh) {
                                postRefreshLayout.finishRefresh();
                            } else {
                                postRefreshLayout.finishLoadmore();
                            }
                            return;
                        }
                        // lookPower 1 shows the dialog and closes the screen on confirm, leaving
                        // the list untouched.
                        if (bean.lookPower==1) {
                            new PublicPopupDialog.Builder(PhotoDetailAct.this).setMessage("相册已设置了查看权限").setSingleButton("我知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    finish();
                                }
                            }).create().show();
                            return;
                        }
                        // Only a refresh clears the list; load-more appends to it.
                        if (refresh) {
                            photoItems.clear();
                        }
                        if (page == 1) {
                            // An empty first page hides the list and shows the empty-text view
                            // instead.
                            if(bean.resList ==null||bean.resList.size()==0){
                                postRefreshLayout.setVisibility(View.GONE);
                                nullTv.setVisibility(View.VISIBLE);
                            }else{
                                postRefreshLayout.setVisibility(View.VISIBLE);
                                nullTv.setVisibility(View.GONE);
                                appendPhotoItems(bean);
                            }
                        }
                        // Later pages append only when they bring at least one group.
                        if (page != 1 && bean != null && bean.resList.size() > 0) {
                            appendPhotoItems(bean);
                        }
                        if(photoItems.size()>0){
                            // Fills the sticky header from the item at firstVisiblePos, which
                            // reloads reset to 0.
                            refreshHeadInfo();
                        }
                        if (refresh) {
                            postRefreshLayout.finishRefresh();
                        } else {
                            postRefreshLayout.finishLoadmore();
                        }

                        idle = true;
                        // Builds the grid and adapter if they do not exist yet, before
                        // notifyDataSetChanged below needs them.
                        if(adapter==null){
                            showDataLayout();
                        }
                        // An itemType 6 album whose count is 0 and that returned nothing switches
                        // back to the empty layout and hides the base title bar.
                        if(itemType == 6 && familyPhotoBean.resNum !=null && familyPhotoBean.resNum ==0 && photoItems.size()==0){
                            showNoData();
                            setTitleLayoutHide();
                        }else{
                            // remember where each uploader header row sits, for the sticky header
                            headPositions.clear();
                            // photoItems is scanned in order, so headPositions ends up ascending,
                            // which findHeadPosition relies on.
                            for(int i =0 ;i<photoItems.size();i++){
                                if(photoItems.get(i).status ==1){
                                    headPositions.add(i);
                                }
                            }
                            showDataLayout();
                            adapter.notifyDataSetChanged();
                        }
                        if (bean != null) {
                            // Counts media across all groups, not header rows. Example: groups of
                            // 10 and 9 give 19, which is under 24, so load-more is turned off.
                            int totalSize = 0;
                            for (PhotoListBean.ResListBean sub : bean.resList == null ? new ArrayList<PhotoListBean.ResListBean>() : bean.resList) {
                                totalSize += sub.list.size();
                            }
                            if (totalSize < pageSize)
                                postRefreshLayout.setEnableLoadmore(false);
                            else
                                postRefreshLayout.setEnableLoadmore(true);
                        }
                        if(photoItems.size()==0){
                            // With no items left, the right-side title control is hidden.
                            setRightHide();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // Frees the guard for the next request. A failed load-more steps page back
                        // so the next attempt asks for the same page; a failed refresh leaves page
                        // at 1.
                        idle = true;
                        if (refresh) {
                            postRefreshLayout.finishRefresh();
                        } else {
                            page--;
                            postRefreshLayout.finishLoadmore();
                        }
                        AppToast.show(msg);
                    }
                });
    }

    // Flattens the response into header rows (status 1) and photo cells (status 2);
    // positionType is the cell's column in the 3-column grid.
    private void appendPhotoItems(PhotoListBean bean) {
        // Only later pages look at the previous tail; the value is read once before the loop, so
        // every group in this page is compared with that same tail item.
        PhotoListBean.VideoPhotoList lastItem = null;
        if (page != 1 && photoItems.size() > 0) {
            lastItem = photoItems.get(photoItems.size() - 1);
        }
        for (PhotoListBean.ResListBean sub : bean.resList) {
            PhotoListBean.VideoPhotoList item = new PhotoListBean.VideoPhotoList();
            item.albumId = sub.albumId;
            item.memberId = sub.memberId;
            item.memberName = sub.memberName;
            item.sex = sub.sex;
            item.relationId = sub.relationId;
            item.relationName = sub.relationName;
            item.creTime = sub.creTime;
            item.headImgUrl = sub.headImgUrl;
            // Header rows carry the uploader's name, relation, avatar and upload time; the span
            // lookup makes them full width.
            item.status = 1;
            // On page 1 every group gets its own header followed by its cells.
            if (page == 1) {
                photoItems.add(item);
                if (sub.list.size() > 0) {
                    int positionType = 0;
                    for (PhotoListBean.DateList sub2 : sub.list) {
                        PhotoListBean.VideoPhotoList item2 = new PhotoListBean.VideoPhotoList();
                        item2.dateList = sub2;
                        item2.status = 2;
                        item2.typeName = "视频";
                        item2.positionType = positionType;
                        item2.list = sub.list;
                        item2.resourceType = sub2.resourceType;
                        item2.memberName = item.memberName;
                        item2.creTime = sub.creTime;
                        item2.relationName = item.relationName;
                        item2.memberId = sub.memberId;
                        item2.headImgUrl = sub.headImgUrl;
                        item2.resourceUrl = sub2.resourceUrl;
                        photoItems.add(item2);
                        // Columns cycle 0, 1, 2, 0; five cells get 0, 1, 2, 0, 1.
                        positionType = positionType == 2 ? 0 : positionType + 1;
                    }
                }
            } else if (lastItem.creTime.equals(sub.creTime)&&lastItem.memberId== sub.memberId) {
                // same uploader and time as the previous page's tail: continue that group without a new header
                if (sub.list.size() > 0) {
                    // Continues the column count from the previous tail. If that tail was a
                    // header, the count starts at column 0.
                    int positionType = lastItem.status == 1 ? -1 : lastItem.positionType;
                    // Example: a tail cell in column 1 makes this group start at 2 and then wrap
                    // to 0; a tail in column 2 gives 3, which is wrapped to 0 on the next line.
                    positionType++;
                    if(positionType>2)positionType = 0;
                    for (PhotoListBean.DateList sub2 : sub.list) {
                        PhotoListBean.VideoPhotoList item2 = new PhotoListBean.VideoPhotoList();
                        item2.dateList = sub2;
                        item2.status = 2;
                        item2.typeName = "视频";
                        item2.positionType = positionType;
                        item2.list = sub.list;
                        item2.resourceType = sub2.resourceType;
                        item2.memberName = item.memberName;
                        item2.creTime = sub.creTime;
                        item2.relationName = item.relationName;
                        item2.memberId = sub.memberId;
                        item2.headImgUrl = sub.headImgUrl;
                        item2.resourceUrl = sub2.resourceUrl;
                        photoItems.add(item2);
                        positionType = positionType == 2 ? 0 : positionType + 1;
                    }
                }
            } else {
                // Different uploader or time: a new header starts and its columns restart at 0.
                photoItems.add(item);
                if (sub.list.size() > 0) {
                    int positionType = 0;
                    for (PhotoListBean.DateList sub2 : sub.list) {
                        PhotoListBean.VideoPhotoList item2 = new PhotoListBean.VideoPhotoList();
                        item2.dateList = sub2;
                        item2.status = 2;
                        item2.typeName = "视频";
                        item2.positionType = positionType;
                        item2.list = sub.list;
                        item2.resourceType = sub2.resourceType;
                        item2.memberName = item.memberName;
                        item2.creTime = sub.creTime;
                        item2.relationName = item.relationName;
                        item2.memberId = sub.memberId;
                        item2.headImgUrl = sub.headImgUrl;
                        item2.resourceUrl = sub2.resourceUrl;
                        photoItems.add(item2);
                        positionType = positionType == 2 ? 0 : positionType + 1;
                    }
                }
            }
        }
    }
    /**
     * Index into photoItems of the item shown in the sticky header; the scroll listener updates it
     * and reloads reset it to 0.
     */
    int firstVisiblePos = 0;
    /**
     * Measured from the sticky header whenever the scroll state changes.
     */
    private int headHeight;
    boolean idle = true;
    /**
     * Indices in photoItems of the header rows, rebuilt after each load.
     */
    List<Integer> headPositions = new ArrayList<>();
    private void initRecyclerView() {
        if (adapter == null) {
            // Three columns; the window width is passed to the adapter and the list is made 34 px
            // wider than the window.
            final GridLayoutManager layoutManager = new GridLayoutManager(PhotoDetailAct.this, 3);
            ((FrameLayout.LayoutParams)recyclerView.getLayoutParams()).width = getWindowWidth()+34;
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int i) {
                    // Header rows span all three columns and media cells take one.
                    return photoItems.get(i).status == 1 ? 3 : 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            adapter = new PhotoDetailAdapter(PhotoDetailAct.this, photoItems, getWindowWidth());
            recyclerView.setAdapter(adapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // headHeight stays 0 until the first scroll-state change, and until then the
                    // push-up branch below cannot apply because top cannot be both greater than 0
                    // and at most 0.
                    headHeight = showHeadLL.getHeight();
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    firstVisiblePos = firstVisibleItemPosition;
                    // Replaced by the next header row at or after the first visible item, the one
                    // that can collide with the sticky header.
                    firstVisibleItemPosition = findHeadPosition(firstVisibleItemPosition);
                    // 0 means no later header; position 0 is the page-1 header, so the sticky
                    // header then stays at its normal place.
                    if (firstVisibleItemPosition > 0) {
                        View childView = layoutManager.findViewByPosition(firstVisibleItemPosition);
                        if (childView != null) {
                            // push the sticky header up while the next header row approaches it
                            int top = childView.getTop() + 30;
                            if (top <= headHeight && top > 0) {
                                showHeadLL.setY(-(headHeight - top));
                            } else {
                                refreshHeadInfo();
                                showHeadLL.setY(0);
                            }
                        } else {
                            refreshHeadInfo();
                            showHeadLL.setY(0);
                        }
                    } else {
                        showHeadLL.setY(0);
                    }
                }
            });
            refreshHeader = (ClassicsHeader) postRefreshLayout.getRefreshHeader();
            postRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));
                    refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
                    // The spinner is also closed after a 2-second delay, independent of the
                    // reload; loadPhotos closes it again when its response arrives.
                    refreshlayout.finishRefresh(2000);
                    refreshHeadInfo();
                    loadPhotos(true);
                }
            });
            postRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
                @Override
                public void onLoadmore(RefreshLayout refreshlayout) {
                    // Updates the header before requesting the next page without clearing the
                    // list.
                    refreshHeadInfo();
                    loadPhotos(false);
                }
            });

        }
    }

    ClassicsHeader refreshHeader;

    // first header row at or after the given position, 0 if none
    private int findHeadPosition(int current){
        int result = 0;
        for(int i =0 ;i<headPositions.size();i++){
            int position = headPositions.get(i);if(current<=position){
                result = position;
                break;
            }
        }
        return result;
    }
    @Override
    protected int getContentView() {
        return R.layout.act_photo_photo_detail;
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own clicks first; uploadTv reaches here because
        // showDataLayout registers this activity as its listener.
        super.onClick(view);
        switch (view.getId()){
            case R.id.uploadTv:
                uploadPhoto();
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FamilyPhotoUploadSuccessEvent(FamilyPhotoUploadSuccessEvent event){
        firstVisiblePos = 0;
        loadPhotos(true);
    }

    private void uploadPhoto(){
        // Throttled. An album without an id is created first through editAlbum with lookPower 2,
        // sending the name only when non-empty and the member only when positive; otherwise the
        // upload starts at once.
        if(ClickUtils.isClickAllowed()) {
            if (familyPhotoBean.albumId == null) {
                Map<String, Object> params = CommonParamsUtils.getCommonParams();
                if (!TextUtils.isEmpty(familyPhotoBean.albumName)) {
                    params.put("albumName", familyPhotoBean.albumName);
                }
                if (familyPhotoBean.memberId != null && familyPhotoBean.memberId > 0) {
                    params.put("memberId", familyPhotoBean.memberId);
                }
                params.put("festivalId", familyPhotoBean.festivalId);
                params.put("lookPower", 2);
                final Call call = RetrofitFactory.create(FamilyPhotosService.class).editAlbum(CommonParamsUtils.buildRequestParams(params));
                new ApiRequest<FamilyPhotoBeanFuture>(call)
                        .execute(PhotoDetailAct.this, new ApiRequest.ResponseListener<FamilyPhotoBeanFuture>() {
                            @Override
                            public void onSuccess(FamilyPhotoBeanFuture future) {
                                LogUtils.logHelpInfo(JsonUtils.toJson(future));
                                // The album id and name come from the create response. The id is
                                // kept in familyPhotoBean so later uploads and reloads use it.
                                familyPhotoBean.albumId = future.albumId;
                                // Uploads go to the logged-in member when the album carries no
                                // memberId.
                                takePhotoAndUpload(familyPhotoBean.memberId == null ? App.getMemberId() : familyPhotoBean.memberId, familyPhotoBean.festivalId, future.albumId, future.albumName);
                            }

                            @Override
                            public void onFail(String msg) {
                                AppToast.show(msg);
                            }
                        });
            } else {
                takePhotoAndUpload(familyPhotoBean.memberId == null ? App.getMemberId() : familyPhotoBean.memberId, familyPhotoBean.festivalId, familyPhotoBean.albumId, familyPhotoBean.getAlbumName());
            }
        }
    }
    private void takePhotoAndUpload(final Integer memberId, final Integer festivalId, final int albumId,final String albumName){
        // Posting STATE_INIT before the picker opens makes every subscriber reload, this screen
        // included.
        FamilyPhotoBeanEvent sendSuccessEvent = new FamilyPhotoBeanEvent();
        sendSuccessEvent.isNew = FamilyPhotoBeanEvent.STATE_INIT;
        sendSuccessEvent.setFuture(null);
        EventBus.getDefault().post(sendSuccessEvent);
        // Opens the picker with the limits 25 and 5 and an empty preselection; onPhotoDone only
        // logs, and the upload starts from the compressed models.
        showTakePhotoVideo(25, 5, new ArrayList<PhotoModel>(), new OnAlbumCallback() {
            @Override
            public void onPhotoDone(ArrayList<PhotoModel> list) {

                LogUtils.logHelpInfo("onPhotoDone ArrayList<PhotoModel>="+list.toString());
            }

            @Override
            public void onPhotoCompress(ArrayList<String> list, ArrayList<PhotoModel> photo_models) {
                UploadBuilder.create().setPhotoModels(photo_models).setAlbumId(albumId).setAlbumName(albumName)
                        .setFestivalId(festivalId).setMemberId(memberId).setActivity(PhotoDetailAct.this,false)
                        .start6();
            }
        });
    }
    private void refreshHeadInfo(){
        // findFirstVisibleItemPosition can report -1 for an empty list, so negatives are clamped;
        // a position past the end leaves the header unchanged.
        if(firstVisiblePos<0)firstVisiblePos = 0;
        int position = firstVisiblePos;
        if(photoItems.size() > position) {
            // Shows the uploader's name, relation in parentheses, the upload time after a prefix
            // label and a circular avatar.
            nameTv.setText(photoItems.get(position).memberName);
            relativeNameTv.setText("(" + photoItems.get(position).relationName + ")");
            dateTv.setText("上传于" + photoItems.get(position).creTime);
            GliderUtils.loadCircleAvatar(App.getContext(),photoItems.get(position).headImgUrl,headTitleIv);
        }
    }
}
