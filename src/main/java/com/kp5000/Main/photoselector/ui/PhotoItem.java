/*
 * One photo cell with an image and a checkbox, built from a layout inflated into this
 * LinearLayout. setImageDrawable binds a PhotoModel and loads its thumbnail, or a take-photo icon
 * for the path "takephoto". Ticking the box is checked against the static selection and limit in
 * PhotoSelectorActivity before the listener is told, and the model's checked flag then follows. A
 * long press reports the position set through setClickListener.
 */
package com.kp5000.Main.photoselector.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.R;

public class PhotoItem extends LinearLayout implements View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {

    private onItemClickListener clickListener;
    private ImageView imageView;
    private CheckBox checkBox;
    private boolean first;
    public  int position;
    public  interface onItemClickListener {
        void onItemLongClick(int pos);
    }
    public  interface onCarameItemCheckedListener{
        void cameraListener(View cameraBtn);
    }

    private onPhotoItemCheckedListener checkedListener;
    private PhotoItem(Context context) {
        super(context);
    }

    /**
     * Inflating with attachToRoot true adds the layout's children to this view, which has to
     * happen before findViewById can find the image and the checkbox.
     */
    public PhotoItem(Context context, onPhotoItemCheckedListener listener) {
        this(context);
        LayoutInflater.from(context).inflate(R.layout.layout_photoitem, this, true);
        this.checkedListener = listener;
        this.context=context;
        setOnLongClickListener(this);
        imageView = (ImageView) findViewById(R.id.iv_photo_lpsi);
        checkBox = (CheckBox) findViewById(R.id.cb_photo_lpsi);
        checkBox.setOnCheckedChangeListener(this);

    }

    private boolean selectionPending;
    private PhotoModel photoModel;
    private Context context;
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
        // Example: with maxPhotoCount 9 and 9 photos selected, ticking a tenth shows the limit
        // toast, unticks the box and returns; that untick re-enters here with isChecked false and
        // reaches the listener as an uncheck.
        if (PhotoSelectorActivity.selectedPhotos.size()>=PhotoSelectorActivity.maxPhotoCount&&isChecked){
            Toast.makeText(context,"最多选择"+PhotoSelectorActivity.maxPhotoCount+"张图片!", Toast.LENGTH_LONG).show();
            // A photo already in the selection still gets the toast, but it keeps its tick and
            // falls through to the model update without the listener being called.
            if (!PhotoSelectorActivity.selectedPhotos.contains(photoModel)){
                checkBox.setChecked(false);
                return;
            }
        }else{
            if (checkedListener != null) {
                checkedListener.onItemChecked(photoModel, buttonView, isChecked);
            }
        }

        // This runs on every path except the unticked refusal, where the setChecked(false) above
        // re-enters this method and has already left the model unchecked.
        photoModel.setChecked(isChecked);
    }

    public void setImageDrawable(final PhotoModel photoModel) {
        this.photoModel=photoModel;
        // A Handler built this way binds to the calling thread's Looper, so the caller needs one;
        // posting delays the load until the current message is done.
        Handler m = new Handler();
        m.post(new Runnable() {
            @Override
            public void run() {
                if ((photoModel.getOriginalPath()).equals("takephoto")) {
                    imageView.setImageResource(R.drawable.take_photo);
                }else {
                    Glide.with(context)
                            .load("file://"+photoModel.getOriginalPath())
                            .placeholder(R.drawable.ic_picture_loading)
                            .centerCrop()
                            .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);}

            }
        });
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Does nothing before a model is bound; after that, setChecked runs onCheckedChanged when
        // the state changes, so this path meets the same limit check as a tap.
        if (photoModel!=null){
        checkBox.setChecked(isSelected);
        selectionPending = false;}
    }

    public void setVisible(int visibility) {
        checkBox.setVisibility(visibility);
    }

    /**
     * onLongClick reports the position stored here, so it must be reset whenever the cell is bound
     * to another row.
     */
    public void setClickListener(onItemClickListener clickListener, int pos) {
        this.clickListener = clickListener;
        this.position = pos;
    }

    public void setFirst(boolean first){
        this.first = first;
    }

    public boolean getFirst(){
        return first;
    }

    public PhotoModel getPhotoModel(){
        return photoModel;
    }

    @Override
    public boolean onLongClick(View v) {
        if (clickListener != null) {
            clickListener.onItemLongClick(position);
        }
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }

    public interface onPhotoItemCheckedListener {
        void onItemChecked(PhotoModel photoModel, CompoundButton view, boolean isChecked);
    }
}
