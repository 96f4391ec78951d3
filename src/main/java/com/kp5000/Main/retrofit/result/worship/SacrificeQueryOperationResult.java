/*
 * Response listing operation entries, each with an id, the acting member's id, name and avatar, a
 * type string with its display name, a date and content text.
 */
package com.kp5000.Main.retrofit.result.worship;

import com.kp5000.Main.api.result.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class SacrificeQueryOperationResult extends BaseResult {
    public ArrayList<Query> list;

    public static class Query implements Serializable{
        public Integer optId;
        public Integer mbId;
        public String mbName;
        public String headImgUrl;
        /**
         * Both type and typeName are plain strings, and nothing here ties one to the other.
         */
        public String typeName;

        public String type;
        public String optDate;

        public String optContent;
    }
}
