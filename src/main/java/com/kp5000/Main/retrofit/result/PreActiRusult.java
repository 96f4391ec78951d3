/*
 * Carries a list of PreActi entries, each with a name, an owner image, a member id and three float
 * money amounts.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class PreActiRusult extends BaseResult {

    public static class PreActi {
        public float assiMoney;
        public float beAssiMoney;
        public String name;
        public String ownerImgUrl;
        public int ownerMemberId;
        public float workMoney;
    }

    public List<PreActi> list;

}
