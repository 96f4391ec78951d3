/*
 * Opens the screen that matches an item shared in a chat, chosen by share.shareType. Each case
 * builds an Intent from the share's ID, URL or shareData map and starts it from the given
 * Activity; an unknown type, or a case whose required data is missing, starts nothing. Several
 * cases end in WebAct and differ only in the title. The gift-list and album cases compare
 * App.getMbId() with member IDs in shareData to choose between the view for the current user and
 * the view for others.
 */
package com.kp5000.Main.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kp5000.Main.App;
import com.kp5000.Main.activity.WebAct;
import com.kp5000.Main.activity.hometown.HtSupplyDemandDetailAct;
import com.kp5000.Main.activity.hometown.ProductDetailAct;
import com.kp5000.Main.activity.moneybag.MoneyBagDetailBeneficiaryActivity;
import com.kp5000.Main.activity.moneybag.MoneyBagDetailOriginatorActivity;
import com.kp5000.Main.activity.moneybag.MoneyBagDetailParticipantActivity;
import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.activity.photo.myphoto.PhotoDetailAct;
import com.kp5000.Main.activity.photo.myphoto.PhotoListAct;
import com.kp5000.Main.activity.photo.myphoto.VideoDetailAct;
import com.kp5000.Main.activity.post.PostDetailAct;
import com.kp5000.Main.activity.topic.TopicDetailsActivity1;
import com.kp5000.Main.leancloud.AVIMShare;

import java.util.Map;

