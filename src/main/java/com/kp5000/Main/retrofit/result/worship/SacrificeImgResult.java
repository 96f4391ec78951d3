/*
 * Response with a list of background images, each Img bundling the URL, title, description,
 * uploader id and name, upload date and source.
 */
package com.kp5000.Main.retrofit.result.worship;

import com.kp5000.Main.api.result.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class SacrificeImgResult extends BaseResult{

    public ArrayList<Img> list;

    public static class Img implements Serializable{

        public Integer bgImgId;

        public String bgImgUrl;

        public String title;

        /**
         * A boxed Integer, so a missing flag reads as null rather than zero; its values are not
         * defined here.
         */
        public Integer dfBgFlag;

        public Integer uploadMbId;

        public String uploadMbName;

        public String uploadDate;

        public String imgFrom;

        public String bgImgDescribe;
    }
}
