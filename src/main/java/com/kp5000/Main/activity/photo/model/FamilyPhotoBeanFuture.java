/*
 * Mutable record for one album or festival entry: identifiers, uploader, photo and video counts,
 * cover image with its size, upload state and a selection flag. Boxed Integer fields stay null
 * until assigned, while the int and boolean fields default to 0 and false. Most fields have plain
 * getters and setters alongside public access. toString prints every field except backgroundImgUrl
 * and is useful for logging.
 */
package com.kp5000.Main.activity.photo.model;

import com.kp5000.Main.api.result.BaseResult;

public class FamilyPhotoBeanFuture extends BaseResult {
    //相册编号
    public Integer albumId;

    /**
     * Returns the boxed value, so a caller that unboxes it must handle null when lookPower was
     * never set.
     */
    public Integer getLookPower() {
        return lookPower;
    }

    public void setLookPower(Integer lookPower) {
        this.lookPower = lookPower;
    }

    //影藏一下1  0 正常
    public  Integer lookPower;

    public Integer getAlbumId()
    {
        return this.albumId;
    }

    public void setAlbumId(Integer albumId)
    {
        this.albumId = albumId;
    }

    //节日id
    public Integer festivalId;

    public Integer getFestivalId()
    {
        return this.festivalId;
    }

    public void setFestivalId(Integer festivalId)
    {
        this.festivalId = festivalId;
    }

    //玩儿相册每个创建时候的ID

    public String festivalNo;

    /**
     * Kept as a String and stored separately from the Integer festivalId, so the two identifiers
     * are never converted into each other here.
     */
    public String getFestivalNo() {
        return festivalNo;
    }

    public void setFestivalNo(String festivalNo) {
        this.festivalNo = festivalNo;
    }

    //模拟照片总数量
    public int allphotoNum;

    /**
     * Being a primitive, this reads 0 when never set, so a zero total and an unset total look the
     * same.
     */
    public int getAllphotoNum() {
        return allphotoNum;
    }

    public void setAllphotoNum(int allphotoNum) {
        this.allphotoNum = allphotoNum;
    }


    //创建时间的时间戳
    public String creTime;
    //相册年份
    public String albumYear;

    /**
     * Returns the creation timestamp exactly as the stored String; no parsing or format check
     * happens here.
     */
    public String getCreTime() {
        return creTime;
    }

    public void setCreTime(String creTime) {
        this.creTime = creTime;
    }

    public String getAlbumYear() {
        return albumYear;
    }

    public void setAlbumYear(String albumYear) {
        this.albumYear = albumYear;
    }

    /**
     * Plain int flag that reads 0 until set; this class gives no meaning to its other values.
     */
    public int newImgFlag;

    public int getNewImgFlag() {
        return newImgFlag;
    }

    public void setNewImgFlag(int newImgFlag) {
        this.newImgFlag = newImgFlag;
    }


    public String festivalName;     //节日名称
    public String albumName;        //相册名称
    public Integer memberId;        //上传者ID
    public String memberName;       //上传人昵称
    public Integer photoNum;        //照片张数
    public String upTime;             //上传时间
    public String coverImgUrl;      //照片url
    public Integer imgWidth;        //照片宽
    public Integer imgHeight;       //照片高
    public Integer uploadFlag;      //是否正上传(0表示上传成功,1表示上传中,2表示上传失败)
    public String tipMessage;       //上传中显示的图片
    /**
     * Has no accessor, so code reads and writes it directly as a public field, and it may be null.
     */
    public Integer resNum;
    public Integer resourceType; //1相册、2节日
    //背景图片
    public String backgroundImgUrl;
    //视频照片
    public Integer videoNum;
    //是否被选中
    public boolean isChecked;

    /**
     * This accessor pair follows the JavaBeans is/set form, so bean-style tools see a property
     * named checked backed by the isChecked field.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getFestivalName() {
        return festivalName;
    }

    public void setFestivalName(String festivalName) {
        this.festivalName = festivalName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    /**
     * The pic-named accessors read and write photoNum. Bean-style tools therefore see a picNum
     * property, while the field itself and toString use the name photoNum.
     */
    public Integer getPicNum() {
        return photoNum;
    }

    public void setPicNum(Integer photoNum) {
        this.photoNum = photoNum;
    }

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public Integer getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(Integer imgWidth) {
        this.imgWidth = imgWidth;
    }

    public Integer getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(Integer imgHeight) {
        this.imgHeight = imgHeight;
    }




    /**
     * Builds a single-line dump of the fields in a fixed order. A null String field prints as a
     * quoted null, for example albumName='null', and a null Integer prints as null.
     */
    @Override
    public String toString() {
        return "FamilyPhotoBeanFuture{" +
                "albumId=" + albumId +
                ", festivalId=" + festivalId +
                ", festivalNo='" + festivalNo + '\'' +
                ", festivalName='" + festivalName + '\'' +
                ", albumName='" + albumName + '\'' +
                ", memberId=" + memberId +
                ", memberName='" + memberName + '\'' +
                ", photoNum=" + photoNum +
                ", videoNum=" + videoNum +
                ", upTime='" + upTime + '\'' +
                ", coverImgUrl='" + coverImgUrl + '\'' +
                ", imgWidth=" + imgWidth +
                ", imgHeight=" + imgHeight +
                ", uploadFlag=" + uploadFlag +
                ", tipMessage='" + tipMessage + '\'' +
                ", resNum=" + resNum +
                ", resourceType=" + resourceType +
                ", allphotoNum=" + allphotoNum +
                ", creTime='" + creTime + '\'' +
                ", albumYear='" + albumYear + '\'' +
                ", newImgFlag=" + newImgFlag +
                ", lookPower=" + lookPower +
                ", isChecked=" + isChecked +
                '}';
    }

}
