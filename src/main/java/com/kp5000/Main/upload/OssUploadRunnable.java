/*
 * Runs one OSS upload for a PhotoUpload record and reports what happens to a Handler as message
 * codes. run sends 4097 and then starts one of two uploads into the ehome-family-album bucket: a
 * single put for resourceType 1, or a resumable upload for resourceType 2. It keeps the returned
 * task so that cancelUpload and pauseUpload can stop it. The SDK callbacks turn progress into 4098
 * messages that carry currentLength and totalLength, success into 4103 and failure into 4104. The
 * Handler is the only way results leave this class, so its owner decides what each code means.
 */
package com.kp5000.Main.upload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.kp5000.Main.db.model.PhotoUpload;
import com.kp5000.Main.utils.OssUtils;

/**
 * OSS线程类
 *
 */
public class OssUploadRunnable implements Runnable{

    private PhotoUpload photoUpload;
    private Handler handler;
    /**
     * Set only by run, so it stays null until run has started a task; a cancel or pause before
     * that point only sends its message.
     */
    private OSSAsyncTask uploadTask;

    public OssUploadRunnable(PhotoUpload photoUpload,Handler handler){
        this.photoUpload=photoUpload;
        this.handler=handler;
    }

    @Override
    public void run() {
        if(photoUpload!=null){
            notifyStart();
            // A resourceType other than 1 or 2 starts no upload, and the start message has already
            // gone out by then.
            if(photoUpload.resourceType == 1){//图片
                uploadTask = OssUtils.asyncUploadFile("ehome-family-album", photoUpload.path, photoUpload.fileName, photoProgressCallback ,photoCompletedCallback);
            } else if(photoUpload.resourceType == 2){ //视频
                uploadTask = OssUtils.resumableUploadFile("ehome-family-album", photoUpload.path, photoUpload.fileName, resumableProgressCallback , resumableCompletedCallback);
            }
        }
    }

    /**
     * 图片上传进度回调
     */
    private OSSProgressCallback<PutObjectRequest> photoProgressCallback = new OSSProgressCallback<PutObjectRequest>() {
        @Override
        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            // Once the reported total is larger than 21966080, the upload is cancelled instead of
            // reporting progress, and cancelUpload sends 4104 itself.
            if(totalSize > 21966080L){
                cancelUpload();
            }else{
                sendProgress(currentSize,totalSize);
            }
        }
    };

    /**
     * 图片上传结果回调
     */
    private OSSCompletedCallback<PutObjectRequest,PutObjectResult> photoCompletedCallback = new OSSCompletedCallback<PutObjectRequest,PutObjectResult>() {
        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            Log.d("PutObject", "UploadSuccess");
            Log.d("ETag", result.getETag());
            Log.d("RequestId", result.getRequestId());
            Message message=Message.obtain();
            // Success carries no payload. UploadManager builds a separate Handler for each upload,
            // so the receiver already knows which upload this message is about.
            message.what=4103;
            handler.sendMessage(message);
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            if (clientException != null) {
                // 本地异常如网络异常等
                clientException.printStackTrace();
            }
            if (serviceException != null) {
                // 服务异常
                Log.e("ErrorCode", serviceException.getErrorCode());
                Log.e("RequestId", serviceException.getRequestId());
                Log.e("HostId", serviceException.getHostId());
                Log.e("RawMessage", serviceException.getRawMessage());
            }
            // Either exception may be null. Whatever the cause, the failure reaches the receiver
            // as the same bare 4104 message.
            notifyFailed();
        }
    };


    /**
     * 视频上传进度回调
     */
    private OSSProgressCallback<ResumableUploadRequest> resumableProgressCallback = new OSSProgressCallback<ResumableUploadRequest>() {
        @Override
        public void onProgress(ResumableUploadRequest request, long currentSize, long totalSize) {
            // Videos are not checked against the size limit that the photo progress callback
            // applies.
            sendProgress(currentSize,totalSize);
        }
    };

    /**
     * 视频上传结果回调
     */
    private OSSCompletedCallback<ResumableUploadRequest,ResumableUploadResult> resumableCompletedCallback = new OSSCompletedCallback<ResumableUploadRequest,ResumableUploadResult>() {
        @Override
        public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
            Log.d("resumableUpload","success!");
            Message message=Message.obtain();
            message.what=4103;
            handler.sendMessage(message);
        }

        @Override
        public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
            if (clientException != null) {
                clientException.printStackTrace();
            }
            if (serviceException != null) {
                serviceException.printStackTrace();
            }
            notifyFailed();
        }
    };


    /**
     * This runs before any upload is submitted, so the receiver gets 4097 even when resourceType
     * matches neither branch.
     */
    private void notifyStart(){
        Message message=Message.obtain();
        message.what=4097;
        handler.sendMessage(message);
    }

    /**
     * This is called from SDK callback threads. sendMessage hands the message over to the
     * Handler's own Looper, where the receiver reads the sizes under the keys currentLength and
     * totalLength.
     */
    public void sendProgress(long currentSize,long totalSize){
        Message message=Message.obtain();
        message.what=4098;
        Bundle bundle=new Bundle();
        bundle.putLong("currentLength",currentSize);
        bundle.putLong("totalLength",totalSize);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void notifyFailed(){
        Message message=Message.obtain();
        message.what=4104;
        handler.sendMessage(message);
    }

    /**
     * Sends 4104 even when no task exists, so a cancel reaches the receiver with the same code as
     * a failure.
     */
    public void cancelUpload(){
        if(uploadTask!=null){
            uploadTask.cancel();
        }
        handler.sendEmptyMessage(4104);
    }

    /**
     * Stops the task in the same way as cancelUpload. Only the code that is sent differs, so the
     * receiver alone can tell a pause from a cancel.
     */
    public void pauseUpload(){
        if(uploadTask!=null){
            uploadTask.cancel();
        }
        handler.sendEmptyMessage(4112);
    }
}
