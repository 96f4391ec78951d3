/*
 * Shows one member's photo albums as a two-column grid of cards, paged from a remote album-list
 * service. onCreate binds the views, registers on EventBus, reads the member id (defaulting to the
 * signed-in member) and sets the upload badge from the local database. It then builds the grid
 * adapter over the shared photos list and loads page 1. loadPhotos and its callbacks share photos
 * and pageNum with the pull-to-refresh and load-more listeners. Album and delete events reload
 * from page 1 on the main thread, BaseEvent code 259 refreshes the badge, and onDestroy
 * unregisters and closes the database helper.
 */
package com.kp5000.Main.activity.photo.myphoto;

import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kp5000.Main.App;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseAutoLayoutSwipeBackActivity;
import com.kp5000.Main.activity.photo.NewAndEditPhotos;
import com.kp5000.Main.activity.photo.PhotoUpdateProgressAct;
import com.kp5000.Main.activity.photo.event.FamilyDeletePhotoEvent;
import com.kp5000.Main.activity.photo.event.FamilyPhotoBeanEvent;
import com.kp5000.Main.activity.photo.event.FamilyPhotoUploadSuccessEvent;
import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.activity.photo.model.MyPhotoBean;
import com.kp5000.Main.activity.photo.retrofit.FamilyPhotosService;
import com.kp5000.Main.adapter.SimpleAdapter;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.PhotoUpload;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.simpleAdapter.SimpleViewHolder;
import com.kp5000.Main.upload.UploadManager;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.GliderUtils;
import com.kp5000.Main.utils.JsonUtils;
import com.base.library.util.LogUtils;
import com.kp5000.Main.utils.StringUtils;
import com.kp5000.Main.utils.VideoThumbnailUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class MyPhotoAct extends BaseAutoLayoutSwipeBackActivity {

    @BindView(R.id.recyclerView)
    XRecyclerView recyclerView;
    @BindView(R.id.myPhotoBtn)
    TextView myPhotoBtn;
    @BindView(R.id.hasDataR)
    RelativeLayout hasDataR;
    @BindView(R.id.uploadPhotoOrVideoBtn)
    TextView uploadPhotoOrVideoBtn;
    @BindView(R.id.noDataR)
    RelativeLayout noDataR;
    /**
     * The adapter reads straight from photos, so changes to that list show only after
     * notifyDataSetChanged.
     */
    SimpleAdapter<FamilyPhotoBeanFuture> adapter;
    /**
     * Backing list shared by the adapter and every load; a refresh empties it before refilling.
     */
    List<FamilyPhotoBeanFuture> photos = new ArrayList<>();
    /**
     * Last page number sent to the service; a refresh resets it to 0 and the increment in
     * loadPhotos makes the first request ask for page 1.
     */
    int pageNum = 1;
    /**
     * A response with fewer entries than this ends paging, since load-more is then turned off.
     */
    int pageSize = 10;
    /**
     * Opened in onCreate and closed in onDestroy; only read to count pending uploads.
     */
    private SQLiteOpenHelper dbHelper;

    /**
     * Whose albums are listed, taken from the "memberId" extra or, when absent, App.getMemberId();
     * it also selects the detail screen a card opens.
     */
    int memberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        dbHelper = new MySQLiteHelper(this);
        // EventBus rejects registering the same subscriber twice, so the check keeps a second
        // registration from throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Uses the "title" extra when given, otherwise a fixed default title.
        setTopicName(getIntent().getStringExtra("title") == null ? "我的相册" : getIntent().getStringExtra("title"));
        setLeftButton();
        memberId = getIntent().getIntExtra("memberId", App.getMemberId());
        // The badge is set before the list loads, so it does not wait on the network request.
        refreshUploadState();
        initRecyclerView();
        loadPhotos(true);
        // When viewing another member, the create buttons are hidden and the list's bottom margin,
        // which otherwise leaves room for that button, is dropped.
        if (memberId != App.getMemberId()) {
            myPhotoBtn.setVisibility(View.GONE);
            uploadPhotoOrVideoBtn.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            lp.bottomMargin = 0;
        }
    }

    /**
     * When the local database lists pending uploads, the right toolbar button opens the progress
     * screen and shows their count; with 3 records the badge reads 3. With none or a null list,
     * both button and badge are hidden.
     */
    private void refreshUploadState() {
        List<PhotoUpload> loads = UploadManager.getInstance().loadUploads(dbHelper);
        //检查上传
        if (loads != null && loads.size() > 0) {
            this.setRightButtonIcon(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startActivityByClass(PhotoUpdateProgressAct.class);
                }
            }, R.drawable.photo_upload_selector);
            setRightNum(loads.size());
        } else {
            setRightHide();
            setRightNumHide();
        }
    }

    /**
     * Any non-null FamilyPhotoBeanEvent reloads the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendRedpacketSuccessEvent(FamilyPhotoBeanEvent event) {
        if (event != null) {
            loadPhotos(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FamilyPhotoUploadSuccessEvent(FamilyPhotoUploadSuccessEvent event) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FamilyDeletePhotoEvent(FamilyDeletePhotoEvent event) {
        loadPhotos(true);
    }

    /**
     * Receives every BaseEvent posted on the bus; only code 259 re-reads pending uploads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUpload(BaseEvent event) {
        if (event != null && event.code == 259) {
            refreshUploadState();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no event handler runs on a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    private void initRecyclerView() {
        // Two columns; bindItem's half-width sizing and even/odd padding rely on this span count.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreProgressStyle(22);

        adapter = new SimpleAdapter<FamilyPhotoBeanFuture>(this, photos, R.layout.act_photo_item_myphoto) {
            @Override
            protected void bindItem(SimpleViewHolder holder, final FamilyPhotoBeanFuture item, int position) {
                LinearLayout itemParentLL = (LinearLayout) holder.getView(R.id.itemParentLL);
                holder.setVisible(R.id.isNewIv,item.newImgFlag == 1);
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) itemParentLL.getLayoutParams();
                // Each card is half the window wide. Padding alternates so outer edges get 20 and
                // inner edges 15: position 0 (left column) is 20/15, position 1 is 15/20.
                lp.width = getWindowWidth() / 2;
                if (position % 2 == 0) {
                    itemParentLL.setPadding(20, 30, 15, 0);
                } else {
                    itemParentLL.setPadding(15, 30, 20, 0);
                }
                ImageView imgIv = (ImageView) holder.getView(R.id.img);
                int heiPading = 35;
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) imgIv.getLayoutParams();
                // Square-ish cover: on a 1080-pixel-wide window the image is 540 - 35 = 505 high.
                lp2.height = getWindowWidth() / 2 - heiPading;

                holder.setText(R.id.titleTv, item.memberName);
                //OPEN IMAGE
                holder.setOnClickListener(R.id.img, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The festival flag is only set for a positive festivalId; null or 0
                        // leaves it out.
                        if (item.festivalId != null && item.festivalId > 0) {
                            intent.putExtra("isFestival", true);
                        }
                        if (item.lookPower == 1) {
                            intent.putExtra("lookPower", true); // only yourself
                        }
                        intent.putExtra("obj", item);
                        intent.putExtra("isAll", false);
                        // Own albums open PhotoListAct; another member's open PhotoDetailAct with
                        // the otherMan flag.
                        if (memberId == App.memberId) {
                            intent.setClass(MyPhotoAct.this, PhotoListAct.class);
                        } else {
                            intent.putExtra("otherMan",true);
                            intent.setClass(MyPhotoAct.this, PhotoDetailAct.class);
                        }
                        startActivityForResult(intent, 1);
                    }
                });
                // Replaces the memberName set above, so the card shows the album name.
                holder.setText(R.id.titleTv, item.albumName);
                // Photos and videos are summed with null counted as 0; 5 photos and a null video
                // count give "5张".
                holder.setText(R.id.allphotoNumTv, (item.photoNum == null ? 0 : item.photoNum) + (item.videoNum == null ? 0 : item.videoNum) + "张");
                // lookPower 1 picks the only-yourself label; any other value picks the
                // all-relatives label.
                holder.setText(R.id.lookPowerTv, item.lookPower == 1 ? "仅自己可见" : "全部亲人可见");
                // Type 2 loads a video thumbnail; a null or any other type loads the cover as a
                // resized image.
                if (item.resourceType != null) {
                    if (item.resourceType == 2) {
                        VideoThumbnailUtils.loadThumbnail(MyPhotoAct.this, item.coverImgUrl, R.drawable.default_video,
                                R.drawable.default_video, imgIv);
                    } else {
                        GliderUtils.loadResizedImage(MyPhotoAct.this, item.coverImgUrl, R.drawable.photo_selected, R.drawable.photo_selected,
                                imgIv);
                    }
                } else {
                    GliderUtils.loadResizedImage(MyPhotoAct.this, item.coverImgUrl, R.drawable.photo_selected, R.drawable.photo_selected,
                            imgIv);
                }
            }
        };
        // Pull-to-refresh restarts at page 1; scrolling to the end asks for the next page.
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

    /**
     * refresh clears the list and restarts at page 1; otherwise the next page is requested.
     * pageNum is raised before the call is sent and stepped back if the request fails, so the
     * next load-more asks for that page again.
     */
    private void loadPhotos(final boolean refresh) {
        if (refresh) {
            photos.clear();
            pageNum = 0;
        }
        // After a refresh this makes page 1; after page 2 has loaded, a load-more asks for page 3.
        pageNum++;
        Map<String, Object> params = CommonParamsUtils.getCommonParams();
        params.put("pageSize", pageSize);
        params.put("page", pageNum);
        params.put("memberId", memberId);
        LogUtils.logHelpInfo(JsonUtils.toJson(params));
        Call call = RetrofitFactory.createService(FamilyPhotosService.class).getMyAlbumList(
                CommonParamsUtils.wrapParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener() {
            @Override
            public void onSuccess(BaseResult data) {
                // The response is cast to MyPhotoBean, the type this service returns for the album
                // list.
                handleResult((MyPhotoBean) data);
            }

            public void handleResult(MyPhotoBean data) {
                // Clears again so anything appended while the request ran is dropped, and a
                // refresh shows only this response.
                if (refresh) {
                    photos.clear();
                }
                // Empty and filled layouts are toggled only for page 1. An empty first page also
                // relabels the upload button, and data.list is assumed non-null whenever data is.
                if (pageNum == 1 && data != null) {
                    if (data.list.size() == 0) {
                        hasDataR.setVisibility(View.GONE);
                        noDataR.setVisibility(View.VISIBLE);
                        uploadPhotoOrVideoBtn.setText("新建相册");
                    } else {
                        hasDataR.setVisibility(View.VISIBLE);
                        noDataR.setVisibility(View.GONE);
                    }
                }
                if (data != null) {
                    List<FamilyPhotoBeanFuture> otherDatas = data.list;
                    if (StringUtils.isNotEmptyCollection(otherDatas)) {
                        photos.addAll(data.list);
                    }
                    // A short page ends paging: 7 of 10 turns load-more off. A full page of
                    // exactly 10 keeps it on, and the next request then returns 0 and turns it
                    // off.
                    if (otherDatas.size() < pageSize) {
                        recyclerView.setLoadingMoreEnabled(false);
                    } else {
                        recyclerView.setLoadingMoreEnabled(true);
                    }
                }
                // Ends whichever spinner, refresh or load-more, started this request.
                if (refresh) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                adapter.notifyDataSetChanged();
            }

            // On failure the empty layout is shown only when nothing is listed, and the spinner
            // this request started is ended.
            @Override
            public void onFail(String errorMessage) {
                pageNum--;
                if (photos.isEmpty()) {
                    hasDataR.setVisibility(View.GONE);
                    noDataR.setVisibility(View.VISIBLE);
                }
                if (refresh) {
                    recyclerView.refreshComplete();
                } else {
                    recyclerView.loadMoreComplete();
                }
                AppToast.showLong(errorMessage);
            }
        });
        // Redraws right after sending, so a refresh shows the cleared list while the request is
        // pending.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentView() {
        return R.layout.act_photo_myphoto;
    }

    /**
     * Both buttons open the same new-album screen via NewAndEditPhotos.launchNew.
     */
    @OnClick({R.id.myPhotoBtn, R.id.uploadPhotoOrVideoBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.myPhotoBtn:
                NewAndEditPhotos.launchNew(this);
                break;
            case R.id.uploadPhotoOrVideoBtn:
                NewAndEditPhotos.launchNew(this);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
