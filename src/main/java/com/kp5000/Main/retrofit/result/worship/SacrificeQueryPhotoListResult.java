/*
 * Response listing photos, each with an id, image URL, description and the uploading member's id,
 * name and upload date.
 */
package com.kp5000.Main.retrofit.result.worship;

import com.kp5000.Main.api.result.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class SacrificeQueryPhotoListResult extends BaseResult {
    public ArrayList<Photo> list;

    public static class Photo implements Serializable {
        public Integer photoId;

        public String photoImgUrl;

        public Integer uploadMbId;

        public String uploadMbName;

        /**
         * Kept as a raw string, since this class does no date parsing.
         */
        public String uploadDate;
        public String photoImgDescribe;
    }
}
