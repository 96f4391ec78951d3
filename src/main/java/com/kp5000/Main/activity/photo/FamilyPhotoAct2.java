/*
 * Shows the family album screen as a two-column grid built from a list of PhotoItem sections and
 * filled by one network call. loadPhotos fetches a FamilyPhotoListResult, stores it in listResult
 * and calls rebuildItems, which turns its four photo lists into sections that the shared adapter
 * draws. A tap on an album opens a list or detail screen. A long press picks photos and uploads
 * them, first creating an album when the item has none. EventBus events and uploads only set
 * needRefresh, and onResume does the actual reload, so the grid refreshes when the user comes back
 * to this screen.
 */
package com.kp5000.Main.activity.photo;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.kp5000.Main.activity.photo.adapter.FamilyPhotoAdapter2;
import com.kp5000.Main.activity.photo.event.FamilyDeletePhotoEvent;
import com.kp5000.Main.activity.photo.event.FamilyPhotoBeanEvent;
import com.kp5000.Main.activity.photo.event.FamilyPhotoUploadSuccessEvent;
import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.activity.photo.model.PhotoItem;
import com.kp5000.Main.activity.photo.myphoto.FamilyPhotoAllAct;
import com.kp5000.Main.activity.photo.myphoto.MyPhotoAct;
import com.kp5000.Main.activity.photo.myphoto.PhotoDetailAct;
import com.kp5000.Main.activity.photo.myphoto.PhotoListAct;
import com.kp5000.Main.activity.photo.result.FamilyPhotoListResult;
import com.kp5000.Main.activity.photo.retrofit.FamilyPhotosService;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.upload.UploadBuilder;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.ClickUtils;
import com.kp5000.Main.view.MyNoneRecyclerview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * The activity implements both click-listener interfaces of FamilyPhotoAdapter2, so
 * initRecyclerView passes it to the adapter as the context and as each listener.
 */
