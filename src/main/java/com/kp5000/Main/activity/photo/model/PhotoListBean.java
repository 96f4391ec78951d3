/*
 * Models a photo and video listing: top-level counts, look power and album name, then three lists
 * for videos, photos and per-member resource groups. VideoPhotoList is a flat row that can hold
 * one nested DateList or a list of them. DateList is the single-item record, and PhotoListBean2
 * reuses it. The nested types implement Serializable, so they can be Java-serialized as long as
 * their field values are.
 */
package com.kp5000.Main.activity.photo.model;

import com.kp5000.Main.api.result.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoListBean extends BaseResult {

    public int videoNum;

    //照片数量
    public int photoNum;
    /**
     * Declared int here, unlike the String allName in FamilyAlbumPhotoDtlList, so values cannot be
     * copied between the two without conversion.
     */
    public int allName;
    public int lookPower;
    public String albumName;
    /**
     * All three lists start empty. videoNum and photoNum are separate fields, and nothing here
     * keeps them equal to these list sizes.
     */
    public List<VideoPhotoList> videoList=new ArrayList<>();
    public List<VideoPhotoList> photoList=new ArrayList<>();
    public List<ResListBean> resList=new ArrayList<>();


    /**
     * One member's group: identity, avatar and relation fields plus that member's DateList items.
     */
    public static class ResListBean implements Serializable {
       public int memberId;
       public int relationId;
       public String memberName;
       public String headImgUrl;
       public String relationName;
       public int albumId;
       public String creTime;
       public String sex;
       public List<PhotoListBean.DateList> list=new ArrayList<>();
    }
    /**
     * Flat row combining member, media and location fields with several type markers (headType,
     * isHead, typeImg, type, positionType), so one class can back rows of different kinds.
     */
    public static class VideoPhotoList implements Serializable {
        public int headType;
        public String dtlId;
        public String headImgUrl;
        public boolean isHead;
        //判断如果是视频  这个还是照片照片张数
        public int typeImg;
        public int memberId;
        public String memberName;
        public int relationId;
        public String relationName;
        //视频照片数量
        public int videoNum;
        //照片数量
        public int photoNum;
        public String imgUrl;
        public int resourceType;
        public String sex;
        public List<PhotoListBean.DateList> list=new ArrayList<>();
        public String creTime;
        public String resourceUrl;
        public int albumId;
        public int type;
        public int imgWidth;
        public int imgHeight;
        public String imgTime;
        public String province;
        public String city;
        public String county;
        public String villageTown;
        /**
         * Coordinates are primitive doubles, so an item with no location reads 0.0, 0.0.
         */
        public double longitude;
        public double latitude;
        public String describle;
        public int status;
        public boolean isChecked;
        //第二层的类型
        public String typeName="";
        //区分是绳子还是照片
        public int positionType;
        /**
         * A single DateList held beside the list field above; this class does not decide which of
         * the two a row uses.
         */
        public  DateList dateList;


    }

    /**
     * One photo or video item with its size, resource URL, time, place and checked state.
     * VideoPhotoList, ResListBean and PhotoListBean2 all share it.
     */
    public static class DateList implements Serializable {
        public int dtlId;
        public int albumId;
        public String imgUrl;
        public int imgWidth;
        public int imgHeight;
        public String resourceUrl;
        public String imgTime;
        public String province;
        public String city;
        public String county;
        public String villageTown;
        public double longitude;
        public double latitude;
        public String describle;
        public boolean isChecked;
        public int resourceType;
        public int memberId;
        public int inputType;
        /**
         * Prints every field except inputType. A null String shows as a quoted null, for example
         * city='null'.
         */
        @Override
        public String toString() {
            return "DateList{" +
                    "dtlId=" + dtlId +
                    ", albumId=" + albumId +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", imgWidth=" + imgWidth +
                    ", imgHeight=" + imgHeight +
                    ", resourceUrl='" + resourceUrl + '\'' +
                    ", imgTime='" + imgTime + '\'' +
                    ", province='" + province + '\'' +
                    ", city='" + city + '\'' +
                    ", county='" + county + '\'' +
                    ", villageTown='" + villageTown + '\'' +
                    ", longitude=" + longitude +
                    ", latitude=" + latitude +
                    ", describle='" + describle + '\'' +
                    ", isChecked=" + isChecked +
                    ", resourceType=" + resourceType +
                    ", memberId=" + memberId +
                    '}';
        }


    }


}
