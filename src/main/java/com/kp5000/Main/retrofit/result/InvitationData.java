package com.kp5000.Main.retrofit.result;

/**
 * A row in the invitation list; itmeType selects the section it belongs to.
 */
public class InvitationData {
    public String firstName;
    public String lastName;
    public String headImgUrl;
    public String pinyin; //首字母
    public String phoneNum;
    public String member; //1注册 0未注册
    public String sex; //1 男 2 女
    public String nickName;
    /**
     * -1 unbound, 0 bound.
     */
    public String call; //-1 未绑定 0 绑定
    public int id; //Id
    public int relationDegree; //关系层级
    public boolean isCheck; //是否选中
    /**
     * 0 my relatives, 1 new, 2 popular.
     */
    public int itmeType; //item类型 0我的亲人 1 新亲保 2热门亲人
}
