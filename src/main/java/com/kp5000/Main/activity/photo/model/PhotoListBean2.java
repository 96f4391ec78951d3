/*
 * Flatter listing: counts, owning member, album name and a single photoList of
 * PhotoListBean.DateList items that starts empty.
 */
package com.kp5000.Main.activity.photo.model;

import com.kp5000.Main.api.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class PhotoListBean2 extends BaseResult {

    //视频数量
    public int videoNum;
    //照片数量
    public int photoNum;
    public int allName;
    public int memberId;
    public String albumName;
    public List<PhotoListBean.DateList> photoList=new ArrayList<>();



}
