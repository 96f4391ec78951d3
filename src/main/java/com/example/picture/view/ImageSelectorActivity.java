/*
 * Runs a grid picker for device media. onCreate reads the launch extras, seeds the selection from
 * the PhotoModels passed in and sets up a four-column grid; once the storage permission is held,
 * MediaStore is queried on a worker thread and the result is swapped into images on the main
 * thread. Ticks go through toggle, which enforces separate picture and video limits in video mode.
 * A tap returns at once, opens ImagePreviewActivity (whose result replaces the selection) or
 * ticks. Every exit that returns media goes through finishWith, and the preview activity reads the
 * static mediaList and previewMedia.
 */
package com.example.picture.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.picture.model.LocalMedia;
import com.example.picture.model.PhotoModel;
import com.example.picture.utils.GridSpacingItemDecoration;
import com.example.picture.utils.ScreenUtils;
import com.example.picture.utils.ToastUtil;
import com.kp5000.Main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the device's pictures (and, when started with startWithVideo, its videos) newest first
 * from MediaStore, lets the user pick up to the given number, and returns them to the starting
 * activity under request code 66 as "outputList", an ArrayList of PhotoModel whose length is its
 * place in the list. Mode 1 picks one item with a tap; mode 2 ticks items and returns them with
 * done. A camera cell comes first when asked for.
 */
public class ImageSelectorActivity extends FragmentActivity {

    /**
     * Request code under which start and startWithVideo launch this activity, so the caller
     * matches its result by it.
     */
    public static final int REQUEST_IMAGE = 66;
    public static final int REQUEST_CAMERA = 67;
    /**
     * onActivityResult handles results under this code by reading outputList, isDone and index
     * from them.
     */
    public static final int REQUEST_PREVIEW = 68;
    private static final int REQUEST_PERMISSION = 69;

    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTIPLE = 2;

    /** The media on show, for ImagePreviewActivity's index lookup. */
    public static List<LocalMedia> mediaList = new ArrayList<>();
    /** The media that ImagePreviewActivity pages through. */
    public static List<LocalMedia> previewMedia = new ArrayList<>();

    /**
     * The limit for pictures only when withVideo is set, and for all items otherwise. onCreate
     * forces it to at least 1.
     */
    private int maxSelectNum;
    /**
     * Read only in video mode, where the default 0 means no video can be ticked.
     */
    private int maxVideoNum;
    private int mode;
    private boolean showCamera;
    private boolean enablePreview;
    private boolean withVideo;

    /**
     * Backing list of the grid. Only the main thread changes it, and mediaList is made to point at
     * this same instance.
     */
    private final List<LocalMedia> images = new ArrayList<>();
    /**
     * Kept in tick order, which becomes each result's length. Items are matched by path through
     * indexOfSelected.
     */
    private final List<LocalMedia> selected = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView doneText;
    private TextView previewText;
    private MediaAdapter adapter;

