/*
 * One member found by a search: id, display name and avatar URL.
 */
package com.kp5000.Main.aversion3.knotification.bean;

public class SearchMemberBean  {

    public Integer id;
    public String name;
    public String headImgUrl;

}
