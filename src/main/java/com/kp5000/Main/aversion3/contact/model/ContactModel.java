/*
 * Contact record extending BaseResult with public fields. relativeName starts as an empty string,
 * while the other reference fields start null.
 */
package com.kp5000.Main.aversion3.contact.model;

import com.kp5000.Main.api.result.BaseResult;

public class ContactModel extends BaseResult{
    public String relativeName="";

    public String headImgUrl;
    public String headName;
    public String id;
    public boolean isFamily;
    public int isHead;//0非家主  1家主
    public String nickName;
    public String phoneNum;
    public String pinyin;
    public String relationId;
    public String sex;
    public String state;
    public Integer index;
}
