/*
 * Shows one album's photos in a three-column grid with pull-to-refresh, and lets the user check
 * photos and send them. Each refresh or load-more calls loadPhotos, which pages by page number and
 * lastDtlId and appends the results to photoList, the list the adapter reads. Send posts the
 * checked photos as a FamilySelectPhotoEvent on the event bus and finishes with result code 123.
 * Between onCreate and onDestroy the activity is also a bus subscriber that can replace photoList
 * entirely.
 */
package com.kp5000.Main.activity.photo;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.picture.model.PhotoModel;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.photo.adapter.PhotosSelectPicAdapter;
import com.kp5000.Main.activity.photo.event.FamilySelectPhotoEvent;
import com.kp5000.Main.activity.photo.model.PhotoListBean;
import com.kp5000.Main.activity.photo.model.PhotoListBean2;
import com.kp5000.Main.activity.photo.retrofit.FamilyPhotosService;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.EventBusUtils;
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

public class FamilyPhotoSelectPicAct extends SwipeBackBaseActivity {

    @BindView(R.id.rlv_photos_select_rx)
    XRecyclerView rlvPhotosSelectRx;

    PhotosSelectPicAdapter adapter;
    ArrayList<PhotoListBean.DateList> photoList = new ArrayList<>();
    /**
     * Last page requested. loadPhotos resets it to 0 on refresh and increments it before each
     * request, so the first request asks for page 1.
     */
    int page = 0;
    int pageSize = 20;
    int albumId = 0;
    GridLayoutManager layoutManager;
    /**
     * dtlId of the last loaded photo, sent with load-more requests; refreshes send 0 instead.
     */
    int lastDtlId = 0;

    /**
     * Opens the picker for albumId with request code 123; the caller gets the matching result code
     * 123 set by the send button.
     */
    public static void start(BaseActivity act, int albumId) {
        Intent intent = new Intent(act, FamilyPhotoSelectPicAct.class);
        intent.putExtra("albumId", albumId);
        act.startActivityForResult(intent, 123);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Replaces photoList with a list posted on the bus, handled on the main thread. A null or
     * empty list is ignored and the current photos stay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateSelectPhoto(ArrayList<PhotoListBean.DateList> list) {
        if (StringUtils.isNotEmptyCollection(list)) {
            photoList.clear();
            photoList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new PhotoModel list from the entries whose isChecked is true, in photoList order.
     */
    public ArrayList<PhotoModel> getSelectedPhotos() {
        ArrayList<PhotoModel> selectList = new ArrayList<>();
        for (PhotoListBean.DateList dateList:photoList) {
            if (dateList.isChecked) {
                selectList.add(new PhotoModel(dateList.imgUrl,dateList.imgWidth,dateList.imgHeight));
            }
        }
        return selectList;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setLeftButton();
        EventBus.getDefault().register(this);
        // The cast expects the albumId extra as an Integer, which start supplies.
        albumId = (Integer) getValue4Intent("albumId");
        setRightButton("发送", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Send does nothing when no photo is checked. The selection travels in the event,
                // and the result intent carries no extras.
                if (adapter != null && StringUtils.isNotEmptyCollection(getSelectedPhotos())) {
                    EventBusUtils.post(new FamilySelectPhotoEvent(getSelectedPhotos()));
                    setResult(123,new Intent());
                    finish();
                }
            }
        });
        layoutManager = new GridLayoutManager(this, 3);
        rlvPhotosSelectRx.setLayoutManager(layoutManager);
        rlvPhotosSelectRx.setRefreshProgressStyle(22);
        rlvPhotosSelectRx.setLoadingMoreProgressStyle(22);
        rlvPhotosSelectRx.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadPhotos(true);
            }

            @Override
            public void onLoadMore() {
                loadPhotos(false);
            }
        });
        ((DefaultItemAnimator) rlvPhotosSelectRx.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new PhotosSelectPicAdapter(this, photoList,5);
        rlvPhotosSelectRx.setAdapter(adapter);
        // refresh() fires onRefresh, which performs the first load.
        rlvPhotosSelectRx.refresh();
    }

    @Override
    protected int getContentView() {
        return R.layout.act_photos_select;
    }

    /**
     * 加载照片
     */
    private void loadPhotos(final boolean isRefresh) {
        Map<String, Object> param = CommonParamsUtils.getCommonParams();
        // A refresh empties the list and resets paging before the request is built.
        if (isRefresh) {
            photoList.clear();
            page = 0;
        }

        // Example: after a refresh page becomes 1, and after two load-mores it is 3.
        page = ++page;
        param.put("pageSize", pageSize);
        param.put("page", page);
        param.put("memberId", App.memberId);
        param.put("albumId", albumId);
        // A refresh sends 0 so the list starts again from the beginning.
        param.put("lastDtlId", isRefresh ? 0 : lastDtlId);
        LogUtils.logHelpInfo(JsonUtils.toJson(param));
        FamilyPhotosService photosService = RetrofitFactory.create(FamilyPhotosService.class);
        Call<PhotoListBean2> call = photosService.getSelectAlbumPhotoDtlList(CommonParamsUtils.buildRequestParams(param));

        new ApiRequest<PhotoListBean2>(call).request(this, new ApiRequest.ResponseListener<PhotoListBean2>() {
            @Override
            public void onSuccess(PhotoListBean2 result) {
                handlePhotoList(result);
            }

            @Override
            public void onFail(String msg) {
                AppToast.showMessage(msg);
                if (isRefresh)
                    rlvPhotosSelectRx.refreshComplete();
                else
                    rlvPhotosSelectRx.loadMoreComplete();
            }

            /**
             * 加载照片
             */
            public void handlePhotoList(PhotoListBean2 photoList) {
                LogUtils.logHelpInfo(JsonUtils.toJson(photoList));

                if (photoList != null) {
                    List<PhotoListBean.DateList> list = photoList.photoList;
                    if (StringUtils.isNotEmptyCollection(list)) {
                        FamilyPhotoSelectPicAct.this.photoList.addAll(photoList.photoList);
                    }
                    // A short page marks the end. With pageSize 20, a reply of 20 items keeps
                    // load-more on, while 7 items, none, or a null list turns it off.
                    if (list == null || list.size() < pageSize) {
                        rlvPhotosSelectRx.setLoadingMoreEnabled(false);
                    } else {
                        rlvPhotosSelectRx.setLoadingMoreEnabled(true);
                    }
                }

                // The refresh or load-more spinner stops here on success; onFail stops it as
                // well.
                if (isRefresh)
                    rlvPhotosSelectRx.refreshComplete();
                else
                    rlvPhotosSelectRx.loadMoreComplete();

                // lastDtlId tracks the last entry so the next load-more continues after it.
                if (FamilyPhotoSelectPicAct.this.photoList.size() > 0)
                    lastDtlId = FamilyPhotoSelectPicAct.this.photoList.get(FamilyPhotoSelectPicAct.this.photoList.size() - 1).dtlId;

                // If the album is still empty after loading, a toast is shown instead of redrawing
                // the grid.
                if (StringUtils.isEmptyCollection(FamilyPhotoSelectPicAct.this.photoList)) {
                    AppToast.showMessage("相册内无照片，请选择其他相册");
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Runs as soon as the request is queued, before any reply, so a refresh shows the cleared
        // grid at once.
        adapter.notifyDataSetChanged();
    }
}
