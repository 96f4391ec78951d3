/*
 * Shows local videos as a four-column grid, with a camera cell first and a popup for switching
 * folders. onCreate binds the views, then builds the grid adapter and the folder popup in
 * setupViews. It then starts a loader whose callback fills the grid with the first folder's media
 * and the popup with every folder. Tapping the folder name toggles the popup under the title bar,
 * and picking a folder swaps the grid's list and closes the popup. The camera cell opens the
 * recording screen, while the selection and item-click callbacks do nothing here.
 */
package com.kp5000.Main.video.choiseVideo;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.picture.model.LocalMedia;
import com.example.picture.model.LocalMediaFolder;
import com.example.picture.utils.GridSpacingItemDecoration;
import com.example.picture.utils.ScreenUtils;
import com.kp5000.Main.R;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.video.recordingVideo.RecordVideoActivity;

import java.util.ArrayList;
import java.util.List;

public class ChoiseVideoActivity extends BaseActivity {

    @BindView(R.id.folder_list)
    RecyclerView recyclerView;
    @BindView(R.id.folder_name)
    TextView folderName;
    @BindView(R.id.preview_text)
    TextView previewText;
    @BindView(R.id.layout_bottom)
    RelativeLayout layoutBottom;

    private FolderWindowVideo folderWindow;
    /**
     * Shared by the spacing decoration and the GridLayoutManager, so both lay out the same number
     * of columns.
     */
    private int columnCount = 4;
    private ImageListAdapterVideo imageAdapter;
    /**
     * Passed to the adapter, which refuses a tenth selection with a toast once nine items are
     * selected.
     */
    private int maxSelectNum = 9;
    /**
     * Mode 2 makes the adapter hide each cell's check mark and route cell taps to onImageClick
     * instead of toggling selection.
     */
    private int selectMode = 2;
    private boolean showCamera = true;
    private boolean canSelect = true;
    /**
     * Starts empty, so the adapter begins with nothing preselected.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before setupViews, which dereferences recyclerView and the other bound
        // fields.
        ButterKnife.bind(this);
        setTopicName("选择视频文件");
        setupViews();
        LocalMediaLoaderVideo loader = new LocalMediaLoaderVideo(this);
        loader.loadAllMedia(new LocalMediaLoaderVideo.LocalMediaLoadListener() {
            @Override
            public void loadComplete(List<LocalMediaFolder> folders) {
                // Each folder name has its first label replaced with the second before the popup
                // shows it.
                for (LocalMediaFolder f : folders) {
                    if (f.getName().contains("图片")) {
                        f.setName(f.getName().replace("图片", "视频"));
                    }
                }
                // Expects at least one folder, because the grid starts on the first folder's
                // media.
                imageAdapter.setImages(folders.get(0).getImages());
                folderWindow.updateFolders(folders);
            }
        });
    }

    private void setupViews() {
        recyclerView.setHasFixedSize(true);
        // Adds 2dp gaps between cells; false keeps spacing off the outer edges.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(columnCount, ScreenUtils.dip2px(this, 2), false));
        recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));

        imageAdapter = new ImageListAdapterVideo(this, maxSelectNum, selectMode, showCamera, canSelect, selectedPaths);
        recyclerView.setAdapter(imageAdapter);

        // Only the camera callback acts, by starting RecordVideoActivity; the other two are empty.
        imageAdapter.setSelectChangedListener(new ImageListAdapterVideo.IOnImageSelectChangedListener() {
            @Override
            public void onCameraClick() {
                Intent intent = new Intent();
                intent.setClass(ChoiseVideoActivity.this, RecordVideoActivity.class);
                startActivity(intent);
            }

            @Override
            public void onSelectionChanged(List<LocalMedia> selectedImages) {
            }

            @Override
            public void onImageClick(LocalMedia image, int pos) {
            }
        });

        folderWindow = new FolderWindowVideo(this);
        folderWindow.setItemClickListener(new FolderWindowVideo.IonItemClickListener() {
            @Override
            public void onItemClick(String folderName, List<LocalMedia> images) {
                // Replaces the grid's list with the chosen folder's media, then closes the popup.
                imageAdapter.setImages(images);
                folderWindow.dismiss();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.act_choise_video;
    }


    @OnClick(R.id.folder_name)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.folder_name:
                // The same tap closes an open popup or opens it anchored below the base title
                // layout.
                if (folderWindow.isShowing()) {
                    folderWindow.dismiss();
                } else {
                    folderWindow.showAsDropDown(rlBaseTitleLayout);
                }
                break;
        }
    }
}
