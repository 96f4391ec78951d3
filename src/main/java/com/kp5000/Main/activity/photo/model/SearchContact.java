/*
 * Contact fields: member and relation ids, avatar, nickname, degree, sex and phone; the boxed ids
 * may be null.
 */
package com.kp5000.Main.activity.photo.model;

public class SearchContact {
    public Integer memberId;
    public String headImgUrl;
    public String nickName;
    public Integer relationId;
    public Integer degree;
    public String relationName;
    public String sex;
    public String phoneNum;

}
