/*
 * Shows one album's videos and photos in a three-column grid, where the user ticks items and
 * deletes them in one batch. loadPhotos requests a page from the album service, and bindPhotos
 * flattens the response into photoItems as header rows (status 0), group rows (status 1) and
 * thumbnail rows (status 2); only thumbnail rows carry a dateList, whose isChecked flag marks the
 * selection. The adapter is built over that same list, the tvEdit label and deleteClickListener.
 * That listener confirms with the user and then calls deleteSelected, which posts albumId/dtlId
 * pairs, prunes local notice data, broadcasts two events and reloads from page one. While
 * scrolling, headerPositions and updateHeadInfo keep a floating section header (showHeadLL)
 * labelled and pushed up as the next section arrives.
 */
package com.kp5000.Main.activity.photo.myphoto;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.photo.adapter.DelPhotoAdapter;
import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.activity.photo.model.PhotoListBean;
import com.kp5000.Main.activity.photo.retrofit.FamilyPhotosService;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.event.ClearDynamicEvent;
import com.kp5000.Main.event.UpdateRedPonitEvent;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.utils.AppToast;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/*
  照片删除列表
 */
public class DelPhotoListAct extends BaseActivity {
    /**
     * These views are assigned by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.textView_title)
    TextView textViewTitle;
    @BindView(R.id.ib_btn_add)
    ImageButton ibBtnAdd;
    @BindView(R.id.ib_back)
    ImageButton ibBack;
    @BindView(R.id.relativeLayout_info)
    RelativeLayout relativeLayoutInfo;
    @BindView(R.id.nullTv)
    TextView nullTv;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.headVideoTv)
    TextView headVideoTv;
    @BindView(R.id.showHeadLL)
    LinearLayout showHeadLL;
    @BindView(R.id.cannelTv)
    TextView cannelTv;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.post_refreshLayout)
    SmartRefreshLayout postRefreshLayout;
    @BindView(R.id.numTv)
    TextView numTv;

    /**
     * Height of headVideoTv, sampled whenever the scroll state changes. It is the distance over
     * which the floating header slides up as the next section header arrives.
     */
    private int suspensionHeight;
    ClassicsHeader refreshHeader;
    /**
     * Adapter position of the first visible row. It is recorded on every scroll, reset to 0 on
     * refresh, and read by updateHeadInfo.
     */
    private int firstVisiblePosition = 0;
    /**
     * Album taken from the "obj" intent extra. Its albumId, and its festivalId when present, go
     * into every page request, so the extra must be present before loadPhotos runs.
     */
    FamilyPhotoBeanFuture familyPhotoBean;
    /**
     * Flattened rows handed to the adapter at construction. This class only mutates the list in
     * place and then calls notifyDataSetChanged.
     */
    List<PhotoListBean.VideoPhotoList> photoItems = new ArrayList<>();
    DelPhotoAdapter adapter;
    /**
     * Number of the last requested page. A refresh sets it to 0 and loadPhotos increments it, so
     * the first request sends 1; onFail steps it back so the next load repeats the same page.
     */
    int page = 1;
    /**
     * Sent to the server as the page size, and compared with the returned thumbnail count to
     * decide whether more pages exist.
     */
    int pageSize = 24;

    @Override
    protected int getContentView() {
        return R.layout.act_photo_delphotolist;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must come before the listener setup, and setupRecyclerView must create
        // the adapter before loadPhotos(true) calls adapter.notifyDataSetChanged.
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        familyPhotoBean = (FamilyPhotoBeanFuture) getIntent().getSerializableExtra("obj");
        ibBack.setOnClickListener(this);
        cannelTv.setOnClickListener(this);
        // Starts the delete label in the idle colour that deleteSelected, bindPhotos and the
        // cancel button also restore, together with "删除(0)".
        tvEdit.setTextColor(ContextCompat.getColor(this, R.color.font_color_e88b8b));
        setupRecyclerView();
        loadPhotos(true);
    }

    /*
       删除
    */
    View.OnClickListener deleteClickListener = v -> {
        // Counts only thumbnail rows, because header and group rows have no dateList. With two
        // rows ticked the message reads "确认删除2张照片/视频？". As a field initializer it exists before
        // onCreate passes it to the adapter.
        int num = 0;
        for (PhotoListBean.VideoPhotoList item : photoItems) {
            if (item.dateList != null && item.dateList.isChecked) {
                num++;
            }
        }
        new PublicPopupDialog.Builder(DelPhotoListAct.this)
                .setTitle("提示")
                .setMessage("确认删除" + num + "张照片/视频？")
                .setNegativeButton("删除", (dialog, which) -> {
                    deleteSelected();
                    dialog.dismiss();
                }).setPositiveButton("取消", (dialog, which) -> dialog.dismiss())
                .create().show();
    };


