/*
 * Carries a list of RechargeRecord rows, each with a phone number, city, amount, buyer name and
 * time.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class PhoneRechargeResult extends BaseResult {

    private static final long serialVersionUID = 4728169299683159913L;

    public static class RechargeRecord {
        public String phoneNum;
        public String city;
        /**
         * amount is kept as a String, so any sum must parse it first.
         */
        public String amount;
        public String buyName;
        public String buyTime;
    }

    public List<RechargeRecord> list;
}
