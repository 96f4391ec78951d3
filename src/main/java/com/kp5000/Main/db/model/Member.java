/*
 * Maps one row of the kp_member table onto public fields, with id as the primary key and each
 * column picked by its DBColumn annotation. The fields checked, relationId, puller and tag have no
 * annotation, so they are not declared as columns. getOrderBy supplies a default sort. getName
 * builds a display name by calling getRealName, which prefers the nickname and otherwise joins
 * first and last name. checkInfo is looser than getRealName because it needs only one of the two
 * name parts.
 */
package com.kp5000.Main.db.model;

import com.kp5000.Main.utils.StringUtils;
import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

import java.io.Serializable;

@DBTable("kp_member")
public class Member extends Model implements Serializable{
	private static final long serialVersionUID = -2238390875799276353L;
	@DBColumn(type=DBColumn.Type.INTEGER,pkey=true) 
	public Integer id; /** 家族人id **/	
	@DBColumn(type=DBColumn.Type.STRING)         
	public String firstName;
	@DBColumn(type=DBColumn.Type.STRING)         
	public String lastName;
	@DBColumn(type=DBColumn.Type.STRING)        
	public String nickName;
	@DBColumn(type=DBColumn.Type.STRING)       
	public String name; /** 姓名 **/	
	@DBColumn(type=DBColumn.Type.STRING)  
	public String phoneNum; /** 电话号码 **/
	@DBColumn(type=DBColumn.Type.STRING)        
	public String sex; /** 性别 **/
	@DBColumn(type=DBColumn.Type.STRING)        
	public String loginName;/** 登录名 **/
	@DBColumn(type=DBColumn.Type.INTEGER)        
	public int cerfitication;/**是否已认证 ***/
	@DBColumn(type=DBColumn.Type.STRING)        
	public String state;/**是否是家族人 ***/
	@DBColumn(type=DBColumn.Type.STRING)        
	public String idenityNum;
	@DBColumn(type=DBColumn.Type.STRING)        
	public String city;
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer hmProvinceId;//常用住址ID
	@DBColumn(type=DBColumn.Type.STRING)  
	public String hmProvince;//常用住址省
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer hmCityId;//常用住址ID
	@DBColumn(type=DBColumn.Type.STRING)
	public String hmCity;//常用住址市
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer hmCountyId;//常用住址ID
	@DBColumn(type=DBColumn.Type.STRING)
	public String hmCounty;//常用住址县
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer hmAreaId;//常用住址ID
	@DBColumn(type=DBColumn.Type.STRING)
	public String hmArea;//常用住址镇
	@DBColumn(type=DBColumn.Type.STRING)
	public String hmAddress;//住址详细地址
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer htProvinceId;// 户籍ID
	@DBColumn(type=DBColumn.Type.STRING)
	public String htProvince;// 户籍省
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer htCityId;// 户籍ID
	@DBColumn(type=DBColumn.Type.STRING)
	public String htCity;// 户籍市
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer htCountyId;// 户籍ID
	@DBColumn(type=DBColumn.Type.STRING)
	public String htCounty;// 户籍县
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer htAreaId;// 户籍ID
	@DBColumn(type=DBColumn.Type.STRING)
	public String htArea;// 户籍镇
	@DBColumn(type=DBColumn.Type.STRING)
	public String htAddress;
	@DBColumn(type=DBColumn.Type.STRING)
	public String cemetery;
	@DBColumn(type=DBColumn.Type.STRING)        
	public String conversationId;//会话Id
	@DBColumn(type=DBColumn.Type.STRING)        
	public String installationId;
	@DBColumn(type=DBColumn.Type.STRING)        
	public String bankCard;
	@DBColumn(type=DBColumn.Type.STRING)        
	public String deviceType;
	@DBColumn(type=DBColumn.Type.STRING)        
	public String headImgUrl;
	@DBColumn(type=DBColumn.Type.STRING)
	public String vip;
	@DBColumn(type=DBColumn.Type.STRING)        
	public String birthdaySun;
	@DBColumn(type=DBColumn.Type.STRING)        
	public String birthdayLunar;
	@DBColumn(type=DBColumn.Type.STRING)       
	public String birthdayType;
	@DBColumn(type=DBColumn.Type.STRING)        
	public String death; /**是否去世 ***/
	@DBColumn(type=DBColumn.Type.STRING)        
	public String deathday;
	@DBColumn(type=DBColumn.Type.STRING)        
	public String deathdayType;
	@DBColumn(type=DBColumn.Type.STRING)        
	public String relativesName; /**称呼 ***/
	@DBColumn(type=DBColumn.Type.STRING)        
	public String member;
	@DBColumn(type=DBColumn.Type.STRING)        
	public String seniority;
	@DBColumn(type=DBColumn.Type.STRING)        
	public String pinyin;
	@DBColumn(type=DBColumn.Type.STRING)        
	public String realname;/**真实姓名 ***/
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer relationDegree; //关系等级
	/**
	 * Not annotated as a column; as a primitive it starts at 0.
	 */
	public int checked; //是否选中
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer sorts;//排序权重
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer isDel;//已删除的族外关系人标记 1：已标记为删除
	@DBColumn(type=DBColumn.Type.STRING)
	public String oldCall;
	@DBColumn(type=DBColumn.Type.STRING)
	public String introduce;
	@DBColumn(type=DBColumn.Type.STRING)
	public String albumsName;// 家族相册名称
	@DBColumn(type=DBColumn.Type.STRING)
	public String albumsUrl;// 家族相册头像地址
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer isShowCity;//是否在朋友圈中显示所在城市
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer callState;//当前称呼
	@DBColumn(type=DBColumn.Type.STRING)
	public String youngCall;//年轻称呼
	@DBColumn(type=DBColumn.Type.STRING)
	public String personalNote;//个性签名
	@DBColumn(type=DBColumn.Type.STRING)
	public String hobby;//业余爱好
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer hometownId;//老家ID
	/**
	 * 绑定关系成员ID
	 * */
	public Integer relationId;
	public Integer puller;	// 0-非拉入，1-拉入
	/**
	 * Untyped slot with no column annotation; nothing in this class reads or writes it.
	 */
	public Object tag;
    
