/*
 * Shows a grid whose first cell is a camera entry, followed by the device's pictures as
 * PhotoSelectorDomain loads them in the background. Check changes from each PhotoItem land in the
 * static selectedPhotos list, which onCreate resets and the done button copies into the result.
 * The camera path inserts an empty MediaStore row, hands its uri to the camera app, then returns
 * the uri on success or deletes the row on cancel. maxPhotoCount and selectedPhotos are static, so
 * they are shared by everything that reads them while this screen is open.
 */
package com.kp5000.Main.photoselector.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.example.picture.model.PhotoModel;
import com.kp5000.Main.R;
import com.kp5000.Main.photoselector.domain.PhotoSelectorDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device ("key_max" at most, default 9), newest first, or takes one with
 * the camera (the grid's first cell). The result carries "type": "select" with the chosen
 * PhotoModels under "photos", or "camera" with the new picture's content uri under "photo".
 * Tapping a picture previews the album from it.
 */
public class PhotoSelectorActivity extends Activity implements PhotoItem.onPhotoItemCheckedListener {

    /** The album name under which the preview reloads every picture (PhotoSelectorDomain.getRecent). */
    public static final String RECENT_PHOTO = "最近照片";
    /**
     * Path of the placeholder model in cell 0; that cell gets View.GONE in getView.
     */
    private static final String TAKE_PHOTO = "takephoto";
    /**
     * Request code that onActivityResult matches to recognise the camera's answer.
     */
    private static final int REQUEST_CAMERA = 1;

    /** The pictures checked on the open screen; PhotoItem refuses more than maxPhotoCount. */
    public static ArrayList<PhotoModel> selectedPhotos = new ArrayList<>();
    /**
     * Overwritten from the "key_max" extra in each onCreate.
     */
    public static int maxPhotoCount = 9;

    public interface OnLocalReccentListener {
        void onPhotoLoaded(List<PhotoModel> photos);
    }

    private final List<PhotoModel> photos = new ArrayList<>();
    private PhotoAdapter adapter;
    private TextView doneView;
    /**
     * The MediaStore row made for the pending camera capture; null when no capture is pending.
     */
    private Uri cameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_selector);
        // Both statics are reset on each start, so an earlier screen's picks and limit don't carry
        // over.
        maxPhotoCount = getIntent().getIntExtra("key_max", 9);
        selectedPhotos = new ArrayList<>();
        ((TextView) findViewById(R.id.tv_title_ar)).setText(RECENT_PHOTO);
        findViewById(R.id.tv_back_ar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doneView = (TextView) findViewById(R.id.tv_done_ar);
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done does nothing while nothing is checked.
                if (!selectedPhotos.isEmpty()) {
                    Intent data = new Intent();
                    data.putExtra("type", "select");
                    // A new list is sent, so later changes to the static list do not alter the
                    // result.
                    data.putExtra("photos", new ArrayList<>(selectedPhotos));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
        // Shows "0/max" before anything is checked; it must run after doneView is found.
        updateDone();
        GridView gridView = (GridView) findViewById(R.id.gv_photos_ar);
        adapter = new PhotoAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cell 0 is the camera entry, so the preview gets position - 1 as the picture
                // index; for example, cell 3 opens picture 2.
                if (position == 0) {
                    takePhoto();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("album", RECENT_PHOTO);
                    bundle.putInt("position", position - 1);
                    startActivity(new Intent(PhotoSelectorActivity.this, PhotoPreviewActivity.class).putExtras(bundle));
                }
            }
        });
        new PhotoSelectorDomain(getApplicationContext()).getRecent(new OnLocalReccentListener() {
            @Override
            public void onPhotoLoaded(List<PhotoModel> list) {
                // Runs on the main thread; the camera placeholder goes back in at index 0 before
                // the pictures, so position - 1 stays the picture index.
                photos.clear();
                photos.add(new PhotoModel(TAKE_PHOTO));
                photos.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void takePhoto() {
        // The empty image row gives the camera a MediaStore target to write into; if insert
        // returns null, onActivityResult ignores the answer.
        cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, and any answer that arrives with no pending capture row.
        if (requestCode != REQUEST_CAMERA || cameraUri == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            Intent result = new Intent();
            result.putExtra("type", "camera");
            result.putExtra("photo", cameraUri.toString());
            setResult(RESULT_OK, result);
            finish();
        } else {
            // On a cancelled or failed capture the empty row is removed so no blank image entry is
            // left behind.
            getContentResolver().delete(cameraUri, null, null);
            cameraUri = null;
        }
    }

    @Override
    public void onItemChecked(PhotoModel photoModel, CompoundButton view, boolean isChecked) {
        if (isChecked) {
            // The contains check keeps a model, compared by equals, in the list only once even if
            // it is checked twice.
            if (!selectedPhotos.contains(photoModel)) {
                selectedPhotos.add(photoModel);
            }
        } else {
            selectedPhotos.remove(photoModel);
        }
        updateDone();
    }

    private void updateDone() {
        doneView.setText("完成(" + selectedPhotos.size() + "/" + maxPhotoCount + ")");
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public PhotoModel getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled PhotoItem when one is given; the activity serves as both its
            // context and its check listener.
            PhotoItem item = convertView instanceof PhotoItem ? (PhotoItem) convertView
                    : new PhotoItem(PhotoSelectorActivity.this, PhotoSelectorActivity.this);
            PhotoModel model = getItem(position);
            item.setImageDrawable(model);
            item.setVisible(position == 0 ? View.GONE : View.VISIBLE);
            // Check state is set again from selectedPhotos on every bind, because a recycled view
            // still shows the state of its previous cell.
            item.setSelected(selectedPhotos.contains(model));
            return item;
        }
    }
}
