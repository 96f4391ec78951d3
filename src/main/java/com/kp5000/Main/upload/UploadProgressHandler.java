/*
 * Drives one photo upload's bookkeeping from messages posted to its Handler, where each message's
 * what code becomes the new state. The upload task gets the Handler through getHandler, and the
 * runnable must be set through setUploadRunnable before cancelUpload is called. Start, progress
 * and failure codes are written to the stored PhotoUpload row, looked up by path and album id, and
 * passed on to the UploadCallback. On the finished codes the photo is first registered with the
 * album service. Only once the server answers is the task removed and the row deleted or marked
 * failed; on success listeners are then told through EventBus and, if asked, a push notice goes to
 * relatives.
 */
package com.kp5000.Main.upload;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.kp5000.Main.App;
import com.kp5000.Main.activity.photo.event.FamilyPhotoUploadSuccessEvent;
import com.kp5000.Main.activity.photo.retrofit.FamilyPhotosService;
import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.db.AddressListDB;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.MySQLiteHelper;
import com.kp5000.Main.db.model.Member;
import com.kp5000.Main.db.model.PhotoUpload;
import com.kp5000.Main.leancloud.LeanCloudMessage;
import com.kp5000.Main.retrofit.ApiRequest;
import com.kp5000.Main.retrofit.CommonParamsUtils;
import com.kp5000.Main.retrofit.RetrofitFactory;
import com.kp5000.Main.service.LeanCloudPushService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * 上传 进度 消息 handler
 */
public class UploadProgressHandler {
    private UploadCallback callback;
    /**
     * Holds the what code of the last message handled, which cancelUpload reads to decide whether
     * the task can still be stopped; it starts at 4096 until the first message arrives.
     */
    private int state = 4096;
    private long currentLength = 0, totalLength=0;
    /**
     * Time of the last progress update passed to the callback; because it starts at zero, the
     * first progress message always gets through.
     */
    private long lastUpdateTime;

    private OssUploadRunnable uploadRunnable;

    /**
     * The in-memory upload this handler reports on; its fields are what gets sent to the server at
     * the end, while the database copy is looked up again for each change.
     */
    private PhotoUpload upload;

