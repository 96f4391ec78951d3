/*
 * Plain state for one tile: image address, title, count, and flags.
 */
package com.kp5000.Main.activity.photo.model;

//相册页面指定节日上传数量
public class MyPhotoModel {
   public String  addrUrl;
   public String title;
   public int count;
   public int visiable;
   public boolean isChecked;
   public boolean isNew;
}
