// Stand-in for com.cjt2325.cameralibrary.JCameraView: the camera preview (android.hardware.Camera
// on a SurfaceView) with a capture button below: a tap takes a picture (captureSuccess), a long
// press records a video into the save path until released (recordSuccess with its first frame),
// as the features allow (257 picture, 258 video, 259 both). Left and right buttons report to
// their ClickListeners.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;

public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {
    public static final int BUTTON_STATE_ONLY_CAPTURE = 257;
    public static final int BUTTON_STATE_ONLY_RECORDER = 258;
    public static final int BUTTON_STATE_BOTH = 259;

    private final SurfaceView surface;
    private final TextView tip;
    private SurfaceHolder holder;
    private Camera camera;
    private MediaRecorder recorder;
    private String recordPath;
    private boolean resumed;
    private int features = BUTTON_STATE_BOTH;
    private int bitRate = 1600000;
    private String saveVideoPath;
    private ErrorListener errorListener;
    private JCameraListener cameraListener;
    private ClickListener leftClickListener;
    private ClickListener rightClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tip = new TextView(context);
        tip.setTextColor(Color.WHITE);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        tipParams.bottomMargin = (int) (130 * getResources().getDisplayMetrics().density);
        addView(tip, tipParams);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        TextView left = button("返回");
        left.setOnClickListener(v -> {
            if (leftClickListener != null) leftClickListener.onClick();
        });
        TextView capture = button("●");
        capture.setTextSize(48);
        capture.setOnClickListener(v -> takePicture());
        capture.setOnLongClickListener(v -> startRecord());
        capture.setOnTouchListener((v, e) -> {
            if ((e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) && recorder != null) {
                stopRecord();
                return true;
            }
            return false;
        });
        TextView right = button("");
        right.setOnClickListener(v -> {
            if (rightClickListener != null) rightClickListener.onClick();
        });
        buttons.addView(left, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(capture, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(right, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        LayoutParams bp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        bp.bottomMargin = (int) (30 * getResources().getDisplayMetrics().density);
        addView(buttons, bp);
    }

    private TextView button(String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setTextColor(Color.WHITE);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    public void setTip(String text) { tip.setText(text); }
    public void setFeatures(int features) { this.features = features; }
    public void setMediaQuality(int bitRate) { this.bitRate = bitRate; }
    public void setSaveVideoPath(String path) { saveVideoPath = path; }
    public void setErrorLisenter(ErrorListener l) { errorListener = l; }
    public void setJCameraLisenter(JCameraListener l) { cameraListener = l; }
    public void setLeftClickListener(ClickListener l) { leftClickListener = l; }
    public void setRightClickListener(ClickListener l) { rightClickListener = l; }

    /** Opens the camera and shows its preview. */
    public void onResume() {
        resumed = true;
        openCamera();
    }

    /** Stops any recording and releases the camera. */
    public void onPause() {
        resumed = false;
        if (recorder != null) stopRecord();
        releaseCamera();
    }

    private void openCamera() {
        if (camera != null || !resumed || holder == null) return;
        try {
            camera = Camera.open();
            if (camera == null) throw new RuntimeException("no camera");
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            if (errorListener != null) errorListener.onError();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (RuntimeException ignored) {
            }
            camera = null;
        }
    }

    private void takePicture() {
        if (camera == null || features == BUTTON_STATE_ONLY_RECORDER) return;
        try {
            camera.takePicture(null, null, (data, cam) -> {
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                // The picture goes to captureSuccess at once; the library first shows it with
                // cancel and confirm buttons and reports only after confirm.
                if (bitmap != null && cameraListener != null) cameraListener.captureSuccess(bitmap);
                try {
                    cam.startPreview();
                } catch (RuntimeException ignored) {
                }
            });
        } catch (RuntimeException e) {
            if (errorListener != null) errorListener.onError();
        }
    }

    /**
     * Recording has no length limits here; the library's capture button stops at its duration (ten
     * seconds by default) and discards recordings that are too short.
     */
    private boolean startRecord() {
        if (camera == null || features == BUTTON_STATE_ONLY_CAPTURE) return false;
        File dir = new File(saveVideoPath != null ? saveVideoPath : getContext().getCacheDir().getPath());
        if (!dir.exists()) dir.mkdirs();
        recordPath = new File(dir, "video_" + System.currentTimeMillis() + ".mp4").getPath();
        try {
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoEncodingBitRate(bitRate);
            recorder.setOrientationHint(90);
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
            tip.setText("录制中...");
            return true;
        } catch (Exception e) {
            if (recorder != null) recorder.release();
            recorder = null;
            try {
                camera.lock();
            } catch (RuntimeException ignored) {
            }
            if (errorListener != null) errorListener.AudioPermissionError();
            return false;
        }
    }

    private void stopRecord() {
        MediaRecorder r = recorder;
        recorder = null;
        boolean ok = true;
        try {
            r.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        r.release();
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException ignored) {
            }
        }
        tip.setText("");
        if (!ok) return;
        Bitmap firstFrame = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(recordPath);
            firstFrame = mmr.getFrameAtTime(0);
        } catch (RuntimeException ignored) {
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
        // As with pictures, the library plays the recording back and calls recordSuccess only
        // after confirm; here it is called right away.
        if (cameraListener != null) cameraListener.recordSuccess(recordPath, firstFrame);
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        holder = h;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        holder = null;
        releaseCamera();
    }
}
