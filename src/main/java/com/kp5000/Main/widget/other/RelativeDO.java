package com.kp5000.Main.widget.other;

/**
 * Plain data holder whose field list is described in the column notes below.
 */
public class RelativeDO implements Cloneable{

//  nickName       string     昵称
//  oldCall        string     长辈称呼
//  youngCall      string     晚辈称呼
//  member         string     成员关系
//  lastName       string     姓氏
//  mbId           int        会员id
//  headImgUrl     string     头像

//  firstName      string     名字
//  isBirth        boolean    是否双方生日关系
//  isFable        boolean    是否在名仙道关系
//  death          string     离去关系
    public String nickName;
    public String oldCall;
    public String youngCall;
    public String member;
    public String lastName;
    public Integer mbId;
    public String headImgUrl;
    public String name;
    public String firstName;
    public boolean isBirth;
    public boolean isFable;
    public String death;

    public String relativeName="", state="";

    public String sex="";


    public Integer relationId;

    public Integer callState;

    /**
     * The copy is shallow, but every field is a String, boxed Integer or boolean, so sharing them
     * is harmless. Null is returned only if cloning is refused, which cannot happen because
     * Cloneable is implemented.
     */
    @Override
    public RelativeDO clone() {
        RelativeDO stu = null;
        try{
            stu = (RelativeDO)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return stu;
    }
}
