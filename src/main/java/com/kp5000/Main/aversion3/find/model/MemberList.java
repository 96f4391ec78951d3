/*
 * Serializable entry in FindModel.memberList holding paired owner-side and band-side ids and
 * names, plus a count, a type code and sex.
 */
package com.kp5000.Main.aversion3.find.model;

import java.io.Serializable;

public class MemberList implements Serializable {
    /**
     * The fixed serialVersionUID keeps stored instances readable as long as fields change
     * compatibly.
     */
    public static final long serialVersionUID = 6324269589796697763L;
    public int memberKnowDtlId;
    public int sameNum;
    public int ownerMemberId;
    public int bandMemberId;
    public String bandRelativeName;
    public int bandRelativeId;
    public int ownerRelativeId;
    public String ownerRelativeName;
    public int type;

    public int memberId;

    public int sex;
    public String ownerName;
    public int ownerBandRelativeId;
    public String ownerBandRelativeName;
    public int bandOwnerRelativeId;
    public String bandOwnerMemberName;
    public String bandName;
    public String bandHeadImgUrl;


}
