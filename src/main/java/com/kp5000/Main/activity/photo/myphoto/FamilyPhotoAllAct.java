/*
 * Shows every family album as a paged two-column grid behind a full-width first slot, loads pages
 * through FamilyPhotosService, and lets the user open an album or upload into it. loadPhotos
 * drives paging with pageNumber and previousPage. Pull-to-refresh, the reload button and a flagged
 * resume restart at page 1, load-more continues from the current page, and a failed request
 * restores the page saved before it. appendPhotos keeps photoBeans (the albums) and photoItems
 * (the adapter rows) in step. Uploads set needsRefresh, and so do EventBus events, so onResume
 * reloads the first page once the user returns.
 */
package com.kp5000.Main.activity.photo.myphoto;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseAutoLayoutSwipeBackActivity;
import com.kp5000.Main.activity.listener.OnAlbumCallback;
import com.kp5000.Main.activity.photo.NewAndEditPhotos;
import com.kp5000.Main.activity.photo.adapter.FamilyPhotoAdapterAll;
import com.kp5000.Main.activity.photo.event.FamilyPhotoBeanEvent;
import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.activity.photo.model.PhotoItemAll;
import com.kp5000.Main.activity.photo.result.FamilyPhotoAllResult;
import com.kp5000.Main.activity.photo.retrofit.FamilyPhotosService;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.upload.UploadBuilder;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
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

/**
 * 家圈子 全部照片页面
 */
public class FamilyPhotoAllAct extends BaseAutoLayoutSwipeBackActivity implements FamilyPhotoAdapterAll.OnMyItemClickListener {

