/*
 * Holds work money totals, item counts, two long times, an invite code and a state, plus a list of
 * WorkMoneyDetail rows. GainsDetail is declared here, but no field of this class holds it.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.io.Serializable;
import java.util.List;

public class WorkMoneyDetailResult extends BaseResult {

    public int sliverNum;
    public int copperNum;
    public Integer sleeveNum;
    public double carveUpMoney;
    public double workMoney;
    public double assiMoney;
    public double beAssiMoney;
    public long endTime;
    public String inviteCode;
    public int useFinishFlag;
    public long workDownTime;
    public List<WorkMoneyDetail> list;
    public int state;

    /**
     * Serializable on its own, so a single row can be serialized apart from the outer result.
     */
    public static class WorkMoneyDetail implements Serializable {
        public String sex;
        /*****如果type是4，获取后台返回的封号类型**/
        public int beDefenseGourdType;
        public int defenseGourdType;
        public int useFinishFlag;
        public Integer type;//1关注 2助力 3分享 4幸运草
        public String imgUrl;
        public Integer memberId;
        public double money;
        public String tipMsg;
    }

    public static class GainsDetail {
        /**
         * type is a String here, while WorkMoneyDetail.type is an Integer, so the two codes must
         * be compared in different ways.
         */
        public String type; // 0是签到，1是其他 2工钱卡 3劈烂炒米卡 4封号
        public String money;
    }
}
