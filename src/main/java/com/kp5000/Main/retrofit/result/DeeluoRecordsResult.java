/*
 * Result listing call records, each with an avatar, record id, callee id, name, call time and
 * phone number.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class DeeluoRecordsResult extends BaseResult {
    private static final long serialVersionUID = -5227468917868187743L;

    public List<Record> list;

    public static class Record {

        public String headImgUrl;
        public Integer recordId;
        public Integer memberToId;
        public String nameTo;
        public String callTime;

        public String phoneNumTo;

        /**
         * Selection state that starts as false on each new Record.
         */
        public boolean isChecked = false;
    }
}
