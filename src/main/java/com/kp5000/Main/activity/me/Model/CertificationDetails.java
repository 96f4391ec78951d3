/*
 * Plain data holder for a certification record: identity, contact and bank fields, integer flags
 * and counts, and long timestamps, each exposed through a getter and setter so a response can fill
 * it. Three static methods return literal key strings equal to the idcard, mobile and bankcard
 * field names, so callers can refer to those fields by name without repeating the text. It also
 * extends BaseResult, so one instance carries both the inherited result fields and its own
 * message, res, reason and error_code.
 */
package com.kp5000.Main.activity.me.Model;

import com.kp5000.Main.api.result.BaseResult;

/**
 * 认证信息
 */

public class CertificationDetails extends BaseResult{

    /**
     * Response-level text and code fields; error_code reads 0 when never set because it is a
     * primitive int.
     */
    private    String message;
    private    String     res;
    private    String     reason;
    private    int        error_code;
    private    String     idcard;
    private    String     realname;
    private    String     jobid;
    private    String     mobile;
    private    String     bankcard;
    private    String     bank;
    private    String     birthday;
    private String sex;
    /**
     * Flags and the count are primitive ints, so an absent value reads as 0 rather than null.
     */
    private int flag_realname;
    private int flag_record;
    private int flag_time_dist;
    private int record_count;

    /**
     * Returns the literal that matches the idcard field name; keep the two in step if that field
     * is renamed.
     */
    public static String getIdCardName(){
        return "idcard";
    }

    public static String getMobileName(){
        return "mobile";
    }

    public static String getBankcardName(){
        return "bankcard";
    }

    public int getFlag_time_dist() {
        return flag_time_dist;
    }

    /**
     * Timestamps are long so they can hold values beyond the int range; unset they read as 0.
     */
    private long time_auth;
    private long time_create;

    public long getTime_auth() {
        return time_auth;
    }

    public void setTime_auth(long time_auth) {
        this.time_auth = time_auth;
    }

    public long getTime_create() {
        return time_create;
    }

    public void setTime_create(long time_create) {
        this.time_create = time_create;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getFlag_realname() {
        return flag_realname;
    }

    public void setFlag_realname(int flag_realname) {
        this.flag_realname = flag_realname;
    }

    public int getFlag_record() {
        return flag_record;
    }

    public void setFlag_record(int flag_record) {
        this.flag_record = flag_record;
    }

    public void setFlag_time_dist(int flag_time_dist) {
        this.flag_time_dist = flag_time_dist;
    }

    /**
     * Overload taking an int: the value widens to long and lands in the same time_auth field, so
     * setTime_auth(5) picks this version and getTime_auth then returns 5L.
     */
    public void setTime_auth(int time_auth) {
        this.time_auth = time_auth;
    }

    public long getTime_dist() {
        return time_dist;
    }

    public void setTime_dist(long time_dist) {
        this.time_dist = time_dist;
    }

    /**
     * Declared after its accessors; where a field sits in the class body has no effect on access
     * to it.
     */
    private long        time_dist;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setJobid(String jobid) {
        this.jobid = jobid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setBankcard(String bankcard) {
        this.bankcard = bankcard;
    }

    public String getMessage() {
        return message;
    }

    public String getRes() {
        return res;
    }

    public String getReason() {
        return reason;
    }

    public int getError_code() {
        return error_code;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getRealname() {
        return realname;
    }

    public String getJobid() {
        return jobid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBankcard() {
        return bankcard;
    }

    public int getRecord_count() {
        return record_count;
    }

    public void setRecord_count(int record_count) {
        this.record_count = record_count;
    }

    /**
     * Lists every field except time_create and record_count, and prints the identity, mobile and
     * bank card values exactly as stored.
     */
    @Override
    public String toString() {
        return "CertificationDetails{" +
                "message='" + message + '\'' +
                ", res='" + res + '\'' +
                ", reason='" + reason + '\'' +
                ", error_code=" + error_code +
                ", idcard='" + idcard + '\'' +
                ", realname='" + realname + '\'' +
                ", jobid='" + jobid + '\'' +
                ", mobile='" + mobile + '\'' +
                ", bankcard='" + bankcard + '\'' +
                ", bank='" + bank + '\'' +
                ", birthday='" + birthday + '\'' +
                ", sex='" + sex + '\'' +
                ", flag_realname=" + flag_realname +
                ", flag_record=" + flag_record +
                ", flag_time_dist=" + flag_time_dist +
                ", time_auth=" + time_auth +
                ", time_dist=" + time_dist +
                '}';
    }
}
