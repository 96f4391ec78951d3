/*
 * Serializable holder using the owner and band id names of MemberList, but with every value kept
 * as a String.
 */
package com.kp5000.Main.aversion3.find.model;

import java.io.Serializable;

public class ParameterBean implements Serializable {

    public String ownerMemberId;

    public String bandMemberId;

    public String type;

    public String sameNum;
    public String memebrKnowDtlidl;
    public String ownerRelativeId;
    public String bandRelativeId;
    public String ownerBandRelativeId;
    public String bandOwnerRelativeId;

    public String bandName;
}
