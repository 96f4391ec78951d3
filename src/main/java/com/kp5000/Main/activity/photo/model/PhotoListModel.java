/*
 * Three-level grouping: a titled model holds VideoPhoto groups, each with a name, a count and
 * VideoPhotoModel name entries.
 */
package com.kp5000.Main.activity.photo.model;

import java.util.ArrayList;
import java.util.List;

public class PhotoListModel {
   public String title;
   public List<VideoPhoto> list=new ArrayList<>();
    public static class VideoPhoto{
     public List<VideoPhotoModel> list=new ArrayList<>();
     public String name;
     public int count;
    }
    public static class VideoPhotoModel{
        public String name;
    }
}
