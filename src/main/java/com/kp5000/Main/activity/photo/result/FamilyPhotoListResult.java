/*
 * Response of getFamilyAlbumList, grouping album entries into four separate list fields, each left
 * null unless assigned.
 */
package com.kp5000.Main.activity.photo.result;

import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

/**
 * 家庭相册列表
 */
public class FamilyPhotoListResult extends BaseResult {
    public List<FamilyPhotoBeanFuture> currentList;// 当前活动
    public List<FamilyPhotoBeanFuture> futrueList;// 未来活动
    public List<FamilyPhotoBeanFuture> pastList;// 以往活动
    public List<FamilyPhotoBeanFuture> tipList;// 提醒列表
}
