/*
 * Sends a ShareModule to QQ, WeChat, Weibo or the in-app contact forwarding screen, chosen by the
 * module's shareType. share handles link shares and logs an analytics event per channel.
 * shareDirect sends plain text to a WeChat chat or a link to QQ. shareImage sends a bitmap or a
 * local image path. Every entry point first records the calling activity's class name under
 * "shareActivity" in SharedPrefUtil, and does nothing at all when the activity is null. Thumbnails
 * and images are shrunk through ImageCompress before they are handed to the platform SDKs.
 */
package com.kp5000.Main.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;

import com.kp5000.Main.App;
import com.kp5000.Main.activity.BaseActivity;
import com.kp5000.Main.activity.ContactsForwardAct;
import com.kp5000.Main.db.model.ShareModule;
import com.base.library.util.LogUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ShareUtils {
    /**
     * Branch by shareType: 545 goes to QQ, 546 to a WeChat chat, 547 to the WeChat timeline, 548
     * to in-app forwarding and 549 to Weibo. Any other value only records the activity name.
     */
    public static void share(BaseActivity activity, ShareModule shareModule) {

        if(activity != null){
            SharedPrefUtil.getInstance(activity).putString("shareActivity", activity.getLocalClassName());
            switch (shareModule.shareType) {
                case 545:
                    Bundle bundle = new Bundle();
                    bundle.putInt("req_type", 1);
                    bundle.putString("title", shareModule.title);
                    if (!shareModule.shareUrl.startsWith("http://") && !shareModule.shareUrl.startsWith("https://")) {
                        shareModule.shareUrl = "http://" + shareModule.shareUrl;
                    }
                    bundle.putString("targetUrl", shareModule.shareUrl);
                    bundle.putString("summary", shareModule.content);
                    bundle.putString("imageUrl", shareModule.imgUrl);
                    App.tencent.shareToQQ(activity, bundle, activity.getUiListener());
                    Map<String, String> cm = new HashMap<String, String>();
                    cm.put("shareType", "QQ");
                    cm.put("shareUrl", shareModule.shareUrl);
                    cm.put("shareTitle", shareModule.title);
                    MobclickAgent.onEvent(activity, "UMEVENT_SHARE", cm);
                    break;
                case 546:
                case 547:
                    // This IWXAPI instance is created only to check whether WeChat is installed;
                    // the request itself goes out through App.wxApi.
                    IWXAPI api = WXAPIFactory.createWXAPI(activity,"YOUR_WX_APP_ID" );
                    boolean isInstall = api.isWXAppInstalled();
                    if(!isInstall){
                        AppToast.showShort("您没有安装微信,无法进行分享！");
                        // Leaving the switch here also skips the analytics event, so nothing is
                        // logged when WeChat is missing.
                        break;
                    }
                     WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = shareModule.shareUrl;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = shareModule.title;
                    msg.description = shareModule.content;
                    // Passes a byte limit of 32*1024 = 32768 and 500 by 500 bounds to
                    // ImageCompress.compressScaled. The next line reads the result's length, so a
                    // null result would throw there.
                    msg.thumbData = compressThumb(shareModule.imgBmp,32*1024,500,500);
                    LogUtils.logHelpInfo("t  msg.thumbData=" + msg.thumbData.length);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction string is "webpage" followed by the current time in
                    // milliseconds, giving each request its own tag.
                    req.transaction = "webpage" + String.valueOf(System.currentTimeMillis());
                    req.message = msg;

                    // 546 and 547 share all the code above; only the scene and the analytics label
                    // differ.
                    if(shareModule.shareType == 546){
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }else if(shareModule.shareType == 547){
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    }

                    App.wxApi.sendReq(req);

                    Map<String, String> wm = new HashMap<String, String>();
                    if(shareModule.shareType == 546){
                        wm.put("shareType", "微信");
                    }else if(shareModule.shareType == 547){
                        wm.put("shareType", "朋友圈");
                    }

                    wm.put("shareUrl", shareModule.shareUrl);
                    wm.put("shareTitle", shareModule.title);
                    MobclickAgent.onEvent(activity, "UMEVENT_SHARE", wm);
                    break;
                // In-app forwarding adds shareUrl and title to the analytics map only when they
                // are non-null, unlike the other branches.
                case 548:
                    Map<String, String> km = new HashMap<String, String>();
                    km.put("shareType", "内部");
                    if(shareModule.shareUrl != null){
                        km.put("shareUrl", shareModule.shareUrl);
                    }
                    if(shareModule.title != null){
                        km.put("shareTitle", shareModule.title);
                    }
                    MobclickAgent.onEvent(activity, "UMEVENT_SHARE", km);
                    // The bitmap is cleared before the module is put into the Bundle as a
                    // Serializable. This leaves the caller's module without its image.
                    shareModule.imgBmp = null;
                    Bundle kpbundle = new Bundle();
                    kpbundle.putInt("intent_type", 515);
                    kpbundle.putSerializable("share_module", shareModule);
                    activity.startActivityByClass(ContactsForwardAct.class,kpbundle);
                    break;
                case 549:
                    if(!App.weiboShareApi.isWeiboAppInstalled()){
                        AppToast.showShort("您没有安装新浪微博,无法进行分享！");
                        break;
                    }
                    ImageObject imageObj = new ImageObject();
                    // The same bitmap is compressed twice with the same limits: once as the
                    // attached image and once as the web page thumbnail.
                    imageObj.imageData = compressThumb(shareModule.imgBmp,32*1024,500,500);

                    WebpageObject mediaObject = new WebpageObject();
                    mediaObject.identify = Utility.generateGUID();
                    mediaObject.title = shareModule.title;
                    mediaObject.description = shareModule.content;
                    mediaObject.thumbData = compressThumb(shareModule.imgBmp,32*1024,500,500);
                    mediaObject.actionUrl = shareModule.shareUrl;
                    mediaObject.defaultText = shareModule.content;

                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                    weiboMessage.mediaObject = mediaObject;
                    weiboMessage.imageObject = imageObj;

                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.multiMessage = weiboMessage;

                    App.weiboShareApi.sendRequest(activity, request);
                    Map<String, String> wbm = new HashMap<String, String>();
                    wbm.put("shareType", "微博");
                    wbm.put("shareUrl", shareModule.shareUrl);
                    wbm.put("shareTitle", shareModule.title);
                    MobclickAgent.onEvent(activity, "UMEVENT_SHARE", wbm);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reduced version of share without analytics events. 545 sends the same QQ link share. 546
     * sends shareModule.content as a plain-text WeChat chat message. Other types, including 547,
     * only record the activity name.
     */
    public static void shareDirect(BaseActivity activity, ShareModule shareModule) {

        if(activity != null){
            SharedPrefUtil.getInstance(activity).putString("shareActivity", activity.getLocalClassName());
            switch (shareModule.shareType) {
                case 545:
                    Bundle bundle = new Bundle();
                    bundle.putInt("req_type", 1);
                    bundle.putString("title", shareModule.title);
                    if (!shareModule.shareUrl.startsWith("http://") && !shareModule.shareUrl.startsWith("https://")) {
                        shareModule.shareUrl = "http://" + shareModule.shareUrl;
                    }
                    bundle.putString("targetUrl", shareModule.shareUrl);
                    bundle.putString("summary", shareModule.content);
                    bundle.putString("imageUrl", shareModule.imgUrl);
                    App.tencent.shareToQQ(activity, bundle, activity.getUiListener());
                    break;
                case 546:
                    IWXAPI api = WXAPIFactory.createWXAPI(activity,"YOUR_WX_APP_ID" );
                    boolean isInstall = api.isWXAppInstalled();
                    if(!isInstall){
                        AppToast.showShort("您没有安装微信,无法进行分享！");
                        break;
                    }
                    WXTextObject textObj = new WXTextObject();
                    textObj.text = shareModule.content;

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = textObj;
                    msg.description = shareModule.content;

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "text" + String.valueOf(System.currentTimeMillis());
                    req.message = msg;

                    // Text shares always go to a single WeChat chat, never to the timeline.
                    req.scene = SendMessageToWX.Req.WXSceneSession;

                    App.wxApi.sendReq(req);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shares an image rather than a link. For QQ, shareUrl is used as a local image path with
     * req_type 5. The WeChat, forwarding and Weibo branches use imgBmp.
     */
    public static void shareImage(BaseActivity activity,ShareModule shareModule){
        if(activity != null){
            SharedPrefUtil.getInstance(activity).putString("shareActivity", activity.getLocalClassName());
                switch (shareModule.shareType){
                    case 545:
                        Bundle params = new Bundle();
                        params.putString("imageLocalUrl", shareModule.shareUrl);
                        params.putString("appName", "示例应用");
                        params.putInt("req_type", 5);
                        App.tencent.shareToQQ(activity, params, activity.getUiListener());
                        break;
                    case 546:
                    case 547:
                        IWXAPI api = WXAPIFactory.createWXAPI(activity,"YOUR_WX_APP_ID" );
                        boolean isInstall = api.isWXAppInstalled();
                        if(!isInstall){
                            AppToast.showShort("您没有安装微信,无法进行分享！");
                            break;
                        }
                        // WeChat gets the full bitmap as the image plus a separately compressed
                        // thumbnail within the same 32768-byte and 500 by 500 limits.
                        WXImageObject imgObj = new WXImageObject(shareModule.imgBmp);
                        WXMediaMessage msg = new WXMediaMessage();
                        msg.mediaObject = imgObj;
                        msg.thumbData = compressThumb(shareModule.imgBmp,32*1024,500,500);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = "img" + String.valueOf(System.currentTimeMillis());
                        req.message = msg;
                        if(shareModule.shareType == 546){
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        }else if(shareModule.shareType == 547){
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        }
                        App.wxApi.sendReq(req);
                        break;
                    case 548:
                        // Forwarding writes the bitmap to a file and passes its path. A null
                        // bitmap, or a save that returns null, ends the branch with no feedback to
                        // the user.
                        if(shareModule.imgBmp != null) {
                            String fileName = saveBitmapToFile(shareModule.imgBmp);

                            if(!StringUtils.isBlank(fileName)) {
                                Intent intent = new Intent(activity, ContactsForwardAct.class);
                                intent.putExtra("intent_type", 513);
                                intent.putExtra("forwardimg", fileName);

                                activity.startActivity(intent);
                            }
                        }
                        break;
                    case 549:

                        if(!App.weiboShareApi.isWeiboAppInstalled()){
                            AppToast.showShort("您没有安装新浪微博,无法进行分享！");
                            break;
                        }
                        ImageObject imageObj = new ImageObject();
                        // A Weibo image gets a larger byte limit of 2048*1024 = 2097152, passed to
                        // ImageCompress.compressBitmap.
                        imageObj.imageData = compressImage(shareModule.imgBmp,2048*1024);

                        WeiboMessage weiboMessage = new WeiboMessage();
                        weiboMessage.mediaObject = imageObj;

                        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                        request.transaction = String.valueOf(System.currentTimeMillis());
                        request.message = weiboMessage;

                        App.weiboShareApi.sendRequest(activity, request);
                        break;
                    default:
                        break;
                }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named after the current milliseconds into
     * "sharefiles" under external storage. It returns the absolute path, or null if opening,
     * compressing or writing throws.
     */
    private static String saveBitmapToFile(Bitmap bitmap) {

            FileOutputStream fos = null;
            // 获取sd卡根目录
            File dir = new File(Environment.getExternalStorageDirectory(),
                    "sharefiles");

            // 判断该目录是否存在，不存在，创建
            if (!dir.exists()) {
                // The result of mkdir is not checked. If the folder cannot be created, the
                // FileOutputStream below throws FileNotFoundException and the method returns null.
                dir.mkdir();
            }
            // 输出流的文件名为系统当前时间＋jpg
            String fileName = System.currentTimeMillis() + ".jpg";
            // 在指定的文件夹中创建文件
            File displayFile = new File(dir, fileName);
            // 实例化输出流
        try {
            fos = new FileOutputStream(displayFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // close runs here on the success path; the finally block closes the stream when
            // compress or flush throws.
            fos.close();

            return displayFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after one of the catch blocks, which signals a failed save to shareImage.
        return null;
    }

    /**
     * Thin wrapper: dataImgLen is the byte limit and width and height the bounds handed to
     * ImageCompress.compressScaled.
     */
    private static byte[] compressThumb(Bitmap imgBmp, int dataImgLen,int width, int height) {

        return ImageCompress.compressScaled(imgBmp, dataImgLen, width, height);
    }

    /**
     * Thin wrapper over ImageCompress.compressBitmap with dataLength as the byte limit.
     */
    private static  byte[] compressImage(Bitmap image,int dataLength) {
        return ImageCompress.compressBitmap(image, dataLength);
    }
}
