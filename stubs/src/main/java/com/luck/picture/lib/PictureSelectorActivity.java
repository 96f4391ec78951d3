// Stand-in for com.luck.picture.lib.PictureSelectorActivity (2.2-era fork): the picker screen.
// Gallery mode lists the device's media (MediaStore, newest first) in a grid, lets the user tick
// up to the maximum and returns the ticked ones (PictureSelector.obtainMultipleResult reads them);
// camera mode takes a picture with the system camera and returns it; preview mode pages through
// a list of pictures; video mode plays one video. Also the helper createTemporalFileFrom.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.photoview.PhotoView;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorActivity extends Activity {
    static final String EXTRA_MODE = "stub_mode";
    static final String EXTRA_MIME = "stub_mime";
    static final String EXTRA_MAX = "stub_max";
    static final String EXTRA_MIN = "stub_min";
    static final String EXTRA_SPAN = "stub_span";
    static final String EXTRA_VIDEO_MAX_SECOND = "stub_video_max_second";
    static final String EXTRA_MEDIA = "stub_media";
    static final String EXTRA_POSITION = "stub_position";
    static final String EXTRA_PATH = "stub_path";
    static final int MODE_GALLERY = 0;
    static final int MODE_CAMERA = 1;
    static final int MODE_PREVIEW = 2;
    static final int MODE_VIDEO = 3;
    private static final int REQUEST_CAMERA = 909;

    private final List<LocalMedia> all = new ArrayList<>();
    private final ArrayList<LocalMedia> selected = new ArrayList<>();
    private int max;
    private int min;
    private Button done;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        switch (in.getIntExtra(EXTRA_MODE, MODE_GALLERY)) {
            case MODE_CAMERA:
                try {
                    // Camera mode always starts a still-picture capture, whatever mime type was
                    // asked for, and gives the camera no EXTRA_OUTPUT file; the real library
                    // records a video for a video type and hands the camera an output file.
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                } catch (ActivityNotFoundException e) {
                    finish();
                }
                break;
            case MODE_PREVIEW:
                showPreview((List<LocalMedia>) in.getSerializableExtra(EXTRA_MEDIA), in.getIntExtra(EXTRA_POSITION, 0));
                break;
            case MODE_VIDEO:
                VideoView video = new VideoView(this);
                video.setMediaController(new MediaController(this));
                setContentView(video);
                String path = in.getStringExtra(EXTRA_PATH);
                if (path != null) {
                    video.setVideoPath(path);
                    video.start();
                }
                break;
            default:
                showGallery(in);
        }
    }

    // ---- gallery ----

    @SuppressWarnings("unchecked")
    private void showGallery(Intent in) {
        max = Math.max(1, in.getIntExtra(EXTRA_MAX, 9));
        min = in.getIntExtra(EXTRA_MIN, 0);
        int videoMaxSecond = in.getIntExtra(EXTRA_VIDEO_MAX_SECOND, 0);
        List<LocalMedia> pre = (List<LocalMedia>) in.getSerializableExtra(EXTRA_MEDIA);
        loadMedia(in.getIntExtra(EXTRA_MIME, PictureMimeType.ofAll()), videoMaxSecond);
        if (pre != null) {
            for (LocalMedia p : pre) {
                for (LocalMedia m : all) {
                    if (m.getPath() != null && m.getPath().equals(p.getPath()) && selected.size() < max) {
                        m.setChecked(true);
                        selected.add(m);
                    }
                }
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.DKGRAY);
        TextView back = new TextView(this);
        back.setText("取消");
        back.setTextColor(Color.WHITE);
        back.setPadding(30, 30, 30, 30);
        back.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        bar.addView(back, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        done = new Button(this);
        done.setOnClickListener(v -> finishWithSelection());
        bar.addView(done);
        root.addView(bar);

        final int span = Math.max(1, in.getIntExtra(EXTRA_SPAN, 4));
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, span));
        grid.setAdapter(new GridAdapter(getResources().getDisplayMetrics().widthPixels / span));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (all.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("没有找到图片或视频");
            empty.setGravity(Gravity.CENTER);
            root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        setContentView(root);
        updateDone();
    }

    private void loadMedia(int mimeType, int videoMaxSecond) {
        Uri uri = MediaStore.Files.getContentUri("external");
        String selection;
        if (mimeType == PictureConfig.TYPE_IMAGE) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        } else if (mimeType == PictureConfig.TYPE_VIDEO) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        } else if (mimeType == PictureConfig.TYPE_AUDIO) {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
        } else {
            selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    + "," + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
        }
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, "duration"};
        Cursor c = null;
        try {
            c = getContentResolver().query(uri, projection, selection, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                String mime = c.getString(1);
                if (path == null) continue;
                if (mime == null) mime = PictureMimeType.fileToType(new File(path));
                long duration = c.isNull(4) ? 0 : c.getLong(4);
                if (videoMaxSecond > 0 && PictureMimeType.isVideo(mime) && duration > videoMaxSecond * 1000L) continue;
                LocalMedia m = new LocalMedia(path, duration, PictureMimeType.isPictureType(mime), mime, c.getInt(2), c.getInt(3));
                m.setPosition(all.size());
                all.add(m);
            }
        } catch (RuntimeException e) {
            // no readable media store (permission refused): the list stays empty
        } finally {
            if (c != null) c.close();
        }
    }

    private void toggle(LocalMedia m, int position, RecyclerView.Adapter<?> adapter) {
        if (max == 1) {
            selected.clear();
            selected.add(m);
            finishWithSelection();
            return;
        }
        if (m.isChecked()) {
            m.setChecked(false);
            selected.remove(m);
        } else if (selected.size() < max) {
            m.setChecked(true);
            selected.add(m);
        } else {
            Toast.makeText(this, "你最多可以选择" + max + "个", Toast.LENGTH_SHORT).show();
        }
        for (int i = 0; i < selected.size(); i++) selected.get(i).setNum(i + 1);
        adapter.notifyItemChanged(position);
        updateDone();
    }

    private void updateDone() {
        done.setText("完成(" + selected.size() + "/" + max + ")");
        done.setEnabled(selected.size() >= Math.max(1, min));
    }

    private void finishWithSelection() {
        Intent data = new Intent();
        data.putExtra(PictureConfig.EXTRA_RESULT_SELECTION, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    private class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int size;

        GridAdapter(int size) {
            this.size = size;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout cell = new FrameLayout(parent.getContext());
            cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView check = new TextView(parent.getContext());
            check.setTextColor(Color.WHITE);
            check.setPadding(12, 6, 12, 6);
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
            return new RecyclerView.ViewHolder(cell) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            final LocalMedia m = all.get(position);
            FrameLayout cell = (FrameLayout) holder.itemView;
            ImageView image = (ImageView) cell.getChildAt(0);
            TextView check = (TextView) cell.getChildAt(1);
            Glide.with(image).load(new File(m.getPath())).into(image);
            check.setText(m.isChecked() ? String.valueOf(m.getNum()) : "○");
            check.setBackgroundColor(m.isChecked() ? 0xFF3CB371 : 0x66000000);
            cell.setOnClickListener(v -> toggle(m, holder.getAdapterPosition(), GridAdapter.this));
        }

        @Override
        public int getItemCount() {
            return all.size();
        }
    }

    // ---- camera ----

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) return;
        // With no output file the camera app returns only a small thumbnail Bitmap in the "data"
        // extra, so what gets saved here is that thumbnail as a JPEG at quality 90, not the
        // full-size photo the real library keeps.
        Bitmap bitmap = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String path = PictureFileUtils.createDir(this, System.currentTimeMillis() + ".jpg", null);
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        selected.add(new LocalMedia(path, 0, PictureConfig.TYPE_IMAGE, "image/jpeg", bitmap.getWidth(), bitmap.getHeight()));
        finishWithSelection();
    }

    // ---- preview ----

    private void showPreview(final List<LocalMedia> medias, int position) {
        final List<LocalMedia> list = medias == null ? new ArrayList<LocalMedia>() : medias;
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(Color.BLACK);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int i) {
                PhotoView view = new PhotoView(container.getContext());
                LocalMedia m = list.get(i);
                String path = m.getCompressPath() != null ? m.getCompressPath()
                        : m.getPath() != null ? m.getPath() : m.getNew_url();
                Glide.with(view).load(path).into(view);
                view.setOnClickListener(v -> finish());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int i, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(position);
        setContentView(pager);
    }

    /** Copies the stream into a file of that name in the cache directory. */
    public static File createTemporalFileFrom(Context context, InputStream inputStream, String fileName) throws IOException {
        File file = new File(context.getCacheDir(), fileName != null ? fileName : String.valueOf(System.currentTimeMillis()));
        if (inputStream == null) return file;
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = inputStream.read(buffer)) != -1) out.write(buffer, 0, n);
        }
        return file;
    }
}