	@Override
	public String getOrderBy(){
	    // orderBy is not declared in this class. When it is null, empty or blank per
	    // StringUtils.isBlank, the sort falls back to the pinyin column; otherwise the set value
	    // is used unchanged.
	    return StringUtils.isBlank(orderBy) ? "pinyin" : orderBy;
	}

	/**
	 * Annotated as an INTEGER column like the fields above, though declared after the methods.
	 */
	@DBColumn(type=DBColumn.Type.INTEGER)
	public Integer stationId;
	
	/**
	 * True when at least one of firstName or lastName is non-blank. For example, firstName "Zhang"
	 * with lastName blank gives true here, but getRealName returns "" for the same object, so
	 * passing this check does not guarantee a joined name.
	 */
	public boolean checkInfo(){
	    if(!StringUtils.isBlank(firstName) || !StringUtils.isBlank(lastName)){
	         return true;
	    }
	    return false;
	}
	
	public String getName(){
	    String realName = getRealName();
	    // getRealName returns either a non-blank string or exactly "", so comparing with ""
	    // catches the no-name case, which then yields a fixed placeholder name.
	    return "".equals(realName) ? "无名氏" : realName;
	}
	
	/**
	 * Picks the name in priority order: a non-blank nickName wins outright; otherwise firstName
	 * and lastName are concatenated with no separator, but only when both are non-blank. With
	 * nickName blank, firstName "Zhang" and lastName "San" the result is "ZhangSan"; with lastName
	 * blank it is "".
	 */
	public String getRealName(){
	    String name = "";
	    if(!StringUtils.isBlank(nickName)){
            name = nickName;
        }else if(!StringUtils.isBlank(firstName) && !StringUtils.isBlank(lastName)){
            name = firstName + lastName;
        }
	    return name;
	}
}
