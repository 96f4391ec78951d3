/*
 * Carries a list of Power entries, each with a power name and number, two description strings and
 * two int counts.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class RedPacketPowerResult extends BaseResult {

    private static final long serialVersionUID = 3369979560245629057L;

    public static class Power {
        public String power;
        public String powerNo;
        public String canDescribe;
        public String listDescribe;
        public int memberNum;
        public int maxTime;
    }

    public List<Power> list;
}
