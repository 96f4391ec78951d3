/*
 * Carries a list of SingleContactInfo entries, each describing one contact link between an owner
 * and a band member.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class SingleContactResult extends BaseResult {

    /**
     * This class is not static, so each instance needs an enclosing SingleContactResult and is
     * built as outer.new SingleContactInfo().
     */
    public class SingleContactInfo {
        public int relaDegree;
        public int bandMbId;
        public String bandRelaName;
        public String bandName;
        public long timeCreate;
        public int bandRelaId;
        public int ownerMbId;
        /**
         * Typed as Object, so readers must check its runtime type before using it.
         */
        public Object brdgMbId;
        public String state;
    }

    public List<SingleContactInfo> list;
}
