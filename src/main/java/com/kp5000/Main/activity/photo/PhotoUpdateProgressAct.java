/*
 * Shows the pending photo uploads that UploadManager loads from the database in a swipeable list,
 * and keeps each row in step with upload callbacks. Callbacks find their row by path through
 * pathIndex, which is rebuilt after every removal from uploads so indices match list positions.
 * Progress updates a row in place, success removes it and closes the screen when none remain,
 * failure saves the row's new state, and a swipe deletes a row and its record. Each path given a
 * callback is recorded so onDestroy can detach the callbacks and close the database helper.
 */
package com.kp5000.Main.activity.photo;

import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kp5000.Main.R;
import com.kp5000.Main.activity.SwipeBackBaseActivity;
import com.kp5000.Main.activity.photo.adapter.PhotoUpdateAdapter;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.PhotoUpload;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.upload.UploadCallback;
import com.kp5000.Main.upload.UploadManager;
import com.kp5000.Main.upload.UploadProgressHandler;
import com.tencent.open.utils.Global;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片上传进度Activity
 */
public class PhotoUpdateProgressAct extends SwipeBackBaseActivity {

    @BindView(R.id.recycle_upload)
    SwipeMenuRecyclerView mRecycleUpload;
    @BindView(R.id.bt_upload_complete)
    Button mBtUploadComplete;
    @BindView(R.id.rl_upload_success)
    RelativeLayout mRlUploadSuccess;

    /**
     * Created in onCreate, passed to UploadManager to load the saved uploads, and closed in
     * onDestroy.
     */
    private SQLiteOpenHelper dbHelper;
    /**
     * Rows given to the adapter; callbacks and swipe deletion read and remove entries by position,
     * so this order defines every index in pathIndex.
     */
    private List<PhotoUpload> uploads = new ArrayList<>();
    /**
     * With duplicate paths the later position wins, because rebuildPathIndex overwrites earlier
     * entries.
     */
    private HashMap<String, Integer> pathIndex = new HashMap<>(); // 保存上传中的图片索引
    /**
     * An entry is appended each time a callback is registered, so onDestroy clears every
     * registration this screen made.
     */
    private List<String> callbackPaths = new ArrayList<>(); // 已注册回调的图片路径
    private PhotoUpdateAdapter uploadAdapter;