    /**
     * ButterKnife.bind in onCreate fills these views from the binding class, so nothing may touch
     * them before that call.
     */
    @BindView(R.id.back) ImageButton back;
    @BindView(R.id.iv_create_photo) ImageView ivCreatePhoto;
    @BindView(R.id.iv_my_photo) ImageView ivMyPhoto;
    @BindView(R.id.recyclerview_all) RecyclerView recyclerviewAll;
    @BindView(R.id.refreshLayout) SmartRefreshLayout refreshLayout;
    @BindView(R.id.iv_no_internet) ImageView ivNoInternet;
    @BindView(R.id.relativeLayout) RelativeLayout relativeLayout;
    /**
     * Adapter rows: one type-0 placeholder at index 0, then one type-3 row per album. The adapter
     * holds this same list, so it is changed in place and never reassigned.
     */
    private List<PhotoItemAll> photoItems = new ArrayList<>(); //照片显示item
    private ClassicsHeader refreshHeader;//刷新头部
    /**
     * Next page to request; it advances only after a page loads with code 100.
     */
    private int pageNumber; //请求页码
    private int pageSize =  10;
    /**
     * Saved before each request so onFail can roll back; for example, a failed load-more from page
     * 3 leaves pageNumber at 3.
     */
    private int previousPage = 1; //请求失败时恢复的页码
    private FamilyPhotoAdapterAll adapter;
    @BindView(R.id.tv_reload) TextView tvReload;
    @BindView(R.id.ll_no_internet) LinearLayout llNoInternet;
    /**
     * Albums only, without the placeholder. Its size decides whether load-more may run and whether
     * a failure shows the no-internet view.
     */
    public List<FamilyPhotoBeanFuture> photoBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // EventBus throws if the same subscriber registers twice, so registration is guarded here;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        pageNumber = 1;
        //初始化照片列表
        photoBeans = new ArrayList<>();
        refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                previousPage = pageNumber;
                // With nothing loaded there is no next page to fetch, so load-more is switched off
                // instead of sending a request.
                if (photoBeans == null || photoBeans.size() == 0) {
                    FamilyPhotoAllAct.this.refreshLayout.setEnableLoadmore(false);
                } else {
                    loadPhotos(true);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Page 1 replaces the list, and previousPage lets onFail put back the old page if
                // the reload fails.
                previousPage = pageNumber;
                pageNumber = 1;
                //设置刷新时间
                refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));
                refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
                loadPhotos(false);
            }
        });
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(true);
        // Must run before the first loadPhotos, because appendPhotos calls
        // adapter.notifyDataSetChanged.
        initRecyclerView();
        loadPhotos(false);
    }
    private void initRecyclerView() {
        //两列的GridLayoutManager
        GridLayoutManager gm = new GridLayoutManager(this, 2);
        gm.setOrientation(GridLayoutManager.VERTICAL);
        // Type-3 album rows take one of the two spans, so albums sit two per row; any other type,
        // such as the placeholder, spans both columns.
        gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                if (photoItems.get(position).type == 3) {
                    return 1;
                }
                return 2;
            }
        });
        recyclerviewAll.setLayoutManager(gm);

        adapter = new FamilyPhotoAdapterAll(this, photoItems,this);
        recyclerviewAll.setAdapter(adapter);
    }

    /**
     * 添加数据
     */
    private void appendPhotos(List<FamilyPhotoBeanFuture> photoList, boolean isLoadMore) {
        if (!isLoadMore) {
            // A refresh replaces both lists; a load-more appends to them.
            photoBeans.clear();
            photoItems.clear();
        }
        //添加  按钮 ，占位
        if (photoItems.size() == 0) {
            photoItems.add(new PhotoItemAll(0, null));
        }
        if (photoList != null && photoList.size() > 0) {
            for (FamilyPhotoBeanFuture bean : photoList) {
                // Null entries are skipped, so photoBeans and photoItems grow by the same count.
                if (bean != null) {
                    photoBeans.add(bean);
                    photoItems.add(new PhotoItemAll(3, bean));
                }
            }

        }
        // A full notify is used because a refresh may have replaced every row.
        adapter.notifyDataSetChanged();
    }


    @Override
    protected int getContentView() {
        return R.layout.act_family_photo_all;
    }


    @OnClick({R.id.back, R.id.iv_create_photo, R.id.iv_my_photo, R.id.tv_reload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.iv_create_photo://照相片
                if (ClickUtils.isClickAllowed()) {
                    showTakePhotoVideo(25, 5, new ArrayList<>(), new OnAlbumCallback() {
                        @Override
                        public void onPhotoDone(ArrayList<PhotoModel> selectModels) {
                            //进入发布照片页面
                            NewAndEditPhotos.launchNew(FamilyPhotoAllAct.this);
                        }

                        @Override
                        public void onPhotoCompress(ArrayList<String> images, ArrayList<PhotoModel> selectModels) {
                        }
                    });
                }

                break;
            case R.id.iv_my_photo://我的照片
                if (ClickUtils.isClickAllowed()) {
                    Bundle bundle = new Bundle();
                    //用户自己本身
                    bundle.putInt("albumMemberId", App.getMemberId());
                    startActivityByClass(MyPhotoAct.class);
                }

                break;
            case R.id.tv_reload://刷新
                // Same reset as pull-to-refresh: page 1 replaces the list, and previousPage keeps
                // the old page for onFail.
                previousPage = pageNumber;
                pageNumber = 1;
                loadPhotos(false);

                break;
        }
    }

    /**
     * Requests pageNumber with pageSize rows. isLoadMore decides whether the results append or
     * replace, and which spinner is finished.
     */
    public void loadPhotos(final boolean isLoadMore) {
        Map<String, Object> pramas = CommonParamsUtils.getCommonParams();
        pramas.put("page",pageNumber);
        pramas.put("pageSize",pageSize);
        FamilyPhotosService service = RetrofitFactory.create(FamilyPhotosService.class);
        Call<FamilyPhotoAllResult> call = service.getFamilyAlbumListAll(CommonParamsUtils.buildParams(pramas));
        ApiRequest<FamilyPhotoAllResult> apiRequest = new ApiRequest<>(call);


        apiRequest.request(this, new ApiRequest.ResponseListener<FamilyPhotoAllResult>() {
            @Override
            public void onSuccess(FamilyPhotoAllResult result) {
                // Any response, even one with a failed code, hides the no-internet view and shows
                // the list again.
                refreshLayout.setVisibility(View.VISIBLE);
                llNoInternet.setVisibility(View.GONE);
                // On a non-100 code the refresh or load-more spinner is finished and the method
                // returns before pageNumber advances.
                if (result == null  || result.getRstCode() == null || result.getRstCode() != 100) {
                    if (isLoadMore) {
                        refreshLayout.finishLoadmore(false);
                    } else {
                        refreshLayout.finishRefresh(false);
                    }
                    return;
                }

                if (result.list != null && result.list.size() > 0) {
                    appendPhotos(result.list, isLoadMore);
                    // A short page marks the end. With pageSize 10, four rows returned disables
                    // load-more, while a full ten leaves it on for the next page.
                    if (result.list.size() < pageSize) {
                        refreshLayout.setEnableLoadmore(false);
                    } else {
                        refreshLayout.setEnableLoadmore(true);
                    }
                } else {
                    // An empty or null list still goes through appendPhotos, so a refresh clears
                    // old albums and keeps the placeholder.
                    appendPhotos(result.list, isLoadMore);
                    //已经是最后一页，没有更多数据了，关闭上拉加载图标
                    refreshLayout.setEnableLoadmore(false);
                }
                // Example: the first load asks for page 1 and gets 10 albums, so photoItems
                // becomes 11 rows and pageNumber becomes 2; the next load-more asks for page 2.
                ++pageNumber;

                if (isLoadMore) {
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFail(String msg) {
                AppToast.showShort("" + msg);

                // Puts back the page saved before the request, which undoes a refresh's reset to
                // 1.
                pageNumber = previousPage;
                //网络失败 ，刷新或加载更多的状态重置
                if (isLoadMore) {
                    refreshLayout.finishLoadmore(false);
                } else {
                    refreshLayout.finishRefresh(false);
                }

                // The no-internet view replaces the grid only when no album is loaded; if albums
                // are already shown, the list stays and only the toast reports the error.
                if (photoBeans != null && photoBeans.size() == 0) {
                    refreshLayout.setVisibility(View.GONE);
                    llNoInternet.setVisibility(View.VISIBLE);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    llNoInternet.setVisibility(View.GONE);
                }
            }

        });
    }


    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so the finished activity receives no more
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 跳转相册
     */
    @Override
    public void onCoverClick(FamilyPhotoBeanFuture bean) {
        if (ClickUtils.isClickAllowed()) {
            if (bean != null) {
                Bundle bundle = new Bundle();
                // An album with an albumId that belongs to the current member gets lookPower 2
                // before it is serialized, so the next screen receives that value.
                if (bean.albumId!=null && bean.memberId!=null && bean.memberId.intValue() == App.getMemberId().intValue()) {
                    bean.lookPower = 2;
                }
                bundle.putSerializable("obj", bean);
                bundle.putBoolean("isAll",true);
                // Festival albums go to PhotoDetailAct first. Among the others, only the member's
                // own saved album opens PhotoListAct, and every remaining case opens
                // PhotoDetailAct; each route receives "obj" and "isAll" true.
                if (bean.festivalId != null && bean.festivalId > 0) {
                    startActivityByClass(PhotoDetailAct.class,bundle);
                }else if (bean.albumId != null && bean.memberId != null && bean.memberId.intValue() == App.getMemberId().intValue()) {
                    startActivityByClass(PhotoListAct.class,bundle);
                }else {
                    startActivityByClass(PhotoDetailAct.class,bundle);
                }
            }
        }
    }
    /**
     *传照片到指定相册
     */
    @Override
    public void onAddPhotoClick(final FamilyPhotoBeanFuture bean) {
        if (ClickUtils.isClickAllowed()) {
            /**
             * 相册没有创建，执行创建 在上传
             */
            if (bean.albumId == null) {
                Map<String, Object> pramas = CommonParamsUtils.getCommonParams();
                if (!TextUtils.isEmpty(bean.albumName)) {
                    pramas.put("albumName", bean.albumName);
                }
                if (bean.memberId != null && bean.memberId > 0) {
                    pramas.put("memberId", bean.memberId);
                }
                // festivalId is always sent, even when null, and lookPower is fixed at 2 for the
                // new album; albumName and memberId are sent only when set.
                pramas.put("festivalId", bean.festivalId);
                pramas.put("lookPower", 2);
                FamilyPhotosService service = RetrofitFactory.create(FamilyPhotosService.class);
                Call<FamilyPhotoBeanFuture> call = service.editAlbum(CommonParamsUtils.buildParams(pramas));
                ApiRequest<FamilyPhotoBeanFuture> apiRequest = new ApiRequest<>(call);

                apiRequest.request(this, new ApiRequest.ResponseListener<FamilyPhotoBeanFuture>() {
                    @Override
                    public void onSuccess(FamilyPhotoBeanFuture future) {
                        // The upload starts only after the album exists and uses the id and name
                        // the server returned; any other code ends without a message.
                        if (future != null && future.getRstCode() == 100) {
                            // A null memberId falls back to the current member, so an album
                            // without an owner uploads under App.getMemberId().
                            uploadPhotos((bean.memberId == null? App.getMemberId():bean.memberId),bean.festivalId, future.albumId,future.albumName);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        AppToast.showShort(msg);
                    }
                });
            } else {
                uploadPhotos((bean.memberId == null? App.getMemberId():bean.memberId), bean.festivalId,bean.albumId,bean.albumName);
            }

        }
    }

    /**
     * 根据用户memberId  和festivalId来确定上传照片的相册
     */
    private void uploadPhotos(final Integer memberId,final Integer festivalId, final int albumId,final String albumName){
        // Posting STATE_INIT with no future also reaches updateFamilyPhoto in this activity, which
        // sets needsRefresh as well.
        FamilyPhotoBeanEvent event = new FamilyPhotoBeanEvent();
        event.isNew = FamilyPhotoBeanEvent.STATE_INIT;
        event.future = null;
        EventBus.getDefault().post(event);
        // Set before the picker opens, so the grid reloads page 1 in onResume when the user
        // returns.
        needsRefresh = true;
        showTakePhotoVideo(25,5,new ArrayList<>(), new OnAlbumCallback() {
            @Override
            public void onPhotoDone(ArrayList<PhotoModel> selectModels) {

            }

            @Override
            public void onPhotoCompress(ArrayList<String> images,ArrayList<PhotoModel> selectModels) {

                UploadBuilder.create()
                        .setPhotoModels(selectModels)
                        .setAlbumId(albumId)
                        .setAlbumName(albumName)
                        .setFestivalId(festivalId)
                        .setMemberId(memberId)
                        .setActivity(FamilyPhotoAllAct.this,false)//是否从照片详情页面发布
                        .start6();
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFamilyPhoto(FamilyPhotoBeanEvent event) {
        if (event != null) {
            // Any non-null event only flags a reload and nothing loads until onResume, so several
            // events while paused lead to a single request.
            needsRefresh = true;
        }
    }
    /**
     * 刷新标识
     */
    public boolean needsRefresh;
    @Override
    protected void onResume() {
        super.onResume();

        // False on the first resume after onCreate, so the initial load is not repeated.
        if (needsRefresh) {
            previousPage = pageNumber;
            pageNumber = 1;
            loadPhotos(false);
            // Re-enabled because an earlier short page may have switched load-more off.
            refreshLayout.setEnableLoadmore(true);
        }
        // Cleared on every resume, so each flag triggers at most one reload.
        needsRefresh = false;
    }
}
