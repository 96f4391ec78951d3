package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

/**
 * Activity state and countdown for the gourd event.
 */
public class DowntimeResult extends BaseResult {
    /**"myPower": 当前登陆用户能量总数
     * "inviteFlag" : 1=已填写邀请码 0=;
     * "state" : 对应活动状态 10没葫芦 20有点点力
     * "copperNum" : 铜葫芦数量
     * "sliverNum" : 银葫芦数量
     * "moveNum":剩余点加次数[每1小时20次，每日最多200次]
     * "limitPower":葫芦满能量
     * "actId": 当前正在上线active活动编号 ；如：货拉拉活动编号
     * "inviteCode": 个人邀请码
     * "endDownTime":倒数结束时间 -毫秒- 参照进出时间
     * "actMbFlag":活跃状态标记 开关建设中：1*;0活动暂无
     * "startDownTime": 倒数开始时间 -毫秒- 参照进出时间*/

    public float actMoney;/*"毛钱"*/
    public int firstPhase;/*"阶段"*/
    public Float amount;
    public Integer moveNum;
    public String gourdName;/*奖励葫芦*/
    /**
     * Text, so parse it before arithmetic.
     */
    public String power;/*葫芦能量*/
    public int sliverNum;
    public int limitPower;
    public int copperNum;
    public int inviteFlag;
    public int actId;
    public String inviteCode;/*葫芦邀请码*/

    public int state;
    public int actMbFlag;
    public int myPower;
    public int gourdType;/*葫芦类型*/
    /**
     * Times in milliseconds; the remaining time is endDownTime minus the current time.
     */
    public long endDownTime;
    public long startDownTime;
    /**
     * 0 means within working hours, -1 means outside them.
     */
    public int workTimeFlag;// 0 工作时间段, -1 非工作时间段

}
