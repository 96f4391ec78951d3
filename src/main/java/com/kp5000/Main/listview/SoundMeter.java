/*
 * Records microphone audio to a file and reports a smoothed loudness level. Call startRecord, poll
 * smoothAmplitude while recording, then stopRecord; the single recorder field is shared state and
 * is non-null only while recording.
 */
package com.kp5000.Main.listview;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.kp5000.Main.utils.AppToast;

import java.io.File;
import java.io.IOException;

public class SoundMeter {

    private MediaRecorder recorder = null;
    private double smoothedAmplitude = 0;

    /**
     * Returns false if storage is unmounted or a recording already runs.
     */
    public boolean startRecord(File fileName) {
        boolean result = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (recorder == null) {
                try {
                    recorder = new MediaRecorder();
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    recorder.setOutputFile(fileName.getAbsolutePath());
                    recorder.prepare();
                    recorder.start();
                    // Resets smoothing so a new recording doesn't start from the previous level.
                    smoothedAmplitude = 0;
                    result = true;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    Log.e("voicelog","error",e);
                } catch (SecurityException e) {
                    AppToast.showShort("请去系统设置中开启录音权限！");
                } finally {
                    // Any failure, including uncaught runtime exceptions, releases the half-built
                    // recorder so a later call can retry.
                    if (!result && recorder != null) {
                        recorder.release();
                        recorder = null;
                    }
                }
            }
        }
        return result;
    }

    public void stopRecord() {
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            recorder.setPreviewDisplay(null);
            try {
                // stop() can throw if nothing was captured; release still runs below.
                recorder.stop();
            } catch (IllegalStateException e) {
                Log.w("voicelog", "stopRecord", e);
            } catch (RuntimeException e) {
                Log.w("voicelog", "stopRecord", e);
            } catch (Exception e) {
                Log.w("voicelog", "stopRecord", e);
            }
            recorder.release();
            recorder = null;
        }
    }


    public double getAmplitude() {
        if (recorder != null) {
            // getMaxAmplitude reports the peak since the previous call, so each poll reads a fresh
            // window; a peak of 5400 yields 2.0.
            return (recorder.getMaxAmplitude() / 2700.0);
        } else {
            return 0;
        }
    }

    public double smoothAmplitude() {
        // Exponential smoothing: previous 1.0 and new 2.0 give 1.6; after recording stops, the
        // level shrinks by a factor of 0.4 per call.
        double amp = 0.6 * getAmplitude() + 0.4
                * smoothedAmplitude;
        smoothedAmplitude = amp;
        return smoothedAmplitude;
    }

}