    /**
     * Launches with the given limit and mode, and the selected list seeds the ticks. Video stays
     * off because withVideo is not put in the extras.
     */
    public static void start(Activity activity, int maxSelectNum, int mode, boolean showCamera,
                             boolean enablePreview, boolean enableCrop, ArrayList<PhotoModel> selected) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("maxSelectNum", maxSelectNum);
        intent.putExtra("mode", mode);
        intent.putExtra("showCamera", showCamera);
        intent.putExtra("enablePreview", enablePreview);
        intent.putExtra("selected", selected);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * Always uses multiple mode with the camera cell and preview. photoMaxSelCnt and
     * videoMaxSelCnt are separate limits, and their sum is the total shown on the done button.
     */
    public static void startWithVideo(Activity activity, int photoMaxSelCnt, int videoMaxSelCnt, ArrayList<PhotoModel> selected) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("maxSelectNum", photoMaxSelCnt);
        intent.putExtra("maxVideoNum", videoMaxSelCnt);
        intent.putExtra("mode", MODE_MULTIPLE);
        intent.putExtra("showCamera", true);
        intent.putExtra("enablePreview", true);
        intent.putExtra("withVideo", true);
        intent.putExtra("selected", selected);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_selector);
        ToastUtil.init(this);
        Intent intent = getIntent();
        // A missing extra gives 9, and zero or a negative value becomes 1, so at least one picture
        // can always be ticked.
        maxSelectNum = Math.max(1, intent.getIntExtra("maxSelectNum", 9));
        maxVideoNum = intent.getIntExtra("maxVideoNum", 0);
        mode = intent.getIntExtra("mode", MODE_MULTIPLE);
        showCamera = intent.getBooleanExtra("showCamera", true);
        enablePreview = intent.getBooleanExtra("enablePreview", true);
        withVideo = intent.getBooleanExtra("withVideo", false);
        // Entries without a path are dropped. The copies carry only path and duration, so an item
        // returned untouched comes back with width and height 0.
        ArrayList<PhotoModel> initial = (ArrayList<PhotoModel>) intent.getSerializableExtra("selected");
        if (initial != null) {
            for (PhotoModel p : initial) {
                if (p != null && p.getOriginalPath() != null) {
                    selected.add(new LocalMedia(p.getOriginalPath(), 0L, p.getDuration()));
                }
            }
        }

        ((TextView) findViewById(R.id.image_selector_title)).setText(withVideo ? "图片和视频" : "图片");
        findViewById(R.id.image_selector_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        doneText = (TextView) findViewById(R.id.image_selector_done);
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        previewText = (TextView) findViewById(R.id.image_selector_preview);
        previewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previews the ticked items. previewMedia gets a copy of selected, so later ticks
                // do not change it, and paging starts at 0.
                if (!selected.isEmpty()) {
                    previewMedia = new ArrayList<>(selected);
                    ImagePreviewActivity.start(ImageSelectorActivity.this, new ArrayList<>(selected), totalMax(), 0);
                }
            }
        });
        // In single mode a tap returns at once, so the done and preview buttons have no use and
        // are hidden.
        if (mode == MODE_SINGLE) {
            doneText.setVisibility(View.GONE);
            previewText.setVisibility(View.GONE);
        }

        recyclerView = (RecyclerView) findViewById(R.id.image_selector_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The four columns here must match the quarter-width cells made in onCreateViewHolder. The
        // 2dp gaps leave no outer edge.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, ScreenUtils.dip2px(this, 2), false));
        adapter = new MediaAdapter();
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is set, so the done text already counts any preselected items
        // before media loads.
        updateDone();

        // Without read access nothing is queried until onRequestPermissionsResult grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadMedia();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any showing toast and drops ToastUtil's static context along with this screen.
        ToastUtil.release();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Only the first result is checked, since only one permission was asked for. A denial
            // leaves the grid showing just the camera cell, if there is one.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadMedia();
            } else {
                ToastUtil.show("没有读取相册的权限");
            }
        }
    }

    /** Reads the media off the main thread, then shows it. */
    private void loadMedia() {
        new Thread() {
            @Override
            public void run() {
                // Filled on the worker thread and handed over whole, so the adapter never sees a
                // half-filled images list.
                final List<LocalMedia> found = new ArrayList<>();
                queryImages(found);
                // Images and videos each come back newest first, but joined they are not, so the
                // merged list is sorted by DATE_ADDED descending. Picture-only lists skip this
                // because the query already orders them.
                if (withVideo) {
                    queryVideos(ImageSelectorActivity.this, found);
                    Collections.sort(found, new Comparator<LocalMedia>() {
                        @Override
                        public int compare(LocalMedia a, LocalMedia b) {
                            return Long.compare(b.getLastUpdateAt(), a.getLastUpdateAt());
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        images.clear();
                        images.addAll(found);
                        // mediaList becomes the same list object as images, not a copy, so it
                        // follows later reloads.
                        mediaList = images;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    private void queryImages(List<LocalMedia> out) {
        // The cursor is read by index in this projection's order: path, date added, width, height.
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                String path = c.getString(0);
                // Rows without a file path are skipped, because loading and matching both use the
                // path.
                if (path == null) {
                    continue;
                }
                LocalMedia media = new LocalMedia(path, c.getLong(1), 0L);
                media.setSize(c.getInt(2), c.getInt(3));
                out.add(media);
            }
        } finally {
            c.close();
        }
    }

    /** Adds the device's videos (those with a path and a duration) to out, newest first. */
    public static void queryVideos(Context context, List<LocalMedia> out) {
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
        Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                String path = c.getString(0);
                long duration = c.getLong(2);
                // A video with zero duration would be treated as a picture everywhere else, since
                // only a duration above zero marks a video, so such rows are skipped.
                if (path == null || duration <= 0) {
                    continue;
                }
                LocalMedia media = new LocalMedia(path, c.getLong(1), duration);
                media.setSize(c.getInt(3), c.getInt(4));
                out.add(media);
            }
        } finally {
            c.close();
        }
    }

    /**
     * Example: startWithVideo with 9 pictures and 1 video gives 10, while start alone uses
     * maxSelectNum.
     */
    private int totalMax() {
        return withVideo ? maxSelectNum + maxVideoNum : maxSelectNum;
    }

    private int indexOfSelected(LocalMedia media) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getPath().equals(media.getPath())) {
                return i;
            }
        }
        return -1;
    }

    /** Ticks or unticks an item; false when the limit for its kind is reached. */
    private boolean toggle(LocalMedia media) {
        // Unticking is always allowed and never checks a limit.
        int index = indexOfSelected(media);
        if (index >= 0) {
            selected.remove(index);
            updateDone();
            return true;
        }
        int videos = 0;
        for (LocalMedia m : selected) {
            if (m.getDuration() > 0) {
                videos++;
            }
        }
        boolean isVideo = media.getDuration() > 0;
        // Example in video mode with limits 9 and 1 and a selection of 3 pictures and 1 video.
        // Another video has count 1 against limit 1 and is refused with a toast. A picture has
        // count 3 against 9 and is added. Without video mode, all items share maxSelectNum.
        int limit = withVideo ? (isVideo ? maxVideoNum : maxSelectNum) : maxSelectNum;
        int count = withVideo ? (isVideo ? videos : selected.size() - videos) : selected.size();
        if (count >= limit) {
            ToastUtil.show(getString(R.string.message_max_num, limit));
            return false;
        }
        selected.add(media);
        updateDone();
        return true;
    }

    private void updateDone() {
        // Done and preview are enabled only when something is ticked. The done text then shows the
        // count against totalMax().
        boolean enable = !selected.isEmpty();
        doneText.setEnabled(enable);
        previewText.setEnabled(enable);
        if (enable) {
            doneText.setText(getString(R.string.done_num, selected.size(), totalMax()));
        } else {
            doneText.setText(R.string.done);
        }
    }

    private void finishWith(List<LocalMedia> chosen) {
        ArrayList<PhotoModel> outputList = new ArrayList<>();
        for (int i = 0; i < chosen.size(); i++) {
            LocalMedia media = chosen.get(i);
            // length carries the item's place in chosen, starting at 0. The size comes from the
            // MediaStore row or the camera bitmap.
            PhotoModel model = new PhotoModel(media.getPath(), i, media.getWidth(), media.getHeight());
            model.setDuration(media.getDuration());
            model.setMarster(isMaster(media));
            outputList.add(model);
        }
        Intent data = new Intent();
        data.putExtra("outputList", outputList);
        setResult(RESULT_OK, data);
        finish();
    }

    /** The preview sets "original picture" on every item it shows at once; any of them carries it. */
    private static boolean isMaster(LocalMedia media) {
        // The item's own flag wins. Otherwise the first previewMedia entry with the same path
        // decides, and items not in previewMedia count as not original.
        if (media.isRrturnMaster()) {
            return true;
        }
        for (LocalMedia m : previewMedia) {
            if (m.getPath().equals(media.getPath())) {
                return m.isRrturnMaster();
            }
        }
        return false;
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app to handle the capture intent, startActivityForResult would throw, so a toast
        // is shown instead.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtil.show("没有可用的相机");
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without an output file, the capture app returns only a small Bitmap under the extra
        // named data, and that bitmap is what gets saved.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Object shot = data.getExtras().get("data");
            if (shot instanceof Bitmap) {
                File file = saveShot((Bitmap) shot);
                if (file != null) {
                    // Dated in seconds, the same unit as MediaStore's DATE_ADDED. The shot is not
                    // added to images.
                    LocalMedia media = new LocalMedia(file.getAbsolutePath(), System.currentTimeMillis() / 1000, 0L);
                    media.setSize(((Bitmap) shot).getWidth(), ((Bitmap) shot).getHeight());
                    // In multiple mode the shot is ticked like any item. If its kind is at the
                    // limit, toggle refuses, and the screen stays open with the file already
                    // saved.
                    if (mode != MODE_SINGLE && !toggle(media)) {
                        return;
                    }
                    // A copy: single mode returns only the shot, and multiple mode returns the
                    // whole selection with the shot last.
                    List<LocalMedia> chosen = new ArrayList<>(mode == MODE_SINGLE ? new ArrayList<LocalMedia>() : selected);
                    if (mode == MODE_SINGLE) {
                        chosen.add(media);
                    }
                    finishWith(chosen);
                }
            }
        } else if (requestCode == REQUEST_PREVIEW && resultCode == RESULT_OK && data != null) {
            // The preview's own selection replaces this one, and isDone ends the picker with it at
            // once.
            List<LocalMedia> back = (List<LocalMedia>) data.getSerializableExtra("outputList");
            if (back != null) {
                selected.clear();
                selected.addAll(back);
            }
            if (data.getBooleanExtra("isDone", false)) {
                finishWith(selected);
                return;
            }
            updateDone();
            adapter.notifyDataSetChanged();
            // The preview's index is a place in images, and the camera cell shifts it. Index 5
            // with the camera shown scrolls to grid position 6, and an index past the end is
            // ignored.
            int index = data.getIntExtra("index", 0) + (showCamera ? 1 : 0);
            if (index < adapter.getItemCount()) {
                recyclerView.scrollToPosition(index);
            }
        }
    }

    private File saveShot(Bitmap bitmap) {
        // Uses the app-specific pictures folder when external storage is available, and internal
        // files otherwise.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Saved as JPEG at quality 90, with the stream closed in finally. An IOException
                // from opening or closing shows a toast and returns null.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file;
        } catch (IOException e) {
            ToastUtil.show("照片保存失败");
            return null;
        }
    }

    /**
     * Gives minutes and seconds from milliseconds, with no hour part: 75000 gives 1:15 and 3725000
     * gives 62:05.
     */
    private static String formatDuration(long ms) {
        long s = ms / 1000;
        return String.format("%d:%02d", s / 60, s % 60);
    }

    private class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> {

        @Override
        public int getItemCount() {
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_selector, parent, false);
            // Cells are square, a quarter of the grid's width. Before the grid is measured, a
            // quarter of the screen width is used.
            int side = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth() / 4 : ScreenUtils.getScreenWidth(parent.getContext()) / 4;
            view.getLayoutParams().height = side;
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(final Holder holder, int position) {
            // Holders are reused, so each branch sets every child's visibility and the click
            // listener again.
            if (showCamera && position == 0) {
                holder.camera.setVisibility(View.VISIBLE);
                holder.thumb.setVisibility(View.GONE);
                holder.check.setVisibility(View.GONE);
                holder.duration.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera();
                    }
                });
                return;
            }
            // Subtracting the camera cell from the grid position gives the index into images.
            final int index = showCamera ? position - 1 : position;
            final LocalMedia media = images.get(index);
            holder.camera.setVisibility(View.GONE);
            holder.thumb.setVisibility(View.VISIBLE);
            Glide.with(ImageSelectorActivity.this).load(new File(media.getPath())).centerCrop().into(holder.thumb);
            if (media.getDuration() > 0) {
                holder.duration.setVisibility(View.VISIBLE);
                holder.duration.setText(formatDuration(media.getDuration()));
            } else {
                holder.duration.setVisibility(View.GONE);
            }
            holder.check.setVisibility(mode == MODE_SINGLE ? View.GONE : View.VISIBLE);
            holder.check.setChecked(indexOfSelected(media) >= 0);
            // The checkbox flips itself on tap. Reading indexOfSelected afterwards resets it when
            // toggle refused the tick.
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(media);
                    holder.check.setChecked(indexOfSelected(media) >= 0);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == MODE_SINGLE) {
                        List<LocalMedia> one = new ArrayList<>();
                        one.add(media);
                        finishWith(one);
                    } else if (enablePreview) {
                        // previewMedia is set to images itself, not a copy, and the index passed
                        // is the tapped item's place in images.
                        previewMedia = images;
                        ImagePreviewActivity.start(ImageSelectorActivity.this, new ArrayList<>(selected), totalMax(), index);
                    } else {
                        toggle(media);
                        holder.check.setChecked(indexOfSelected(media) >= 0);
                    }
                }
            });
        }

        class Holder extends RecyclerView.ViewHolder {
            final ImageView thumb;
            final TextView camera;
            final CheckBox check;
            final TextView duration;

            Holder(View view) {
                super(view);
                thumb = (ImageView) view.findViewById(R.id.image_selector_thumb);
                camera = (TextView) view.findViewById(R.id.image_selector_camera);
                check = (CheckBox) view.findViewById(R.id.image_selector_check);
                duration = (TextView) view.findViewById(R.id.image_selector_duration);
            }
        }
    }
}
