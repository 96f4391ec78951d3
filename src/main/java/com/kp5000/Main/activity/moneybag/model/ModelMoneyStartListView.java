/*
 * Carries the list-call response of getLoveGiftList as a list of entries. Each entry holds its
 * members, amounts, title and owner fields. Entries and their members implement Serializable, so
 * an entry can be put in an Intent extra or a Bundle.
 */
package com.kp5000.Main.activity.moneybag.model;

import com.kp5000.Main.api.result.BaseResult;

import java.io.Serializable;
import java.util.List;

public class ModelMoneyStartListView extends BaseResult {

    public List<ListBean> list;


    public static class ListBean implements Serializable{


        public List<MemberListBean> memberList;

        public static class MemberListBean implements Serializable{
            public String headImgUrl;
            public String nickName;
            public String relativeName;
        }

        public String createTime;

        public int loveGiftId;

        public String coverImgUrl;

        /**
         * memberId is a String here, while ModelMoneyDetail uses an int.
         */
        public String memberId;

        public String relativeName;

        public double receiveAmount;

        public String title;

        public double targetAmount;

        public String name;

        public int joinNum;

        public String onickName;
        public String orelativeName;

        public int type;

        /**
         * extractAmount is an int here, while ModelMoneyDetail holds it as a double.
         */
        public int extractAmount;


    }
}
