/*
 * Result wrapping a list of transaction task records, each with an id, a unique business number, a
 * remark, call and completion times, an amount and a state.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class AccountCastRecordResult extends BaseResult {
    public List<AccountCast> list;

    public static class AccountCast {
//    "id":任务ID,
//    "bizno":"任务唯一标识码",
//    "remark":"备注",
//    "bizTime":"调用时间",
//    "doneTime":"完成时间,没有则为空",
//    "amount":交易金额,
//    "state": 交易状态
        public int id;
        public String bizno;
        public String remark;
        public String bizTime;
        public String doneTime;
        /**
         * A double, so amounts can pick up binary rounding error when summed.
         */
        public double amount;
        public int state;
    }
}
