/*
 * Turns a list of picked PhotoModel items into PhotoUpload records and hands each record to
 * UploadManager. Callers chain the setters and then call start6, which counts the non-null models
 * into pendingCount. On a background thread it then builds a record for each model whose path is
 * not yet recorded for the album. buildUpload fills in the name, size and time, and for photos
 * with GPS EXIF data also the coordinates and a reverse-geocoded address, then posts the record to
 * handler as message 1. The handler saves and starts each record, and once every counted model has
 * reported it posts event 259 and opens PhotoUpdateProgressAct.
 */
package com.kp5000.Main.upload;

import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.example.picture.model.PhotoModel;
import com.kp5000.Main.App;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.photo.PhotoUpdateProgressAct;
import com.kp5000.Main.db.DAOFactory;
import com.kp5000.Main.db.model.PhotoUpload;
import com.kp5000.Main.event.BaseEvent;
import com.kp5000.Main.utils.AmapUtils;
import com.kp5000.Main.utils.AppToast;
import com.kp5000.Main.utils.OssUtils;
import com.kp5000.Main.utils.StringUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UploadBuilder {
    private int albumId;
    private List<PhotoModel> photoModels;
    /**
     * Decremented once for each message 1. Every path through buildUpload sends that message,
     * either directly or from the geocode callback, and the completion step runs only when the
     * count returns to zero.
     */
    private int pendingCount;
    private Integer memberId;
    private Integer festivalId; //节日id
    /**
     * Defaults to false, so the first newly built item is flagged isPush unless the caller
     * disables it.
     */
    private boolean pushDisabled = false;
    private String albumName;
    private BaseActivity activity;
    /**
     * Read only when pendingCount reaches zero and an activity has been set.
     */
    private boolean finishActivity;
    public static UploadBuilder create(){
        return new UploadBuilder();
    }

    public UploadBuilder setPhotoModels(List<PhotoModel> photoModels) {
        this.photoModels = photoModels;
        return this;
    }

    public UploadBuilder setAlbumId(int albumId) {
        this.albumId = albumId;
        return this;
    }

    public UploadBuilder setAlbumName(String albumName) {
        this.albumName = albumName;
        return this;
    }

    public UploadBuilder setMemberId(Integer memberId) {
        this.memberId = memberId;
        return this;
    }

    public UploadBuilder setFestivalId(Integer festivalId) {
        this.festivalId = festivalId;
        return this;
    }

    public UploadBuilder setPushDisabled(boolean disable){
        this.pushDisabled=disable;
        return this;
    }

    public UploadBuilder setActivity(BaseActivity activity,boolean finish){
        this.activity=activity;
        this.finishActivity=finish;
        return this;
    }

    public  void start6() {
        // A null or empty list returns before any counting, so no thread starts and the completion
        // step never runs.
        if(photoModels == null || photoModels.size() <=0) {
            return;
        }
        // Counting finishes before the worker thread starts, so no message 1 can arrive while the
        // count is still being built.
        for (PhotoModel photoModel : photoModels) {
            if(photoModel != null) {
                pendingCount++;
            }
        }
        // The database lookups, EXIF reads and file-length checks all run on this thread, away
        // from the caller's thread.
        new Thread(){
            @Override
            public void run(){
                // index counts only the models that are actually built, so index 1 marks the first
                // new record, which is what isPush checks.
                int index=0;
                for (PhotoModel photoModel : photoModels) {
                    if(photoModel != null) {
                        PhotoUpload uploaded = UploadManager.getInstance().findUploadByPath(App.getDbHelper(), photoModel.getOriginalPath(),albumId);
                        // A path already recorded for this album is skipped; an empty message
                        // still decrements pendingCount so the count can reach zero.
                        if(uploaded == null){  //没有相同的上传任务才上传
                            index++;
                            buildUpload(photoModel,index);
                        }else{
                            handler.sendEmptyMessage(1);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Created together with the builder, so it binds to that thread's Looper, and all message 1
     * handling, including changes to pendingCount, runs there.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:
                    pendingCount--;
                    Bundle bundle=msg.getData();
                    // Empty messages, sent for skipped paths or oversized videos, carry no bundle
                    // entry, so upload is null and only the count goes down.
                    PhotoUpload upload= (PhotoUpload) bundle.getSerializable("uploadData");
                    if (upload != null) {
                        // The record is stored in the database first and then started without a
                        // callback; UploadManager does not start a path that is already running.
                        DAOFactory.getPhotoUploadDAO().add(upload);
                        UploadManager.getInstance().upload(upload,null);
                    }
                    // This step runs when the last counted model reports. Without an activity,
                    // reaching zero does nothing.
                    if(pendingCount == 0 && activity!=null){
                        BaseEvent baseEvent = new BaseEvent(259, null);
                        EventBus.getDefault().post(baseEvent);
                        activity.startActivityByClass(PhotoUpdateProgressAct.class);
                        if(finishActivity && activity!=null){
                            activity.finish();
                        }
                    }
                    break;
            }
        };
    };

    private void buildUpload(PhotoModel photoModel,int index) {
        PhotoUpload photoUpload = new PhotoUpload();
        photoUpload.path = photoModel.getOriginalPath();
        // The extension is everything after the last dot: /a/b.jpg gives jpg. With no dot,
        // lastIndexOf returns -1, so the whole path becomes the extension.
        String extension = photoUpload.path.substring(photoUpload.path.lastIndexOf(".")+1);
        photoUpload.fileName = OssUtils.generateUniqueName() + "." + extension;
        // The setting backend.url, when given, points the upload store's addresses at the backends' stand-in.
        photoUpload.imgUrl = (System.getProperty("backend.url") != null ? System.getProperty("backend.url") + "ehome-family-album/"
                : "https://photo-storage.example/") + photoUpload.fileName;
        // Any positive duration marks the model as a video (2), otherwise it is a photo (1);
        // OssUploadRunnable uses the resumable upload for 2.
        photoUpload.resourceType = (photoModel.getDuration() > 0 ? 2 : 1);
        photoUpload.albumId = albumId;
        photoUpload.albumName = albumName;
        // New records start in state 4096, which resumeUnfinished rewrites to 4104 on a later
        // start.
        photoUpload.state = 4096;
        photoUpload.ownerMbId = App.getCurrentMemberId();
        // A missing memberId is stored as -1, and a missing festivalId as 0.
        photoUpload.memberId = memberId==null?-1:memberId;
        photoUpload.festivalId=festivalId==null?0:festivalId;
        // This reads as (!pushDisabled && index == 1) ? 1 : 0, because && binds tighter than the
        // conditional operator.
        photoUpload.isPush=!pushDisabled && index ==1?1:0;
        // Uses the same pattern that formatDate outputs. It serves as imgTime for every video and
        // for photos that have no EXIF date.
        String now=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        //同时获取位置信息
        photoUpload.addTime = System.currentTimeMillis();
        try {
            if(photoUpload.resourceType == 1) {
                ExifInterface exifInterface = new ExifInterface(photoModel.getOriginalPath());
                String dateTime=exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                if(!StringUtils.isBlank(dateTime)){
                    // EXIF writes the date part with colons, so yyyy:MM:dd becomes yyyy-MM-dd. A
                    // value that cannot be parsed gives an empty string, not now.
                    photoUpload.imgTime=formatDate(dateTime,"yyyy:MM:dd HH:mm:ss","yyyy-MM-dd HH:mm:ss");
                }else{
                    photoUpload.imgTime=now;
                }
                // A value of 0 means the tag is absent, and the PhotoModel dimensions are used
                // instead.
                int height= exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH,0);
                int width= exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH,0);

                photoUpload.imgHeight=height>0?height:photoModel.getHeight();
                photoUpload.imgWidth=width>0?width:photoModel.getWidth();

                String latValue=exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String lngValue=exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String latRef=exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                String lngRef=exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                // All four tags must be present; if any is missing, the record is sent without
                // coordinates or an address.
                if(latValue!=null&&lngValue!=null&&latRef!=null&&lngRef!=null){
                    double latitude=parseGpsCoordinate(latValue,latRef);
                    double longitude=parseGpsCoordinate(lngValue,lngRef);
                    photoUpload.latitude=""+latitude;
                    photoUpload.longitude=""+longitude;
                    AmapUtils amapUtils=new AmapUtils();
                    // For this branch the record is sent only from this callback, so the geocode
                    // reply, whether it succeeds or not, is what lets pendingCount drop for this
                    // item. Note that longitude is passed first.
                    amapUtils.reverseGeocode(longitude, latitude, new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                            // Address fields are filled only when rCode is 1000 and the address is
                            // non-null; otherwise the record goes out with coordinates alone.
                            if(rCode== 1000){
                                if(regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null){
                                    RegeocodeAddress adress=regeocodeResult.getRegeocodeAddress();
                                    photoUpload.province=adress.getProvince();
                                    photoUpload.city=adress.getCity();
                                    photoUpload.county=adress.getDistrict();
                                    photoUpload.villageTown=adress.getTownship();
                                    photoUpload.imgPosition=adress.getFormatAddress();
                                }
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("uploadData",photoUpload);
                            Message message=Message.obtain();
                            message.what=1;
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                        }
                    });
                }else{//无gps信息
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("uploadData",photoUpload);
                    Message message=Message.obtain();
                    message.what=1;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }else{ //视频 根据长度判断 小于200M可以上传
                File file = new File(photoUpload.path);
                long length = file.length();
                // Videos over 200*1024*1024 bytes show a toast and send an empty message, so
                // pendingCount still reaches zero.
                if(length > 200*1024*1024){
                    AppToast.showLong("可上传视频最大不超过200MB");
                    handler.sendEmptyMessage(1);
                }else{
                    photoUpload.imgTime=now;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("uploadData",photoUpload);
                    Message message=Message.obtain();
                    message.what=1;
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Bundle bundle = new Bundle();
            bundle.putSerializable("uploadData",photoUpload);
            Message message=Message.obtain();
            message.what=1;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Returns an empty string for any null argument or when parsing fails.
     */
    private String formatDate(String sourceDate,String sourcePattern,String targetPattern){
        if(sourceDate==null || sourcePattern==null || targetPattern==null){
            return "";
        }
        SimpleDateFormat sourceFormat=new SimpleDateFormat(sourcePattern);
        SimpleDateFormat targetFormat=new SimpleDateFormat(targetPattern);
        String formattedDate="";
        try{
            Date date=sourceFormat.parse(sourceDate);
            formattedDate=targetFormat.format(date);
        }catch (ParseException e){
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Expects three EXIF rationals such as 31/1,14/1,3000/100, which gives 31 + 14/60 + 30/3600 ≈
     * 31.2417. A ref of S or W negates the value, and malformed input returns 0.
     */
    private double parseGpsCoordinate(String originValue,String ref){
        double targetValue=0;
        try{
            String[] temp=originValue.split(",");

            String[] sec1=temp[0].split("/");
            double value1=Double.parseDouble(sec1[0].trim())/Double.parseDouble(sec1[1].trim());

            String[] sec2=temp[1].split("/");
            double value2=Double.parseDouble(sec2[0].trim())/Double.parseDouble(sec2[1].trim());

            String[] sec3=temp[2].split("/");
            double value3=Double.parseDouble(sec3[0].trim())/Double.parseDouble(sec3[1].trim());

            targetValue=value1+value2/60+value3/3600;
            if(ref.equals("S")||ref.equals("W")){
                targetValue=-targetValue;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return targetValue;
    }
}
