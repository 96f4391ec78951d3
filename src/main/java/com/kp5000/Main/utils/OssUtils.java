/*
 * Uploads local files to OSS through the shared App.ossClient. uploadFile does a blocking put with
 * a content MD5 and an Authorization entry signed through InfoAPI. asyncUploadFile and
 * resumableUploadFile return tasks whose outcome reaches the caller's callbacks. The resumable
 * upload keeps its progress records under a directory on external storage. generateUniqueName
 * builds object names from the time, a random number and the member id.
 */
package com.kp5000.Main.utils;

import android.os.Environment;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.kp5000.Main.App;
import com.kp5000.Main.api.face.InfoAPI;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class OssUtils {
    /***
     * 上传文件
     * @param bucketName 桶
     * @param testObject oss路径
     * @param uploadFilePath 文件路径
     * @return 上传成功返回oss路径，失败返回null
     */
    public static String uploadFile(String bucketName, String testObject, String uploadFilePath) {
        // 构造上传请求
        PutObjectRequest put = null;
        // If the MD5 cannot be read, the upload is not attempted and null is returned.
        String contentMD5 = null;
        try {
            // Reads the whole file at the path to compute its Base64 MD5, which goes into both the
            // metadata and the signed string.
            contentMD5 = BinaryUtil.calculateBase64Md5(uploadFilePath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        put = new PutObjectRequest(bucketName,testObject, uploadFilePath);
        final ObjectMetadata meta = new ObjectMetadata();
        //自定义签名
        String signString = "PUT\n";
        signString += contentMD5 + "\n";
        signString += "application/octet-stream\n";
        meta.setContentType("application/octet-stream");
        meta.setContentMD5(contentMD5);

        // InfoAPI.uploadSignature is called synchronously with the user's token, and only its
        // signature field is used.
        meta.addUserMetadata("Authorization", "OSS " + App.ossAccessKeyId + ":" + InfoAPI.uploadSignature(App.getToken(), signString).signature);

        meta.addUserMetadata("Host", bucketName + ".oss-cn-shenzhen.aliyuncs.com");
        put.setMetadata(meta);
        try {
            // putObject blocks until the upload ends; every exception type is logged and turned
            // into a null result.
            App.ossClient.putObject(put);
        } catch (ClientException e) {
            e.printStackTrace();
            return null;
        } catch (ServiceException e) {
            e.printStackTrace();
            return null;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        Log.d("PutObject", "UploadSuccess");
        // On success the object key passed in is returned unchanged.
        return testObject;
    }

    /**
     * 异步上传
     * @param bucketName 桶名称
     * @param filePath 本地文件路径
     * @param objectKey 需要存在OSS的oss
     * @param progressCallback 进度回调
     * @param completedCallback 上传结果回调
     * @return 上传任务
     */
    public static OSSAsyncTask<PutObjectResult> asyncUploadFile(String bucketName, final String filePath, final String objectKey,
                                                       OSSProgressCallback<PutObjectRequest> progressCallback,
                                                       OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback){
        ObjectMetadata metadata = new ObjectMetadata();
        // A failed MD5 read is only logged, and the request goes out without a Content-MD5.
        try {
            String contentMD5 = BinaryUtil.calculateBase64Md5(filePath);
            metadata.setContentMD5(contentMD5);
        } catch (IOException e) {
            e.printStackTrace();
        }
        metadata.setContentType("application/octet-stream");
        metadata.addUserMetadata("Host", bucketName + ".oss-cn-shenzhen.aliyuncs.com");

        PutObjectRequest putObjectRequest = new PutObjectRequest(bucketName, objectKey, filePath);

        putObjectRequest.setMetadata(metadata);
        putObjectRequest.setProgressCallback(progressCallback);
        // Returns at once; the result or failure arrives through completedCallback, and the task
        // can be used to cancel or wait.
        OSSAsyncTask<PutObjectResult> task = App.ossClient.asyncPutObject(putObjectRequest, completedCallback);
        return task;
    }

    /**
     * 异步断点续传
     * @param bucketName 桶名称
     * @param filePath 本地文件路径
     * @param objectKey 需要存在OSS的oss
     * @param progressCallback 进度回调
     * @param completedCallback 上传结果回调
     * @return 上传任务
     */
    public static OSSAsyncTask<ResumableUploadResult> resumableUploadFile(String bucketName, final String filePath, final String objectKey,
                                                      OSSProgressCallback<ResumableUploadRequest> progressCallback,
                                                      OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> completedCallback){
        //断点记录路径
        String recordDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()+"/kaopu/oss_record/";
        // The record directory is created when absent; the SDK stores the resume state for each
        // upload in it.
        File recordDir = new File(recordDirectory);
        if(!recordDir.exists())
            recordDir.mkdirs();


        // 创建断点上传请求，参数中给出断点记录文件的保存位置，需是一个文件夹的绝对路径
        ResumableUploadRequest request = new ResumableUploadRequest(bucketName, objectKey, filePath, recordDirectory);
        // 设置上传过程是否取消，为false的情况下，cancel不会删除服务器上传的记录（包括分片），
        // 当再次上传，会从断点记录中读取上次上传的地方
        request.setDeleteUploadOnCancelling(false);

        // 设置断点上传进度回调，可以查看当前上传进度
        request.setProgressCallback(progressCallback);

        // 异步调用断点上传
        OSSAsyncTask resumableTask = App.ossClient.asyncResumableUpload(request, completedCallback);
        // The raw task from asyncResumableUpload is returned under the typed signature.
        return resumableTask;
    }


    public static String generateUniqueName(){
        // Gives a 14-digit local timestamp down to seconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String str_date = dateFormat.format(date);
        // nextInt(9999) yields 0 to 9998, and values below 1000 are shifted up, so the result is
        // always four digits (42 becomes 1042). Values from 1000 to 1999 therefore come out about
        // twice as often as the rest.
        int randomNum = new Random().nextInt(9999);
        if(randomNum < 1000)
            randomNum += 1000;
        Integer uid = App.getMemberId();
        str_date += randomNum;
        // A missing member id is written as "0", so the name is 18 digits followed by the id.
        str_date += null == uid ? "0" : uid;
        return str_date;
    }
}
