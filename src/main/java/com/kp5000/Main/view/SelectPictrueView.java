/*
 * A grid of selected pictures with a trailing add cell, kept in step with three lists: the images
 * path list handed in by the caller and given to the adapter, defaultModels for the chosen
 * PhotoModels, and comPressModels for the compressed results. setAdapterData must run first,
 * because it stores the activity, the list and the limit that the other methods use. A tap on the
 * add cell opens the custom listener or the activity's picker, and any other tap previews
 * defaultModels at that position. Each selection change rewrites or trims images, forwards the new
 * lists to the caller's OnAlbumCallback and refreshes the adapter.
 */
package com.kp5000.Main.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.example.picture.model.PhotoModel;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.listener.OnAlbumCallback;
import com.kp5000.Main.photoselector.ui.PhotoPreviewActivity;
import com.kp5000.Main.view.Adapter.SelectPictrueAdapter;

import java.util.ArrayList;

/**
 * 选择图片的GridView
 */
public class SelectPictrueView extends GridView implements OnAlbumCallback ,SelectPictrueAdapter.onImageDeleteListeren {

    private OnAlbumCallback onAlbumCallback;
    /**
     * The same list object the adapter was built with, so it is changed in place by clear, addAll
     * and remove rather than replaced.
     */
    public ArrayList<String> images;
    private ArrayList<PhotoModel> defaultModels = new ArrayList<>();
    private ArrayList<PhotoModel> comPressModels = new ArrayList<>();
    private SelectPictrueAdapter adapter;
    private BaseActivity activity;
    private int maxSize;
    private View.OnClickListener addOnclickListener;

    public ArrayList<PhotoModel> getPhotoModels() {
        return defaultModels;
    }

    public void setPhotoModels(ArrayList<PhotoModel> models) {
        this.defaultModels = models;
    }


    public SelectPictrueView(Context context) {
        super(context);
    }

    public SelectPictrueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectPictrueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setAdapterData(BaseActivity context, ArrayList<String> images, int maxsize, OnAlbumCallback onAlbumCallback,
                               View.OnClickListener addOnclickListener) {
        // Four columns by default.
        setAdapterData(context, images, maxsize, 4, onAlbumCallback, addOnclickListener);
    }

    public void setAdapterData(BaseActivity context, ArrayList<String> images, int maxsize, OnAlbumCallback onAlbumCallback) {
        setAdapterData(context, images, maxsize, 4, onAlbumCallback, null);

    }

    public void setAdapterData(final BaseActivity context, final ArrayList<String> images, final int maxsize, int column, OnAlbumCallback onAlbumCallback,
                               final View.OnClickListener addOnclickListener) {

        // Only the first call builds the adapter and stores images, limit, activity and add
        // listener; later calls only swap the album callback and reattach the same adapter, though
        // the new item listener captures the context and maxsize from that call.
        if (adapter == null) {
            this.maxSize = maxsize;
            this.images = images;
            activity = context;
            if(addOnclickListener!=null){
                this.addOnclickListener=addOnclickListener;
            }
            this.setNumColumns(column);
            adapter = new SelectPictrueAdapter(context, this.images, maxSize, column, this);

        }
        this.onAlbumCallback = onAlbumCallback;
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The add cell sits at index images.size(), after the last picture, and counts
                // only while the adapter's isMax is false; e.g. 3 images with a limit of 9 make
                // position 3 the add cell.
                if (position == SelectPictrueView.this.images.size() && !adapter.isMax) {
                    if (SelectPictrueView.this.addOnclickListener != null) {
                        SelectPictrueView.this.addOnclickListener.onClick(view);
                    } else {
                        context.showTakePhoto(maxsize, defaultModels, SelectPictrueView.this);
                    }
                } else {
                    //预览位置的图片
                    Bundle bundle = new Bundle();
                    // The preview receives the whole model list along with the tapped index.
                    bundle.putSerializable("photos", defaultModels);
                    bundle.putInt("position", position);
                    context.startActivityByClass(PhotoPreviewActivity.class, bundle);
                }
            }
        });
    }

    /**
     * 跳转图库或者拍照选择图片
     */
    public void showTakePhoto() {
        activity.showTakePhoto(maxSize, defaultModels, this);
    }

    /**
     * 更新视图，当数据被改变了
     */
    public void updateSelectAdapter(ArrayList<PhotoModel> models) {
        defaultModels = models;
        images.clear();
        // images is rebuilt from the models through the activity's conversion, then the caller is
        // told before the grid redraws.
        images.addAll(activity.ArrayPictrueByString(models));
        onAlbumCallback.onPhotoDone(defaultModels);
        adapter.notifyDataSetChanged();
    }

    //图片选择成功回调接口
    @Override
    public void onPhotoDone(ArrayList<PhotoModel> models) {
        defaultModels = models;
        images.clear();
        images.addAll(activity.ArrayPictrueByString(defaultModels));

        onAlbumCallback.onPhotoDone(defaultModels);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPhotoCompress(ArrayList<String> imgPath, ArrayList<PhotoModel> photoModels) {
        // Stored so that a deletion can trim the compressed list at the same index.
        comPressModels = photoModels;
        onAlbumCallback.onPhotoCompress(imgPath,photoModels);
    }

    //删除某一个照片
    @Override
    public void onImageDelete(int position) {
        // Positions at or beyond the model count are ignored; images and defaultModels lose the
        // entry at the same index.
        if (position < defaultModels.size()) {
            images.remove(position);
            defaultModels.remove(position);
            if (position < comPressModels.size()) {
                comPressModels.remove(position);
            }
            onAlbumCallback.onPhotoDone(defaultModels);
            // The stored compress models lose the same entry as images.
            onAlbumCallback.onPhotoCompress(images,comPressModels);
            adapter.notifyDataSetChanged();
        }
    }

    //清除全部照片
    @Override
    public void onImageClear() {
        // All three lists are emptied, and the caller receives empty lists from both callbacks.
        images.clear();
        defaultModels.clear();
        comPressModels.clear();
        onAlbumCallback.onPhotoDone(defaultModels);
        onAlbumCallback.onPhotoCompress(images,comPressModels);
        adapter.notifyDataSetChanged();
    }
}
