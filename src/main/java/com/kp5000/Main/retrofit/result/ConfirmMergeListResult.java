/*
 * Result listing merge candidates. Each pairs a relation id and your relation name with a second
 * chosen relation id and name, plus a description text.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfirmMergeListResult extends BaseResult {
    private static final long serialVersionUID = -2026754533269410858L;

    /**
     * Declared as ArrayList rather than List, so any code assigning it must supply that concrete
     * type.
     */
    public ArrayList<ConfirmMerge> list;

    public static class ConfirmMerge implements Serializable {
        //        {"youRelationName":"儿子","secdChosRelationId":20569,"secdChosRelationName":"父母","relationId":49616}
        public String describe;
        public String youRelationName;
        public Integer secdChosRelationId;
        public String secdChosRelationName;
        public Integer relationId;

    }
}
