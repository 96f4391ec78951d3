package com.kp5000.Main.aversion3.find.model;

import java.io.Serializable;

/**
 * One member of a like list (api/card/card_laud_list.htm): who liked the card, how they relate to
 * the viewer and whether a friend request can still be sent (flag).
 */
public class ListBean implements Serializable {
    private int id;
    private int memberId;
    private String headImgUrl;
    private String name;
    private String sex;
    private String relationName;
    private String relativeOrFriend;
    private int flag;

    public int getId() {
        return id;
    }

    public int getMemberId() {
        return memberId;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getRelationName() {
        return relationName;
    }

    public String getRelativeOrFriend() {
        return relativeOrFriend;
    }

    public int getFlag() {
        return flag;
    }
}
