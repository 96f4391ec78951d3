/*
 * Flat serializable record for a feed item of any kind listed on type, with counters, location
 * text, author and share data, media and related-member lists all in public fields. Nested lists
 * hold ResourceList and MemberList entries, which are Serializable too. A whole item serializes
 * only if the list implementations placed in those fields are serializable as well.
 */
package com.kp5000.Main.aversion3.find.model;

import java.io.Serializable;
import java.util.List;

public class FindModel implements Serializable {
    private static final long serialVersionUID = 5092016095054139545L;
    public int type; //1-梦岛， 2-人，3-资源集,4-广告卡，5-动态
    public long uuid;

    public long createTime;
    public long updateTime;
    public long updateSort;

    public int laudNum;
    public int commentNum;
    public int shareNum;
    public int collectNum;
    public int lookNum;

    public int colFlag;//0包含，1不包含
    /**
     * isGive, myTaskUrl and amount repeat the three fields of TaskShareResult, so a share result
     * can be copied onto the item field by field.
     */
    public boolean isGive;

    public String city;
    public String cityName;
    public String province;
    public String country;
    public String area;
    public String street;

    public String position;
    public String amount;
    public String coverImgUrl;
    /**
     * A freshly built instance has laudFlag 0, which under this convention reads as already
     * lauded.
     */
    public int laudFlag;         //0 点过赞 ,  1：没有点过赞
    public int ownerMemberId;

    public String laudMember;
    public String lastCommentMemebrName;
    public int lastCommentMemebrId;

    public int memberId;
    public String title;
    public int sex;

    public String headImgUrl;
    public String name;
    public String content;
    public String resourceUrl;
    public String shareMember;
    public int shareMemberId;
    public String shareMemberName;
    public String lastLaudMemberName;
    public int lastLaudMemberId;
    public String lastCommentMember;
    public String problemDesc;
    public String longitude;
    public String latitude;
    public int cardLineId;
    public int cardId;
    /**
     * Both lists are null until assigned, so callers must check before iterating.
     */
    public List<ResourceList> resourceList;


    public String buttonName;
    public String surname;
    public int albumId;
    public int pluginAdmentId;
    public String myTaskUrl;
    public String sameMember;
    public String businessLinkUrl;
    public String productLinkUrl;
    public String logoUrl;

    public List<MemberList> memberList;

}
