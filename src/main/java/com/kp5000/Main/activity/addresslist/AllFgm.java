package com.kp5000.Main.activity.addresslist;

import java.io.Serializable;

/**
 * The contacts page's single-member row data: AllFgmOneMemberAdapter shows one OnceMemberInfo
 * per icon.
 */
public class AllFgm {

    /** One member in the row: head image, call name (terms), nickname and sex. */
    public static class OnceMemberInfo implements Serializable {
        /** 0: the member's head image is shown; any other value: the selected background. */
        public Integer status = 0;
        public String headImgUrl;
        public String terms;
        public String nickName;
        public String sex;
    }
}
