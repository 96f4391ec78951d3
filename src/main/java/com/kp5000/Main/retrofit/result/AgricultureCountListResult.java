/*
 * Result listing per-area totals, each entry pairing an area id and name with a count; unset
 * numbers read as 0 because they are ints.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class AgricultureCountListResult extends BaseResult {
    public List<AgricultureCount> list;

    public static class AgricultureCount {
        /**
         * total : 21
         * areaName : 徐汇区
         * areaId : 172
         */

        public int total;
        public String areaName;
        public int areaId;
    }
}