public class FamilyPhotoAct2 extends BaseAutoLayoutSwipeBackActivity implements FamilyPhotoAdapter2.OnMyItemClickListener, FamilyPhotoAdapter2.OnMyItemClickListener2 {
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.iv_create_photo)
    ImageView ivCreatePhoto;
    @BindView(R.id.iv_my_photo)
    ImageView ivMyPhoto;
    @BindView(R.id.recyclerview)
    MyNoneRecyclerview rRecyclerview;

    /**
     * Created once in initRecyclerView and then reused; rebuildItems only notifies it, so it must
     * exist before any load result arrives.
     */
    private FamilyPhotoAdapter2 adapter;

    /**
     * These section lists are reused across rebuilds: each PhotoItem made in rebuildItems holds
     * these same list objects, so clearing them also empties any section still referring to them.
     */
    public List<FamilyPhotoBeanFuture> pastPhotos;
    public List<FamilyPhotoBeanFuture> currentPhotos;
    public List<FamilyPhotoBeanFuture> tipPhotos;
    public List<FamilyPhotoBeanFuture> futurePhotos;
    /**
     * Holds the last response with code 100; while it is null, rebuildItems emits only the two
     * fixed items.
     */
    private FamilyPhotoListResult listResult;

    /**
     * Shared with the adapter by reference; it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<PhotoItem> items = new ArrayList<>();
    @BindView(R.id.iv_no_internet)
    ImageView ivNoInternet;
    @BindView(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @BindView(R.id.tv_reload)
    TextView tvReload;
    @BindView(R.id.ll_no_internet)
    LinearLayout llNoInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and click handlers; this must run before initRecyclerView
        // touches rRecyclerview.
        ButterKnife.bind(this);
        // The isRegistered check avoids a second register call, which EventBus rejects for a
        // subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The lists are created before loadPhotos because rebuildItems clears them without a null
        // check.
        pastPhotos = new ArrayList<>();
        currentPhotos = new ArrayList<>();
        tipPhotos = new ArrayList<>();
        futurePhotos = new ArrayList<>();
        initRecyclerView();
        loadPhotos();
    }

    private void initRecyclerView() {
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // The grid has two columns: items of type 3 take one column and every other type spans
        // both, so sections are drawn full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (items.get(position).type == 3) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });
        rRecyclerview.setLayoutManager(layoutManager);
        adapter = new FamilyPhotoAdapter2(this, items, this, this);
        rRecyclerview.setAdapter(adapter);
    }

    /**
     * Rebuilds the adapter list from listResult. Two fixed items of types 0 and 2 come first, then
     * one section for each non-empty list in the order past (1), current (4), tip (5), future (6),
     * with null entries skipped. Example: pastList [a, null, b] with the other lists empty gives
     * three items, the last a type 1 section holding [a, b].
     */
    public void rebuildItems() {
        pastPhotos.clear();
        currentPhotos.clear();
        tipPhotos.clear();
        futurePhotos.clear();
        // Clearing first keeps repeated loads from stacking duplicate sections.
        items.clear();
        items.add(new PhotoItem(0, new ArrayList<FamilyPhotoBeanFuture>()));
        items.add(new PhotoItem(2, new ArrayList<FamilyPhotoBeanFuture>()));
        if (listResult != null) {
            if (listResult.pastList!=null&&listResult.pastList.size() > 0) {
                for (FamilyPhotoBeanFuture pastPhoto : listResult.pastList) {
                    if (pastPhoto != null) {
                        pastPhotos.add(pastPhoto);
                    }
                }
            }
            if (listResult.currentList!=null&&listResult.currentList.size() > 0) {
                for (FamilyPhotoBeanFuture currentPhoto : listResult.currentList) {
                    if (currentPhoto != null) {
                        currentPhotos.add(currentPhoto);
                    }
                }
            }
            if (listResult.tipList!=null&&listResult.tipList.size() > 0) {
                for (FamilyPhotoBeanFuture tipPhoto : listResult.tipList) {
                    if (tipPhoto != null) {
                        tipPhotos.add(tipPhoto);
                    }
                }
            }
            if (listResult.futrueList!=null&&listResult.futrueList.size() > 0) {
                for (FamilyPhotoBeanFuture futurePhoto : listResult.futrueList) {
                    if (futurePhoto != null) {
                        futurePhotos.add(futurePhoto);
                    }
                }
            }
        }

        if (pastPhotos.size() > 0) {
            items.add(new PhotoItem(1, pastPhotos));
        }
        if (currentPhotos.size() > 0) {
            items.add(new PhotoItem(4, currentPhotos));
        }
        if (tipPhotos.size() > 0) {
            items.add(new PhotoItem(5, tipPhotos));
        }
        if (futurePhotos.size() > 0) {
            items.add(new PhotoItem(6, futurePhotos));
        }
        // A full redraw is used because the number and kind of sections can change on every
        // rebuild.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_family_photo2;
    }

    /**
     * ButterKnife routes all four views here through its debouncing listeners;
     * ClickUtils.isClickAllowed adds a further gate on each action.
     */
    @OnClick({R.id.back, R.id.iv_create_photo, R.id.iv_my_photo, R.id.tv_reload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_create_photo:
                if (ClickUtils.isClickAllowed()) {
                    // Opens the photo/video picker with an empty preselection. Only onPhotoDone
                    // acts, opening NewAndEditPhotos in new mode; the compressed-paths callback
                    // does nothing here.
                    showTakePhotoVideo(25, 5, new ArrayList<PhotoModel>(), new OnAlbumCallback() {
                        @Override
                        public void onPhotoDone(ArrayList<PhotoModel> photoModels) {
                            NewAndEditPhotos.launchNew(FamilyPhotoAct2.this);
                        }

                        @Override
                        public void onPhotoCompress(ArrayList<String> compressPhotoPaths, ArrayList<PhotoModel> photoModels) {
                        }
                    });
                }
                break;
            case R.id.iv_my_photo:
                if (ClickUtils.isClickAllowed()) {
                    startActivityByClass(MyPhotoAct.class);
                }
                break;
            case R.id.tv_reload:
                if (ClickUtils.isClickAllowed()) {
                    loadPhotos();
                }
                break;
        }
    }

    /**
     * Fetches the album list with the common request params; the listener then updates listResult,
     * the grid and the no-network panel.
     */
    public void loadPhotos() {
        Map<String, Object> params = CommonParamsUtils.getParams();
        Call<FamilyPhotoListResult> call = RetrofitFactory.create(FamilyPhotosService.class).getFamilyAlbumList(CommonParamsUtils.wrapParams(params));
        new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<FamilyPhotoListResult>() {
            @Override
            public void onSuccess(FamilyPhotoListResult result) {
                handleResult(result);
            }

            public void handleResult(FamilyPhotoListResult result) {
                // Only a non-null result whose code is 100 is applied; any other result leaves the
                // grid and the panel as they were.
                if (result != null && result.getRstCode() != null && result.getRstCode() == 100) {
                    listResult = result;
                    rebuildItems();
                    // Hides the no-network panel after a good load, including one started from
                    // tv_reload.
                    llNoInternet.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String error) {
                // After a rebuild, items holds at least the two fixed entries, so the panel is
                // shown when no load has succeeded yet; otherwise the existing grid stays and only
                // a toast appears.
                if (items != null && items.size() == 0) {
                    llNoInternet.setVisibility(View.VISIBLE);
                } else {
                    llNoInternet.setVisibility(View.GONE);
                }
                // Concatenating an empty string turns a null message into the text "null" instead
                // of passing null on.
                AppToast.showShort(error + "");
            }
        });
    }

    @Override
    public void onCoverClick(FamilyPhotoBeanFuture future) {
    }

    @Override
    public void onAddPhotoClick(FamilyPhotoBeanFuture future) {
    }

    /**
     * Opens the screen that lists all family albums.
     */
    @Override
    public void onAllPhotoClick() {
        if (ClickUtils.isClickAllowed()) {
            startActivityByClass(FamilyPhotoAllAct.class);
        }
    }

    /**
     * Opens the album behind a tapped cell. Items with a positive festivalId go to PhotoDetailAct,
     * albums owned by the current member go to PhotoListAct, and the rest go to PhotoDetailAct.
     * The bundle carries the item under "obj", "isAll" set to true and the tapped section type
     * under "itemType".
     */
    @Override
    public void onItemClick(final int type, FamilyPhotoBeanFuture item) {
        if (ClickUtils.isClickAllowed() && item != null) {
            Bundle bundle = new Bundle();
            // Marks the current member's own album with lookPower 2 before it is serialized; the
            // passed item itself is changed, so the value stays on that object.
            if (item.albumId != null && item.memberId != null && item.memberId.intValue() == App.getMemberId().intValue()) {
                item.lookPower = 2;
            }
            bundle.putSerializable("obj", item);
            bundle.putBoolean("isAll", true);
            bundle.putInt("itemType", type);
            // Example: festivalId 8 opens PhotoDetailAct even for the member's own album, while a
            // festivalId of null or 0 falls through to the ownership check.
            if (item.festivalId != null && item.festivalId > 0) {
                if (type == 6) {
                    bundle.putInt("itemType", 6);
                }
                startActivityByClass(PhotoDetailAct.class, bundle);
            } else {
                if (item.albumId != null && item.memberId != null && item.memberId.intValue() == App.getMemberId().intValue()) {
                    startActivityByClass(PhotoListAct.class, bundle);
                } else {
                    if (type == 6) {
                        bundle.putInt("itemType", 6);
                    }
                    startActivityByClass(PhotoDetailAct.class, bundle);
                }
            }
        }
    }

    /**
     * Starts a photo upload for the pressed item. Without an albumId, the album is first created
     * through editAlbum from its name, a positive memberId, festivalId and lookPower 2, and the
     * upload goes into the album id that the response returns. With an albumId, the upload starts
     * directly.
     */
    @Override
    public void onItemLongClick(final int type, final FamilyPhotoBeanFuture item) {
        if (ClickUtils.isClickAllowed()) {

            if (item.albumId == null) {
                Map<String, Object> params = CommonParamsUtils.getParams();
                if (!TextUtils.isEmpty(item.albumName)) {
                    params.put("albumName", item.albumName);
                }
                if (item.memberId != null && item.memberId > 0) {
                    params.put("memberId", item.memberId);
                }
                // festivalId is sent even when null, unlike albumName and memberId, which are
                // added only when set.
                params.put("festivalId", item.festivalId);
                params.put("lookPower", 2);
                Call<FamilyPhotoBeanFuture> call = RetrofitFactory.create(FamilyPhotosService.class).editAlbum(CommonParamsUtils.wrapParams(params));
                new ApiRequest<>(call).request(this, new ApiRequest.ResponseListener<FamilyPhotoBeanFuture>() {
                    @Override
                    public void onSuccess(FamilyPhotoBeanFuture result) {
                        handleAlbumCreated(result);
                    }

                    public void handleAlbumCreated(FamilyPhotoBeanFuture result) {
                        // The upload begins only after a response with code 100; any other code
                        // ends the flow without a message.
                        if (result != null && result.getRstCode() == 100) {
                            // A null memberId on the item falls back to the logged-in member's id
                            // from App.
                            int memberId = item.memberId == null ? App.getMemberId() : item.memberId;
                            startUpload(memberId, item.festivalId, result.albumId, result.getAlbumName());

                        }
                    }

                    @Override
                    public void onFail(String error) {
                        AppToast.showShort(error);
                    }
                });
            } else {
                int memberId = item.memberId == null ? App.getMemberId() : item.memberId;
                startUpload(memberId, item.festivalId, item.albumId, item.getAlbumName());
            }
        }

    }

    /**
     * Posts a FamilyPhotoBeanEvent in STATE_INIT with no future, marks the screen for reload on
     * resume, then opens the picker. The upload itself starts in onPhotoCompress once compressed
     * photos are ready, built from the album, festival and member ids passed in.
     */
    private void startUpload(int memberId, Integer festivalId, final int albumId, final String albumName) {
        final FamilyPhotoBeanEvent event = new FamilyPhotoBeanEvent();
        event.isNew = FamilyPhotoBeanEvent.STATE_INIT;
        event.future = null;
        EventBus.getDefault().post(event);
        // Set before the picker opens, so that returning to this screen reloads the grid with the
        // new photos.
        needRefresh = true;
        showTakePhotoVideo(25, 5, new ArrayList<PhotoModel>(), new OnAlbumCallback() {
            @Override
            public void onPhotoDone(ArrayList<PhotoModel> photoModels) {

            }

            @Override
            public void onPhotoCompress(ArrayList<String> compressPhotoPaths, ArrayList<PhotoModel> photoModels) {
                UploadBuilder.create().setPhotoModels(photoModels).setAlbumId(albumId).setAlbumName(albumName).setFestivalId(festivalId).setMemberId(memberId).setActivity(FamilyPhotoAct2.this, false).start6();
            }
        });
    }

    /**
     * Unregisters from EventBus before the base teardown, matching the registration in onCreate.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any FamilyPhotoBeanEvent, including the one startUpload posts, only defers a reload to the
     * next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFamilyPhoto(FamilyPhotoBeanEvent event) {
        if (event != null) {
            needRefresh = true;
        }
    }

    /**
     * Set by the event handlers and startUpload, then read and cleared in onResume, so events that
     * arrive while the screen is hidden collapse into one reload.
     */
    private boolean needRefresh;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared after the check either way, so several events lead to a single load.
        if (needRefresh)
            loadPhotos();
        needRefresh = false;
    }

    /**
     * Upload-complete events, and delete events in the next handler, also only defer a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FamilyPhotoUploadSuccessEvent(FamilyPhotoUploadSuccessEvent event) {
        if (event != null) {
            needRefresh = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void FamilyDeletePhotoEvent(FamilyDeletePhotoEvent event) {
        if (event != null) {
            needRefresh = true;
        }
    }
}