    /**
     * Indices in photoItems of the status 0 header rows, in ascending order. The list is rebuilt
     * after every successful load and scanned by findHeaderPosition while scrolling.
     */
    List<Integer> headerPositions = new ArrayList<>();

    //删除
    private void deleteSelected() {
        // Gathers an albumId/dtlId map for each checked thumbnail. The list is sent as a JSON
        // string under "delParams" alongside the common request parameters, and the whole set is
        // signed together.
        List<Map<String, Object>> selected = new ArrayList<>();
        for (PhotoListBean.VideoPhotoList item : photoItems) {
            if (item.dateList != null && item.dateList.isChecked) {
                Map<String, Object> param = new HashMap<>();
                param.put("albumId", item.dateList.albumId);
                param.put("dtlId", item.dateList.dtlId);
                selected.add(param);
            }
        }
        LogUtils.logHelpInfo("delParams:" + JsonUtils.toJson(selected));

        Map<String, Object> params = CommonParamsUtils.commonParams();
        params.put("delParams", JsonUtils.toJson(selected));

        // Both callbacks dismiss the loading dialog, so it never stays up after the request ends.
        showLoadingDialog();

        Call call = RetrofitFactory.create(FamilyPhotosService.class).deleteAlbumPhotoBatchAlt(CommonParamsUtils.signParams(params));
        new ApiRequest<BaseResult>(call).execute(this, new ApiRequest.ResponseListener<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                LogUtils.logHelpInfo(JsonUtils.toJson(result));
                dismissLoadingDialog();
                // Removes each deleted pair from the local notice data so stale entries no longer
                // refer to the deleted items.
                for (Map<String, Object> param : selected) {
                    DAOFactory.getNoticeDynamicInfoDao().deletePhotoData((Integer) param.get("albumId"), (Integer) param.get("dtlId"));
                }
                //更新小红点
                EventBus.getDefault().post(new UpdateRedPonitEvent(true));
                EventBus.getDefault().post(new ClearDynamicEvent(true));

                // Nothing is selected any more, so the delete label returns to idle. Row positions
                // change after a delete, so the list is reloaded from page one rather than
                // patched.
                tvEdit.setText("删除(0)");
                tvEdit.setOnClickListener(null);
                tvEdit.setTextColor(ContextCompat.getColor(DelPhotoListAct.this, R.color.font_color_e88b8b));
                loadPhotos(true);
            }

            @Override
            public void onFail(String message) {
                // On failure the checked flags are kept, so the user can retry the same selection.
                dismissLoadingDialog();
                AppToast.showLong(message);
            }
        });
    }


    private void setupRecyclerView() {
        FrameLayout.LayoutParams pm = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        pm.width = getWindowWidth() + 54;
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // View type 2 takes one of the three columns and every other type fills the whole row. The
        // adapter is set a few lines below, before any layout asks for span sizes.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = recyclerView.getAdapter().getItemViewType(position);
                return type == 2 ? 1 : 3;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        DefaultItemAnimator animator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        // With change animations off, a row rebound in place (for example when its check state
        // changes) is redrawn without a cross-fade.
        animator.setSupportsChangeAnimations(false);
        // The adapter receives the shared rows, the delete label, the confirmation listener and
        // the window width.
        adapter = new DelPhotoAdapter(this, photoItems, tvEdit, deleteClickListener, getWindowWidth());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The header height is read here rather than at setup, because a view's height is
                // only known after layout.
                suspensionHeight = headVideoTv.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Finds the first header at or after the first visible row. If that header's top
                // lies within (0, suspensionHeight], the floating header is shifted up by the
                // overlap: with a height of 60 and a top of 20, setY(-40). Otherwise the label is
                // refreshed from the first visible row and the header is reset to 0.
                int firstPos = gridLayoutManager.findFirstVisibleItemPosition();
                firstVisiblePosition = firstPos;
                int p = findHeaderPosition(firstPos);
                // findHeaderPosition returns 0 both for the very first header and when no later
                // header exists, so neither case pushes the floating header.
                if (p > 0) {//分类在0的位置不显示
                    View view = gridLayoutManager.findViewByPosition(p);
                    LogUtils.logHelpInfo("\t p:" + p);
                    if (view != null) {
                        LogUtils.logHelpInfo("view.getTop():" + view.getTop() + "\t mSuspensionHeight:" + suspensionHeight);
                        if (view.getTop() <= suspensionHeight && view.getTop() > 0) {
                            showHeadLL.setY(-(suspensionHeight - view.getTop()));
                        } else {
                            updateHeadInfo();
                            showHeadLL.setY(0);
                        }
                    } else {
                        updateHeadInfo();
                        showHeadLL.setY(0);
                    }
                } else {
                    showHeadLL.setY(0);
                }
            }
        });


        //刷新
        refreshHeader = (ClassicsHeader) postRefreshLayout.getRefreshHeader();
        postRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                //更新时间
                refreshHeader.setLastUpdateTime(new Date(System.currentTimeMillis()));
                refreshHeader.setTimeFormat(new SimpleDateFormat("更新于 MM-dd HH:mm", Locale.CHINA));
                // Ends the pull animation after 2000 ms, whatever the request does. bindPhotos may
                // also end it earlier through finishRefresh().
                refreshlayout.finishRefresh(2000);
                updateHeadInfo();
                //加载最新数据
                loadPhotos(true);
            }
        });
        //加载更多
        postRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                updateHeadInfo();
                // Keeps the current rows and asks for the next page.
                loadPhotos(false);
            }
        });
    }


    //找到指定显示view位置所对应的header的位置info
    private int findHeaderPosition(int position) {
        // Scans the ascending headerPositions list and returns the first entry not below the given
        // position, or 0 if there is none. With headers [0, 5, 30]: position 7 gives 30, position
        // 5 gives 5, and position 31 gives 0.
        int ret = 0;
        for (int i = 0; i < headerPositions.size(); i++) {
            int p = headerPositions.get(i);
            if (position <= p) {
                ret = p;
                break;
            }
        }
        return ret;
    }

    //更新头部信息
    private void updateHeadInfo() {
        // The layout of the list emptied by a refresh reports no first position (-1); the top row
        // stands for it.
        if (firstVisiblePosition < 0) {
            firstVisiblePosition = 0;
        }
        // A video row (headType 1) shows its video count with "个"; any other row shows its photo
        // count with "张". The section name comes from typeName.
        if (photoItems.size() > firstVisiblePosition) {
            if (photoItems.get(firstVisiblePosition).headType == 1) {
                numTv.setText("(共" + photoItems.get(firstVisiblePosition).videoNum + "个)");
            } else {
                numTv.setText("(共" + photoItems.get(firstVisiblePosition).photoNum + "张)");
            }
            headVideoTv.setText(photoItems.get(firstVisiblePosition).typeName);
        } else if (!photoItems.isEmpty()) {
            // This branch is taken when firstVisiblePosition is not less than the list size, and
            // it reads the last row instead.
            int last = photoItems.size() - 1;
            if (photoItems.get(last).headType == 1) {
                numTv.setText("(共" + photoItems.get(last).videoNum + "个)");
            } else {
                numTv.setText("(共" + photoItems.get(last).photoNum + "张)");
            }
            headVideoTv.setText("照片");
        }
    }

    private void loadPhotos(boolean isRefresh) {
        // A refresh empties the rows and notifies the adapter at once, so it holds no stale
        // positions while the request runs. It also re-enables load-more, rewinds the page to 0
        // (incremented to 1 below) and resets the tracked first position.
        if (isRefresh) {
            postRefreshLayout.setEnableLoadmore(true);
            photoItems.clear();
            adapter.notifyDataSetChanged();
            page = 0;
            firstVisiblePosition = 0;
        }
        page++;
        Map<String, Object> params = CommonParamsUtils.commonParams();
        params.put("pageSize", pageSize);
        params.put("page", page);
        // Reads familyPhotoBean without a null check, so the intent extra is required.
        params.put("albumId", familyPhotoBean.albumId);
        if (familyPhotoBean.festivalId != null) {
            params.put("festivalId", familyPhotoBean.festivalId);
        }

        //第一页加载视频
        if (page != 1) {
            if (photoItems.size() > 0) {
                PhotoListBean.VideoPhotoList lastItem = photoItems.get(photoItems.size() - 1);
                if (lastItem.dateList != null) {
                    params.put("loveGiftId", lastItem.dateList.dtlId);
                } else {
                    params.put("loveGiftId", lastItem.dtlId);
                }
                int videoNum = photoItems.get(0).videoNum;
                if (videoNum != 0) {
                    params.put("videoNum", videoNum);
                }
            }
        }

        Call call = RetrofitFactory.create(FamilyPhotosService.class).getAlbumPhotoDtlList(CommonParamsUtils.signParams(params));
        new ApiRequest<PhotoListBean>(call).execute(this, new ApiRequest.ResponseListener<PhotoListBean>() {
            @Override
            public void onSuccess(PhotoListBean result) {
                bindPhotos(result);
            }

            public void bindPhotos(PhotoListBean photoListBean) {
                // Only page one can carry videos and the empty state. If both lists are empty, the
                // list is hidden and nullTv is shown.
                if (page == 1 && photoListBean != null) {
                    if (photoListBean.photoList.size() == 0 && photoListBean.videoList.size() == 0) {
                        postRefreshLayout.setVisibility(View.GONE);
                        nullTv.setVisibility(View.VISIBLE);
                    } else {
                        postRefreshLayout.setVisibility(View.VISIBLE);
                        nullTv.setVisibility(View.GONE);

                        if (photoListBean.videoList.size() > 0) {
                            // The video section is built as one header row (status 0, headType 1),
                            // then each video group row (status 1), each followed by its thumbnail
                            // rows (status 2).
                            PhotoListBean.VideoPhotoList ht = new PhotoListBean.VideoPhotoList();
                            ht.creTime = "视频";
                            ht.typeName = "视频";
                            ht.status = 0;
                            ht.isHead = true;
                            ht.videoNum = photoListBean.videoNum;
                            ht.headType = 1;
                            photoItems.add(ht);

                            for (PhotoListBean.VideoPhotoList model : photoListBean.videoList) {
                                model.type = 1;
                                model.status = 1;
                                model.typeName = "视频";
                                model.videoNum = photoListBean.videoNum;
                                model.headType = 1;
                                photoItems.add(model);
                                if (model.list.size() > 0) {
                                    int i = 0;
                                    for (PhotoListBean.DateList item : model.list) {
                                        PhotoListBean.VideoPhotoList modelItem = new PhotoListBean.VideoPhotoList();
                                        modelItem.dateList = item;
                                        modelItem.status = 2;
                                        modelItem.creTime = "单张照片";
                                        modelItem.typeName = "视频";
                                        modelItem.videoNum = photoListBean.videoNum;
                                        modelItem.typeImg = 0;
                                        modelItem.headType = 1;
                                        modelItem.memberId = item.memberId;
                                        modelItem.positionType = i;
                                        photoItems.add(modelItem);
                                        // positionType cycles through the three columns, so four
                                        // thumbnails get 0, 1, 2, 0.
                                        i = i == 2 ? 0 : i + 1;
                                    }
                                }

                            }
                        }
                    }
                }

                if (photoListBean != null && photoListBean.photoList.size() > 0) {
                    PhotoListBean.VideoPhotoList lastModel = null;
                    // Page one opens the photo section with its own header. Later pages keep the
                    // current last row as lastModel so that a date group split across pages can
                    // continue.
                    if (page == 1) {
                        PhotoListBean.VideoPhotoList ht = new PhotoListBean.VideoPhotoList();
                        ht.creTime = "照片";
                        ht.typeName = "照片";
                        ht.isHead = true;
                        ht.status = 0;
                        ht.photoNum = photoListBean.photoNum;
                        ht.headType = 2;
                        photoItems.add(ht);
                    } else {
                        if (photoItems.size() > 0) {
                            lastModel = photoItems.get(photoItems.size() - 1);
                        }

                    }

                    for (PhotoListBean.VideoPhotoList model : photoListBean.photoList) {
                        model.type = 2;
                        model.status = 1;
                        model.typeName = "照片";
                        model.photoNum = photoListBean.photoNum;
                        // lastModel is null on page one, or when no rows exist, so every date
                        // group there starts fresh.
                        if (lastModel == null) {//添加时间
                            photoItems.add(model);
                            //添加图片
                            if (model.list.size() > 0) {
                                int i = 0;
                                for (PhotoListBean.DateList item : model.list) {
                                    PhotoListBean.VideoPhotoList modelItem = new PhotoListBean.VideoPhotoList();
                                    modelItem.dateList = item;
                                    modelItem.status = 2;
                                    modelItem.creTime = model.creTime;
                                    modelItem.typeName = "照片";
                                    modelItem.memberId = item.memberId;
                                    modelItem.typeImg = 1;
                                    modelItem.photoNum = photoListBean.photoNum;
                                    modelItem.memberId = model.memberId;
                                    modelItem.positionType = i;
                                    photoItems.add(modelItem);
                                    i = i == 2 ? 0 : i + 1;
                                }
                            }
                        } else {
                            //相同则加入不同则新加一组
                            if (lastModel.creTime.equals(model.creTime)) {
                                //添加图片
                                if (model.list.size() > 0) {

                                    int i = lastModel.positionType + 1;
                                    if (i > 2) {
                                        i = 0;
                                    }
                                    for (PhotoListBean.DateList item : model.list) {
                                        PhotoListBean.VideoPhotoList modelItem = new PhotoListBean.VideoPhotoList();
                                        modelItem.dateList = item;
                                        modelItem.status = 2;
                                        modelItem.creTime = model.creTime;
                                        modelItem.typeName = "照片";
                                        modelItem.memberId = item.memberId;
                                        modelItem.typeImg = 1;
                                        modelItem.memberId = model.memberId;
                                        modelItem.photoNum = photoListBean.photoNum;
                                        modelItem.positionType = i;
                                        photoItems.add(modelItem);
                                        i = i == 2 ? 0 : i + 1;
                                    }
                                }
                            } else {
                                // A different date starts a new group row, and its columns restart
                                // at 0.
                                photoItems.add(model);
                                //添加图片
                                if (model.list.size() > 0) {
                                    int i = 0;
                                    for (PhotoListBean.DateList item : model.list) {
                                        PhotoListBean.VideoPhotoList modelItem = new PhotoListBean.VideoPhotoList();
                                        modelItem.dateList = item;
                                        modelItem.status = 2;
                                        modelItem.creTime = model.creTime;
                                        modelItem.typeName = "照片";
                                        modelItem.memberId = item.memberId;
                                        modelItem.typeImg = 1;
                                        modelItem.photoNum = photoListBean.photoNum;
                                        modelItem.positionType = i;
                                        photoItems.add(modelItem);
                                        i = i == 2 ? 0 : i + 1;
                                    }
                                }
                            }
                        }
                    }
                }
                // Ends whichever indicator started this load.
                if (isRefresh) {
                    postRefreshLayout.finishRefresh();
                } else {
                    postRefreshLayout.finishLoadmore();
                }
                //不能加载更多
                if (photoListBean != null) {
                    // Counts the returned thumbnails: photo thumbnails on every page and video
                    // thumbnails only on page one. For example, 20 photos and 3 videos on page one
                    // give 23, which is below 24, so load-more is switched off.
                    int count = 0;
                    for (PhotoListBean.VideoPhotoList model : photoListBean.photoList) {
                        count += model.list.size();
                    }
                    if (page == 1) {
                        for (PhotoListBean.VideoPhotoList model : photoListBean.videoList) {
                            count += model.list.size();
                        }
                    }
                    LogUtils.logHelpInfo("count:" + count);
                    if (count < pageSize) {
                        postRefreshLayout.setEnableLoadmore(false);
                    } else {
                        postRefreshLayout.setEnableLoadmore(true);
                    }
                }

                // With rows present, the floating label is refreshed, the header indices are
                // rebuilt from status 0 rows and the adapter is redrawn. With no rows at all, for
                // instance after every item has been deleted, the screen closes.
                if (photoItems.size() > 0) {
                    updateHeadInfo();
                    headerPositions.clear();
                    for (int i = 0; i < photoItems.size(); i++) {
                        if (photoItems.get(i).status == 0) {
                            headerPositions.add(i);
                        }
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    finish();
                }
                // The loaded rows start unchecked, so the delete label returns to idle.
                tvEdit.setText("删除(0)");
                tvEdit.setOnClickListener(null);
                tvEdit.setTextColor(ContextCompat.getColor(DelPhotoListAct.this, R.color.font_color_e88b8b));
            }

            @Override
            public void onFail(String message) {
                // The page is stepped back so the next attempt requests the same page. Only the
                // load-more indicator is stopped here; a pull refresh was already given
                // finishRefresh(2000).
                page--;
                if (!isRefresh) {
                    postRefreshLayout.finishLoadmore();
                }
                AppToast.showLong(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first. ClickUtils.isClickAllowed then decides whether this tap is
        // handled at all.
        super.onClick(v);
        if (ClickUtils.isClickAllowed()) {
            switch (v.getId()) {
                case R.id.ib_back:
                    finish();
                    break;
                case R.id.cannelTv://取消
                    // Cancel unchecks every thumbnail, redraws the list and returns the delete
                    // label to idle.
                    for (PhotoListBean.VideoPhotoList item : photoItems) {
                        if (item.dateList != null) {
                            item.dateList.isChecked = false;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    tvEdit.setText("删除(0)");
                    tvEdit.setOnClickListener(null);
                    tvEdit.setTextColor(ContextCompat.getColor(DelPhotoListAct.this, R.color.font_color_e88b8b));
                    break;
            }
        }

    }
}
