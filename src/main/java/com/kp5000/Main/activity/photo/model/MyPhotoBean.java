/*
 * Wraps a list of FamilyPhotoBeanFuture entries, which starts empty rather than null.
 */
package com.kp5000.Main.activity.photo.model;

import com.kp5000.Main.api.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class MyPhotoBean extends BaseResult {
    public List<FamilyPhotoBeanFuture> list=new ArrayList<>();
}
