/*
 * Pages through a list of photos. The list comes either from a serialized list in the intent
 * extras or from PhotoSelectorDomain, which loads an album or the recent photos and answers
 * through onPhotoLoaded. With the "delete" extra set, a delete action removes the current page's
 * photo. On finish the activity returns the selection flag and, in delete mode, the remaining
 * list.
 */
package com.kp5000.Main.photoselector.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.picture.model.PhotoModel;
import com.kp5000.Main.photoselector.domain.PhotoSelectorDomain;
import com.kp5000.Main.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 照片预览
 */
public class PhotoPreviewActivity extends BasePhotoPreviewActivity implements PhotoSelectorActivity.OnLocalReccentListener {

    private PhotoSelectorDomain domain;
    private boolean deleteMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before loadArguments because the album branch calls into it.
        domain = new PhotoSelectorDomain(getApplicationContext());

        loadArguments(getIntent().getExtras());
        deleteMode = getIntent().getBooleanExtra("delete", false);

        if (deleteMode) {
            showOriginSize();
        }
    }

    /**
     * 显示删除按钮，点击时删除当前照片
     */
    private void showOriginSize() {
        deleteText.setVisibility(View.VISIBLE);

        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the photo at the pager's current index. Removing the last photo calls
                // finish(), which in delete mode returns the now-empty list.
                photoList.remove(viewPager.getCurrentItem());
                if (photoList.size() == 0) {
                    finish();
                }
                pagerAdapter.notifyDataSetChanged();
                updateCounter();
                initPager();
            }
        });
    }

    /**
     * 导入参数
     */
    protected void loadArguments(Bundle args) {
        // "photos" takes precedence over "album" when both are present. position defaults to 0 in
        // both branches.
        if (args != null) {
            if (args.containsKey("photos")) {
                photoList = (List<PhotoModel>) args.getSerializable("photos");
                currentIndex = args.getInt("position", 0);
                updateCounter();
                initPager();
            } else if (args.containsKey("album")) {
                String albumId = args.getString("album");
                currentIndex = args.getInt("position");
                // A blank or null album id goes to getAlbum; only an exact match with RECENT_PHOTO
                // loads recent photos.
                if(!StringUtils.isBlank(albumId) && albumId.equals(PhotoSelectorActivity.RECENT_PHOTO)) {
                    domain.getRecent(this);
                } else {
                    domain.getAlbum(albumId, this);
                }
            }
        }
    }

    /**
     * Called by the domain once the album or recent list is ready; the pager is only set up at
     * this point.
     */
    @Override
    public void onPhotoLoaded(List<PhotoModel> list) {
        photoList = list;
        updateCounter();
        initPager();
    }


    @Override
    public void finish() {
        // The result is always RESULT_OK, with the selection flag attached; the list is attached
        // only in delete mode.
        Intent intent = new Intent();
        intent.putExtra("is_slect", isSelect);
        if (deleteMode) {
            intent.putExtra("result", (Serializable) photoList);
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

}
