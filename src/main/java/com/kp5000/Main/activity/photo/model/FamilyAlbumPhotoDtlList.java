/*
 * Holds an album name plus per-member groups. Each group carries member, relation and album
 * details and its own list of FamilyPhotoBeanFuture entries.
 */
package com.kp5000.Main.activity.photo.model;

import com.kp5000.Main.api.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class FamilyAlbumPhotoDtlList extends BaseResult {
    //读取到的相册的名字
    public String albumName;
    public String allName;
    /**
     * Starts as an empty list, so callers can iterate it without a null check.
     */
    public List<FamilyAlbumPhotoDtlBean> resList=new ArrayList<>();

    public static class FamilyAlbumPhotoDtlBean {
        public List<FamilyPhotoBeanFuture> list=new ArrayList<>();
        public String memberId;
        public String memberName;
        public String sex;
        public String relationId;
        public String relationName;
        public String albumId;
        public String creTime;
    }

}
