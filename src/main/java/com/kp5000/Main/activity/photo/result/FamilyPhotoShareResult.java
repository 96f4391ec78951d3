/*
 * Response of getFamilyPhotoShare, carrying the share link string on top of the base result.
 */
package com.kp5000.Main.activity.photo.result;

import com.kp5000.Main.api.result.BaseResult;

/**
 * 家庭相册分享Result
 */
public class FamilyPhotoShareResult extends BaseResult {
    private static final long serialVersionUID = 5799986817781933542L;
    public String shareUrl;
}