    public UploadProgressHandler(PhotoUpload upload, UploadCallback callback) {
        this.callback = callback;
        this.upload = upload;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs this object, and every case below runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int oldState = state;
            // The state is recorded before the switch, so codes without a case of their own are
            // still kept for cancelUpload.
            state = msg.what;
            switch (state) {
                case 4097: // started
                    if(upload!=null){
                        // The row is looked up afresh by path and album id, because the in-memory
                        // object is not the stored row.
                        PhotoUpload dbUpload = UploadManager.getInstance().findUploadByPath(App.getDbHelper(), upload.path,
                                upload.albumId);
                        if(dbUpload != null) {
                            //开始上传
                            dbUpload.state = 4097;
                            DAOFactory.getPhotoUploadDAO().update(dbUpload);
                        }

                        if(callback != null) {
                            callback.onStart();
                        }
                    }

                    break;

                case 4098: // progress
                    synchronized (this) {
                        if(upload != null) {
                            Bundle b = msg.getData();
                            totalLength = b.getLong("totalLength");
                            currentLength = b.getLong("currentLength");

                            // 限制一秒更新一次或在进度达到100时更新
                            if (System.currentTimeMillis() - lastUpdateTime >= 1 * 1000
                                    || (currentLength > 0 && currentLength == totalLength)) {
                                lastUpdateTime = System.currentTimeMillis();
                                int percent = UploadFileUtil.percentOfInt(currentLength, totalLength);

                                upload.totalSize = totalLength;
                                upload.currentSize = currentLength;
                                upload.percentage = percent;

                                // Copied into finals because the background thread reads them
                                // later, when the fields may already hold the next message's
                                // values.
                                final long savedTotal = totalLength, savedCurrent = currentLength;
                                // The database write runs on its own thread, off the handler's
                                // thread; any exception is printed and swallowed, so a failed
                                // write does not hold back the callback below.
                                new Thread() {

                                    @Override
                                    public void run() {
                                        try {
                                            PhotoUpload dbUpload = UploadManager.getInstance().findUploadByPath(App.getDbHelper(), upload.path,
                                                    upload.albumId);
                                            if (dbUpload != null) {
                                                dbUpload.state = 4098;
                                                dbUpload.totalSize = savedTotal;
                                                dbUpload.currentSize = savedCurrent;
                                                dbUpload.percentage = percent;
                                                DAOFactory.getPhotoUploadDAO().update(dbUpload);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }.start();

                                if (callback != null) {
                                    callback.onProgress(currentLength, totalLength, percent);
                                }
                            }
                        }
                    }
                    break;

                case 4112:
                    synchronized (this) {
                    }
                    break;

                // Marks the stored row with the failed code, removes the task from UploadManager
                // and reports the failure, keeping the row.
                case 4104: // failed
                    if(upload != null) {
                        PhotoUpload dbUpload = UploadManager.getInstance().findUploadByPath(App.getDbHelper(), upload.path,
                                upload.albumId);
                        if(dbUpload != null) {
                            dbUpload.state = 4104;
                            DAOFactory.getPhotoUploadDAO().update(dbUpload);
                        }

                        UploadManager.getInstance().cancelUpload(upload.path);
                        if(callback!=null){
                            callback.onFailure();
                        }
                    }
                    break;

                // Both codes take the same path, and nothing is reported as finished until the
                // album service has answered.
                case 4099: // finished
                case 4103:
                    if(upload != null) {
                        PhotoUpload dbUpload = UploadManager.getInstance().findUploadByPath(App.getDbHelper(), upload.path,
                                upload.albumId);

                        // The server record reuses the upload URL as resourceUrl and the last
                        // known total size, as a string, as resourceSize.
                        upload.resourceUrl = upload.imgUrl;
                        upload.resourceSize = ""+upload.totalSize;
                        List<PhotoUpload> list = new ArrayList<>();
                        list.add(upload);

                        // The request body carries the album id and photoDtls as a JSON array
                        // holding only this photo, plus the shared parameters that
                        // CommonParamsUtils adds.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("albumId", upload.albumId);
                        map.put("photoDtls", JSON.toJSON(list));
                        CommonParamsUtils.addCommonParams(map);
                        Call<BaseResult> call = RetrofitFactory.create(FamilyPhotosService.class).
                                uploadAlbumPhoto(map);
                        ApiRequest<BaseResult> apiRequest = new ApiRequest<>(call);
                        apiRequest.request(null, new ApiRequest.ResponseListener<BaseResult>() {
                            @Override
                            public void onSuccess(BaseResult result) {
                                // The task stays registered until the server answers, so a
                                // progress screen opened meanwhile can still attach its callback.
                                UploadManager.getInstance().cancelUpload(upload.path);
                                // On success the row is deleted; on failure below it is kept and
                                // marked with the failed code instead.
                                if(dbUpload != null) {
                                    DAOFactory.getPhotoUploadDAO().delete(dbUpload.id);
                                }
                                if(callback!=null){
                                    callback.onSuccess(upload.imgUrl);
                                }
                                FamilyPhotoUploadSuccessEvent event = new FamilyPhotoUploadSuccessEvent();
                                event.position = upload.albumId;
                                EventBus.getDefault().post(event);
                                // A notice is sent only when isPush is 1, and a festivalId of 0 is
                                // passed on as null.
                                if(upload.isPush==1){//发送通知
                                    sendPhotoUploadNotice(upload.albumId, upload.albumName,
                                            upload.festivalId==0?null:upload.festivalId, upload.imgUrl, upload.memberId);
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                UploadManager.getInstance().cancelUpload(upload.path);
                                if(dbUpload != null) {
                                    dbUpload.state = 4104;
                                    DAOFactory.getPhotoUploadDAO().update(dbUpload);
                                }
                                if(callback!=null){
                                    callback.onFailure();
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };

    public void setUploadRunnable(OssUploadRunnable runnable) {
        this.uploadRunnable = runnable;
    }

    /**
     * Does nothing once the state is 4099 (finished) or 4101; in any other state it delegates to
     * the runnable, which must already be set.
     */
    public void cancelUpload() {
        if(state == 4101
                || state == 4099) {
            return;
        }
        uploadRunnable.cancelUpload();
    }

    /**
     * Replaces the receiver for later messages, so a screen opened mid-upload can take over the
     * callbacks; earlier events are not replayed.
     */
    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * 发送照片上传成功，通知，其他人可以查看照片
     */
    public void sendPhotoUploadNotice(Integer albumId, String albumName, Integer festivalId, String photoUrl, Integer memberId) {
        // Builds a LeanCloud message of type 54 whose attributes describe the new photo and who
        // uploaded it, then hands it to LeanCloudPushService together with the relatives' numbers
        // for sending.
        LeanCloudMessage.Message msg = new LeanCloudMessage.Message();
        msg._lctext = "收到一条动态";
        msg._lctype = 54;

        Map<String, Object> msgAttrs = new HashMap<String, Object>();
        Member opMem =
                DAOFactory.getMemberDAO().get(App.getMemberId());
        msgAttrs.put("sys_type", 21);//系统消息号
        msgAttrs.put("opeMbId", App.getMemberId());//操作人ID
        // Joins first and last name with no separator and treats a null part as empty, so
        // firstName Wang with a null lastName gives Wang.
        msgAttrs.put("opeName",
                (opMem.firstName == null ? "" : opMem.firstName) + (opMem.lastName == null ? ""
                        : opMem.lastName)); // 操作人名称
        msgAttrs.put("opeHeadImgUrl", opMem.headImgUrl);//操作人头像
        msgAttrs.put("mbId", memberId);
        msgAttrs.put("photoUrl", photoUrl);
        msgAttrs.put("albumName", albumName);
        msgAttrs.put("albumId", albumId);
        msgAttrs.put("festivalId", festivalId);
        msgAttrs.put("pushTime", System.currentTimeMillis()+"");

        msg._lcattrs = msgAttrs;

        Intent intent = new Intent(App.getAppContext(), LeanCloudPushService.class);
        intent.putExtra("message", msg);
        intent.putExtra("sys_type", 21);
        // The recipients are all the numbers that getAllRegisterRelativeNum returns, read through
        // a new helper on the application context.
        ArrayList<String> relativeIds = new AddressListDB(new MySQLiteHelper(App.getAppContext
                ())).getAllRegisterRelativeNum();

        intent.putStringArrayListExtra("relativeIds", relativeIds);
        App.getAppContext().startService(intent);
    }

}
