package com.telnodor.shuke.help.bean.kpBean;

import java.io.Serializable;
import java.util.List;

/**
 * Family-tree node holding both relation data and layout data. This clone is shallow, so the child
 * list is shared between the original and its copy.
 */
public class ContactListBean implements Serializable, Cloneable {
    private static final long serialVersionUID = -2453317151114214108L;
    public String relativeName;//关系名字
    public int relativeId; //标记唯一关系
    public Integer superId; //上一个id
    public Integer relaId; //上一个关系id
    public String seniority; //相对于上一个关系角色 夫妻为0，父母兄弟姐妹为-1，子女为1
    public String relationName; //相对于上一个关系角色名字——名称前端定义
    public int degree; //关系阶层 上一辈为-1，同一辈为0，下一辈为1
    public String name; //姓名
    public int bandMemberId; //标记唯一会员
    public int nbandMemberId; //标记唯一会员

    public int relationWithPrevious; //和上一个的夫妻关系0非夫妻1夫妻
    public int visitPower;// 添加访问权限（0，私人隐私，1，家庭内部，2，公共内容）
    public String sex; //性别
    public int fatherUid; //父亲id与motherUid有一个有右键线
    public int motherUid; //母亲id
    public int spouseUid; //配偶id 夫妻连线
    public List<Integer> child; //孩子连线
    public String phoneNum; //电话

    public String headImgUrl; //头像
    /**
     * A temporary unique id for a parent–parent or parent–child pair.
     */
    public long pairVal; //临时定义关系id  父与母或者父与子、母与子  唯一id
    public long superPairVal; //上一个关系的id

    public int htProvinceId; //祖籍所在省,
    public String htProvince; //祖籍所在省,
    public int htCityId; //祖籍所在市
    public String htCity; //祖籍所在市
    public String htArea; //祖籍所在地址
    public int htAreaId; //祖籍所在地址
    public int htCountyId; //祖籍所在郡或县
    public String htCounty; //祖籍所在郡或县

    /**
     * 空间布局属性展示
     * pid  分窗下的父窗口（-1为分窗列表--1.1第一窗结构，-1.2第二窗结构）
     * classify 窗属性（ -1 分窗-1.1第一窗结构--1.1.1未结构的女结构 / -1.2第二窗结构--2.2.1未结构的女结构 /
     * 0 第一窗/1 第二窗/2 列表/3 轮播/4 未结构的女结构----5 已被分窗/6 已删除（未进行操作）/7 地图）
     */

    public int pid;
    public int classify;
    /**
     * When this is null, the previous classify is taken to be the map, which is 7.
     */
    public Integer superClassify; //上一个的classify，为空时，默认为地图classify=7
    public boolean isSanLuo; //是否散落
    /**
     * left, top, viewWidth and viewHeight together give the node's position and size in the
     * layout.
     */
    public int left;//位置坐标x
    public int top;//位置坐标y
    public int viewWidth;//节点宽度
    public int viewHeight;//节点高度
    public int contactId;//故事id标识
    public String deathFlag;//死亡标识
    public String birthdaySun;//阳公历生日
    public String birthdayType;//阳农历生日
    public String oldCall;//父方称呼
    public String youngCall;//母方称呼
    public boolean hasSspou; //是否有配偶，结构图默认补入（对应已被分窗的字段）
    public boolean hasFather;
    public boolean hasMother;
    public boolean hasDelete; //是否删除，其余操作结束后再删除（对应已被删除的字段）
    public boolean isFable;  //是否显示折叠点
    public String state;   //是否关联创客、会员
    public String gxState; //是否关联供销商
    public String relativeCode;//关系编码
    public int ownerMemberId;//血脉亲属的所属人id，用于调族谱接口的

    public int type;// 1 原始族谱字典编码  2 天地族谱人脉编码

    public int bmFlag;//班门弟子

    public int sort; //排序字段

    public Integer isRelative;//判断是否有亲属关系

    @Override
    public String toString() {
        // Only some of the fields appear in this output.
        return "ContactListBean{" +
                "relativeName='" + relativeName + '\'' +
                ", relativeId=" + relativeId +
                ", superId=" + superId +
                ", relaId=" + relaId +
                ", seniority='" + seniority + '\'' +
                ", relationName='" + relationName + '\'' +
                ", degree=" + degree +
                ", name='" + name + '\'' +
                ", sort ='" + sort + '\'' +
                ", bandMemberId=" + bandMemberId +
                ", relationWithPrevious=" + relationWithPrevious +
                ", isFable=" + isFable +
                ", sex='" + sex + '\'' +
                ", fatherUid='" + fatherUid + '\'' +
                ", motherUid='" + motherUid + '\'' +
                ", spouseUid='" + spouseUid + '\'' +
                ", child='" + child + '\'' +
                '}';
    }

    @Override
    public ContactListBean clone() {
        ContactListBean bean = null;
        try {
            // The class implements Cloneable, so this cast succeeds. The catch branch cannot
            // return null here.
            bean = (ContactListBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
