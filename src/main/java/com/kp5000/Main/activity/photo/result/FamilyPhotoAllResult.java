/*
 * Response body of getFamilyAlbumListAll, adding a list of album entries to the base result.
 */
package com.kp5000.Main.activity.photo.result;

import com.kp5000.Main.activity.photo.model.FamilyPhotoBeanFuture;
import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

/**
 * 所有家庭相册
 */
public class FamilyPhotoAllResult extends BaseResult {
    public List<FamilyPhotoBeanFuture> list;
}
