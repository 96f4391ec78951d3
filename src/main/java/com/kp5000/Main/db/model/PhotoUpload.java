/*
 * Maps one photo or video upload of kp_photo_upload, tracking the uploader, album, upload progress
 * and state, and capture details such as size, time and place. Fields marked
 * JSONField(serialize=false) are left out when fastjson serializes the object. JSON output
 * therefore carries only resourceUrl, resourceSize and the fields from resourceType down to
 * villageTown. resourceUrl and resourceSize have no column annotation, so they appear in JSON but
 * are not declared as columns.
 */
package com.kp5000.Main.db.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.vvpen.ppf.db.DBColumn;
import com.vvpen.ppf.db.DBTable;
import com.vvpen.ppf.db.Model;

import java.io.Serializable;

@DBTable("kp_photo_upload")
public class PhotoUpload extends Model implements Serializable{
	private static final long serialVersionUID = -1278441806917721612L;
	@JSONField(serialize=false)
	@DBColumn(type=DBColumn.Type.INTEGER, pkey=true) 
	public Integer id;/** 服务器返回的主键**/
	@JSONField(serialize=false)
	@DBColumn(type=DBColumn.Type.INTEGER)        
	public Integer ownerMbId; /** 上传人的id**/
	@JSONField(serialize=false)
	@DBColumn(type=DBColumn.Type.INTEGER)
	public int memberId;
	@JSONField(serialize=false)
	@DBColumn(type=DBColumn.Type.INTEGER)        
	public Integer albumId;/**家族id   **/
	@JSONField(serialize=false)
	@DBColumn(type=DBColumn.Type.STRING)         
	public String describle; /** 描述**/
	@JSONField(serialize=false)
	@DBColumn(type=DBColumn.Type.STRING)         
	public String albumName;
	@JSONField(serialize=false)
	@DBColumn(type=DBColumn.Type.STRING)         
	public String path; /** 上传的投影地址**/
	public String resourceUrl; /** 服务器上传的地址**/
	public String resourceSize;/**服务器返回的图片大小**/
	@JSONField(serialize=false)
	@DBColumn(type=DBColumn.Type.STRING)         
	public String fileName; /** 文件名**/
	/**
	 * Primitive int, so a new object starts at 0, the unfinished state in the list below.
	 */
	@JSONField(serialize=false)
	@DBColumn(type=DBColumn.Type.INTEGER)        
	public int state;// 0 ,1或2在上传列表中展示 0未完成，1上传成功，2上传失败
	@JSONField(serialize=false)
	@DBColumn(type=DBColumn.Type.LONG)        
	public Long totalSize;//文件总大小 大小单位字节
	@JSONField(serialize=false)
	@DBColumn(type=DBColumn.Type.LONG)        
	public Long currentSize; 	/**文件当前上传进度 大小单位字节 **/
	@JSONField(serialize=false)
	@DBColumn(type=DBColumn.Type.INTEGER)        
	public int percentage;//百分比
	@JSONField(serialize=false)
	@DBColumn(type=DBColumn.Type.LONG)        
	public long addTime;//添加的时间，相册展示的时候排序用
	/**
	 * Also a primitive, so until it is set it holds 0, which is neither of the two values listed
	 * below.
	 */
	@JSONField(serialize=false)
	@DBColumn(type=DBColumn.Type.INTEGER)        
	public int isPush; //是否发布动态 1：否； 2：是
	@JSONField(serialize=false)
	@DBColumn(type=DBColumn.Type.INTEGER)
	public int festivalId; //节日主题
	@DBColumn(type=DBColumn.Type.INTEGER)
	public int resourceType; //资源类型 1：图片 4：视频
	/**
	 * Width and height are primitives, so a record without dimensions reads 0, not null.
	 */
	@DBColumn(type=DBColumn.Type.INTEGER)
	public int imgWidth;//图片宽度
	@DBColumn(type=DBColumn.Type.INTEGER)
	public int imgHeight;//图片高度
	@DBColumn(type=DBColumn.Type.STRING)
	public String imgTime;//拍摄时间
	@DBColumn(type=DBColumn.Type.STRING)
	public String imgPosition;//拍摄地点
	@DBColumn(type=DBColumn.Type.STRING)
	public String longitude;//经度
	@DBColumn(type=DBColumn.Type.STRING)
	public String latitude;//纬度
	@DBColumn(type=DBColumn.Type.STRING)
	public String imgUrl;//地址缩略图
	@DBColumn(type=DBColumn.Type.STRING)
	public String province;//省
	@DBColumn(type=DBColumn.Type.STRING)
	public String city;//市
	@DBColumn(type=DBColumn.Type.STRING)
	public String county;//县
	@DBColumn(type=DBColumn.Type.STRING)
	public String villageTown;//乡镇
}