    @Override
    protected int getContentView() {
        return R.layout.act_photo_update_progress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        dbHelper = new MySQLiteHelper(this);
        setTopicName("上传任务");
        setLeftButton();
        // initRecyclerView must run before loadPendingUploads so uploadAdapter exists before any
        // callback registered there calls notifyItemChanged on it.
        initRecyclerView();
        // 注册任务
        loadPendingUploads();
        // 设置重新上传
        setRightButton("重新上传", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new upload for every row still listed; each callback looks up its row
                // by path when it fires instead of keeping a fixed position.
                for (final PhotoUpload upload : uploads) {
                    // 注册回调
                    UploadCallback uploadCallback = new UploadCallback() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(long current, long total, int percentage) {
                            // The path check ignores callbacks for rows already removed by success
                            // or swipe deletion.
                            if (pathIndex.containsKey(upload.path)) {
                                int index = pathIndex.get(upload.path);
                                uploads.get(index).percentage = percentage;
                                uploads.get(index).totalSize = total;
                                uploads.get(index).currentSize = current;
                                // Any progress event sets state 4098, which updateRightButton does
                                // not count as failed.
                                uploads.get(index).state = 4098;
                                uploadAdapter.notifyItemChanged(index);
                            }
                        }

                        @Override
                        public void onSuccess(String url) {
                            if (pathIndex.containsKey(upload.path)) {
                                int index = pathIndex.get(upload.path);
                                PhotoUpload uploadTmp = uploads.get(index);
                                uploadTmp.percentage = 100;
                                // currentSize is only set to the total when a positive total was
                                // reported; otherwise it keeps its last value.
                                if (uploadTmp.totalSize > 0) {
                                    uploadTmp.currentSize = uploadTmp.totalSize;
                                }
                                uploadTmp.state = 4103;
                                // Removal shifts later rows down; e.g. with paths a, b, c and b
                                // done, c moves from index 2 to 1, which rebuildPathIndex records
                                // so later callbacks hit the right row.
                                uploads.remove(index);
                                uploadAdapter.notifyItemRemoved(index);
                                postUploadEvent();
                                rebuildPathIndex();
                                updateRightButton();
                                // When the last row succeeds, the success layout is shown, the
                                // right button is hidden and the screen finishes.
                                if (uploads.size() == 0) {
                                    mRlUploadSuccess.setVisibility(View.VISIBLE);
                                    setRightButtonHide();
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                            if (pathIndex.containsKey(upload.path)) {
                                int index = pathIndex.get(upload.path);
                                PhotoUpload uploadTmp = uploads.get(index);
                                // 4104 is one of the two states updateRightButton counts as
                                // failed, and the row is saved through the DAO with that state.
                                uploadTmp.state = 4104;
                                DAOFactory.getPhotoUploadDAO().update(uploadTmp);
                                uploadAdapter.notifyItemChanged(index);
                                updateRightButton();
                            }
                        }

                        @Override
                        public void onWaiting() {

                        }
                    };

                    // 开始上传
                    UploadManager.getInstance().upload(upload, uploadCallback);
                    // Recorded so onDestroy can clear this path's callback.
                    callbackPaths.add(upload.path);
                }
            }
        });
        // Sets the first button label from the rows just loaded.
        updateRightButton();
    }

    /**
     * 通知相册上传数据已变化
     */
    private void postUploadEvent() {
        // Posts event code 259 with no payload on the default EventBus; called after each
        // successful upload and each swipe deletion.
        BaseEvent baseEvent = new BaseEvent(259, null);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Global.getContext());
        mRecycleUpload.setLayoutManager(linearLayoutManager);
        // 配置左滑删除按键
        SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Only items of view type 2 get the delete entry; other rows get no right-side
                // menu.
                if (viewType == 2) {
                    int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
                    SwipeMenuItem deleteItem = new SwipeMenuItem(PhotoUpdateProgressAct.this)
                            .setBackground(R.drawable.app_import_data_bg)
                            .setText("删除")
                            .setTextColor(Color.WHITE)
                            .setTextSize(18)
                            .setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    rightMenu.addMenuItem(deleteItem);
                }
            }
        };
        SwipeMenuItemClickListener itemClickListener = new SwipeMenuItemClickListener() {

            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                // 先关闭菜单
                menuBridge.closeMenu();
                int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。

                int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
                int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position
                // adapterPosition indexes uploads directly, so the list and the adapter must stay
                // in the same order.
                PhotoUpload uploadTmp = uploads.get(adapterPosition);
                if (uploadTmp != null) {
                    // The row is marked 4112 and its database record deleted by id before it is
                    // removed from the list.
                    uploadTmp.state = 4112;
                    DAOFactory.getPhotoUploadDAO().delete(uploadTmp.id);
                }
                // Same sequence as a successful upload: remove, notify, reindex, relabel, then
                // post the event.
                uploads.remove(adapterPosition);
                uploadAdapter.notifyItemRemoved(adapterPosition);
                rebuildPathIndex();
                updateRightButton();
                // 上传数据改变则通知相册
                postUploadEvent();
            }
        };

        mRecycleUpload.setSwipeMenuCreator(swipeMenuCreator);
        mRecycleUpload.setSwipeMenuItemClickListener(itemClickListener);
        uploadAdapter = new PhotoUpdateAdapter(this, this.uploads);
        // Without an animator, the frequent notifyItemChanged calls from progress callbacks redraw
        // rows without change animations.
        mRecycleUpload.setItemAnimator(null); // 取消条目动画
        mRecycleUpload.setAdapter(uploadAdapter);
    }

    /**
     * 加载待上传的照片
     */
    private void loadPendingUploads() {
        // A null result leaves uploads empty and registers no callbacks.
        List<PhotoUpload> uploadTasks = UploadManager.getInstance().loadUploads(dbHelper);
        if (uploadTasks != null) {
            this.uploads.addAll(uploadTasks);
            rebuildPathIndex();
            for (final PhotoUpload uploadTmp : this.uploads) {
                // 获取上传任务
                UploadProgressHandler handler = UploadManager.getInstance().getProgressHandler(uploadTmp.path);
                // 注册回调
                UploadCallback uploadCallback = new UploadCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long current, long total, int percentage) {
                        if (pathIndex.containsKey(uploadTmp.path)) {
                            int index = pathIndex.get(uploadTmp.path);
                            uploads.get(index).percentage = percentage;
                            uploads.get(index).totalSize = total;
                            uploads.get(index).currentSize = current;
                            uploads.get(index).state = 4098;
                            uploadAdapter.notifyItemChanged(index);
                        }
                    }

                    @Override
                    public void onSuccess(String url) {
                        if (pathIndex.containsKey(uploadTmp.path)) {
                            int index = pathIndex.get(uploadTmp.path);
                            // This local shadows the captured uploadTmp and refers to the row now
                            // at the looked-up index.
                            PhotoUpload uploadTmp = uploads.get(index);
                            uploadTmp.percentage = 100;
                            if (uploadTmp.totalSize > 0) {
                                uploadTmp.currentSize = uploadTmp.totalSize;
                            }
                            uploadTmp.state = 4103;
                            uploads.remove(index);
                            uploadAdapter.notifyItemRemoved(index);
                            rebuildPathIndex();
                            updateRightButton();
                            // 上传成功通知相册更新
                            postUploadEvent();
                            if (uploads.size() == 0) {
                                mRlUploadSuccess.setVisibility(View.VISIBLE);
                                setRightButtonHide();
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (pathIndex.containsKey(uploadTmp.path)) {
                            int index = pathIndex.get(uploadTmp.path);
                            PhotoUpload uploadTmp = uploads.get(index);
                            uploadTmp.state = 4104;
                            DAOFactory.getPhotoUploadDAO().update(uploadTmp);
                            uploadAdapter.notifyItemChanged(index);
                            updateRightButton();
                        }
                    }

                    @Override
                    public void onWaiting() {

                    }
                };
                // 注册回调函数
                if (handler != null) {
                    // The callback is set on both the handler and the manager under this path;
                    // onDestroy clears both.
                    handler.setCallback(uploadCallback);
                    UploadManager.getInstance().setCallback(uploadTmp.path, uploadCallback);
                    callbackPaths.add(uploadTmp.path);
                }


            }
        }
    }

    /**
     * 更新右上角按键
     */
    private void updateRightButton() {
        // Counts rows in state 4104 or 4099 as failed: all failed gives 继续上传, some gives 重新上传,
        // none gives 正在上传. E.g. 3 rows with 1 failed gives 重新上传; an empty list has 0 == 0 and
        // gives 继续上传.
        int count = this.uploads.size();
        int fails = 0;
        for (PhotoUpload uploadTmp : this.uploads) {
            if (uploadTmp.state == 4104 || uploadTmp.state == 4099) {
                fails++;
            }
        }

        if (fails == count)
            setRightButton("继续上传");
        else if (fails > 0)
            setRightButton("重新上传");
        else
            setRightButton("正在上传");
    }

    /**
     * 重新建立索引
     */
    private void rebuildPathIndex() {
        // Clearing first drops paths of removed rows; then each path maps to its position, e.g.
        // [a, b] gives a to 0 and b to 1.
        this.pathIndex.clear();

        for (int i = 0; i < this.uploads.size(); ++i) {
            PhotoUpload uploadTmp = this.uploads.get(i);
            this.pathIndex.put(uploadTmp.path, i);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销回调
        for (String path : callbackPaths) {
            UploadProgressHandler handler = UploadManager.getInstance().getProgressHandler(path);
            if (handler != null) {
                handler.setCallback(null);
            }
            UploadManager.getInstance().setCallback(path, null);
        }
        callbackPaths.clear();
        // Closes the helper opened in onCreate.
        if (dbHelper != null)
            dbHelper.close();
    }

    @OnClick({R.id.bt_upload_complete})
    public void onViewClicked(View view) {
        // Only the complete button is bound to this handler, and it just closes the screen.
        switch (view.getId()) {
            case R.id.bt_upload_complete:
                finish();
                break;
        }
    }
}