public class CommonJumpUtils {
    /**
     *  聊天共享跳转
     */
    public static void jumpToShare(Activity context, AVIMShare share, String title) {
        // A type with no case here does nothing.
        switch (share.shareType) {
            case 769:
                // 商品
                Intent intentGoods = new Intent(context, ProductDetailAct.class);
                intentGoods.putExtra("baseId", share.shareId);
                context.startActivity(intentGoods);
                break;
            case 770:
                // 供需
                Intent intentInfo = new Intent(context, HtSupplyDemandDetailAct.class);
                // Without supply_type in shareData no screen opens; the value must be an Integer
                // for the cast to succeed.
                if (share.shareData != null && share.shareData.get("supply_type") != null) {
                    intentInfo.putExtra("id", share.shareId);
                    intentInfo.putExtra("supply_type", (Integer) share.shareData.get("supply_type"));
                    context.startActivity(intentInfo);
                }
                break;
            case 771:
                // 生日百科
                Intent intentLife = new Intent(context, WebAct.class);
                intentLife.putExtra("url", share.shareUrl);
                intentLife.putExtra("title", "生日百科");
                context.startActivity(intentLife);
                break;
            case 772:
                Intent intentAssess = new Intent(context, WebAct.class);
                intentAssess.putExtra("url", share.shareUrl);
                // The title comes from the caller, unlike the fixed titles used for 771 and 773.
                intentAssess.putExtra("title", title);
                context.startActivity(intentAssess);
                break;
            case 773:
                // 分享点滴
                Intent intentBirthdayDrop = new Intent(context, WebAct.class);
                intentBirthdayDrop.putExtra("url", share.shareUrl);
                intentBirthdayDrop.putExtra("title", "分享点滴");
                context.startActivity(intentBirthdayDrop);
                break;
            case 774:
                Intent intentHoneymoon = new Intent(context, WebAct.class);
                intentHoneymoon.putExtra("url", share.shareUrl);
                // No title extra is set for this type.
                context.startActivity(intentHoneymoon);
                break;
            case 775:
                // 话题
                Intent intentTopic = new Intent(context, TopicDetailsActivity1.class);
                Bundle bundle = new Bundle();
                // The topic screen gets its ID, and a from value of dynamic, inside a Bundle
                // rather than as direct extras.
                bundle.putInt("topicId", share.shareId);
                bundle.putString("from", "dynamic");
                intentTopic.putExtras(bundle);
                context.startActivity(intentTopic);
                break;
            case 776:
                // 动态
                Intent intentFeed = new Intent(context, PostDetailAct.class);
                intentFeed.putExtra("postId", share.shareId);
                context.startActivity(intentFeed);
                break;
            case 777:
                // 礼单
                int loveGiftId = share.shareId;
                Map<String, Object> loveGiftMap = share.shareData;
                // A missing map, a zero ID or an absent member key ends the jump; here return has
                // the same effect as break.
                if (share.shareData == null || loveGiftId == 0 || loveGiftMap.get("band_mbId") == null || loveGiftMap.get("owner_mbId") == null)
                    return;
                // The int casts need the map values to be Integer objects; a zero member ID also
                // ends the jump.
                int benefMbId = (int) loveGiftMap.get("band_mbId");
                int creatorMbId = (int) loveGiftMap.get("owner_mbId");
                if (benefMbId == 0 || creatorMbId == 0)
                    return;
                // The beneficiary test runs first, so a user who is both beneficiary and owner
                // gets the beneficiary view with type 1. The owner gets type 2, and anyone else
                // type 3.
                Intent intentLoveGift = new Intent();
                intentLoveGift.putExtra("loveGiftId", loveGiftId);
                //当前用户的id和type值
                if (App.getMbId().equals(benefMbId)) {
                    //受益人
                    int type = 1;
                    intentLoveGift.putExtra("type", type);
                    intentLoveGift.setClass(context, MoneyBagDetailBeneficiaryActivity.class);
                } else if (App.getMbId().equals(creatorMbId)) {
                    //创建人
                    int type = 2;
                    intentLoveGift.putExtra("type", type);
                    intentLoveGift.setClass(context, MoneyBagDetailOriginatorActivity.class);
                } else {
                    //参与人
                    int type = 3;
                    intentLoveGift.putExtra("type", type);
                    intentLoveGift.setClass(context, MoneyBagDetailParticipantActivity.class);
                }
                context.startActivity(intentLoveGift);
                break;
            // A positive shareId opens the in-app video by ID; a null or non-positive one falls
            // back to shareUrl in WebAct with isShare false.
            case 778:
                //视频共享
                //判断是否是站内视频,站内视频可以直接打开,外来视频只能跳转网页
                if (share.shareId != null && share.shareId > 0) {
                    // 站内
                    Intent intentVideo = new Intent(context, VideoDetailAct.class);
                    intentVideo.putExtra("mPostId", share.shareId);
                    context.startActivity(intentVideo);
                } else {
                    Intent webAct = new Intent(context, WebAct.class);
                    webAct.putExtra("url", share.shareUrl);
                    webAct.putExtra("isShare", false);
                    context.startActivity(webAct);
                }
                break;
            // For an album share, a null or non-positive shareId opens nothing.
            case 779:
                //相册共享
                if (share.shareId != null && share.shareId > 0) {
                    Map<String, Object> shareData = share.shareData;
                    // A missing shareData or memberId ends the jump silently.
                    if (shareData == null || shareData.get("memberId") == null)
                        return;
                    int ownerMemberId = (int) shareData.get("memberId");
                    // The owner gets PhotoListAct; anyone else gets PhotoDetailAct with itemType 4
                    // and chatFlag true. Both receive look power 2 and the album name from
                    // shareData.
                    if (App.getMbId() == ownerMemberId) {
                        //自己的相册
                        Intent intentMyAlbum = new Intent(context, PhotoListAct.class);
                        FamilyPhotoBeanFuture myPhotoBean = new FamilyPhotoBeanFuture();
                        myPhotoBean.albumName = (String) shareData.get("albumName");
                        myPhotoBean.albumId = share.shareId;
                        myPhotoBean.memberId = ownerMemberId;
                        myPhotoBean.setLookPower(2);
                        intentMyAlbum.putExtra("obj", myPhotoBean);
                        context.startActivity(intentMyAlbum);
                    } else {
                        //好友相册 - 照片列表页面
                        Intent intentAlbum = new Intent(context, PhotoDetailAct.class);
                        FamilyPhotoBeanFuture myPhotoBean = new FamilyPhotoBeanFuture();
                        myPhotoBean.albumName = (String) shareData.get("albumName");
                        myPhotoBean.albumId = share.shareId;
                        myPhotoBean.setLookPower(2);
                        myPhotoBean.memberId = ownerMemberId;
                        intentAlbum.putExtra("obj", myPhotoBean);
                        intentAlbum.putExtra("itemType", 4);
                        intentAlbum.putExtra("chatFlag", true);
                        context.startActivity(intentAlbum);
                    }
                }

                break;
        }
    }
}
