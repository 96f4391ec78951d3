/*
 * Carries the data for one share action: title, content, an image given as a URL or a Bitmap, a
 * link, a share type code, and an inner type, id and map for extra data. Every field is public and
 * also has a getter, a void setter and a setter ending in M that returns this. The M setters let
 * values be chained, as in new ShareModule().setTitleM(t).setShareUrlM(u). The class implements
 * Serializable with a fixed serialVersionUID.
 */
package com.kp5000.Main.db.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.Map;

public class ShareModule implements Serializable {

	private static final long serialVersionUID = -7091199235505717924L;

	public String title;
	public String imgUrl;
	public String content;
	public Bitmap imgBmp;
	public String shareUrl;
	public int shareType;
	public int innerType;
	/**
	 * This is a boxed Integer, so it starts as null, while innerType is a primitive int that
	 * defaults to 0.
	 */
	public Integer innerId;

	/**
	 * The setters store the caller's map reference as given, so later changes to that map show
	 * through here.
	 */
	public Map<String, Object> innerData;

	/**
	 * These are eleven consecutive codes from 0x301 to 0x30B. Nothing in this class checks
	 * shareType or innerType against them, so any int is accepted.
	 */
	public static final int PRODUCT_SHARE = 0x301;
	public static final int SUPPLY_DEMAN_SHARE = 0x302;
	public static final int BIRTHDAY_SHARE = 0x303;
	public static final int OUT_INVOKER_SHARE = 0x304;
	public static final int LIFE_SHARE = 0x305;
	public static final int LINK_SHARE = 0x306;
	public static final int TOPIC_SHARE = 0x307;
	public static final int POST_SHARE = 0x308;
	public static final int MONEYBAG_SHARE = 0x309;
	public static final int KP_VIDEO = 0x30A;
	public static final int KP_PHOTO = 0x30B;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Unlike the other chaining setters, this one goes through setTitle, so a subclass that
	 * overrides setTitle also changes what setTitleM stores.
	 */
	public ShareModule setTitleM(String title) {
		this.setTitle(title);
		return this;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public ShareModule setImgUrlM(String imgUrl) {
		this.imgUrl = imgUrl;
		return this;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ShareModule setContentM(String content) {
		this.content = content;
		return this;
	}

	public Bitmap getImgBmp() {
		return imgBmp;
	}

	public void setImgBmp(Bitmap imgBmp) {
		this.imgBmp = imgBmp;
	}

	public ShareModule setImgBmpM(Bitmap imgBmp) {
		this.imgBmp = imgBmp;
		return this;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public ShareModule setShareUrlM(String shareUrl) {
		this.shareUrl = shareUrl;
		return this;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public ShareModule setShareTypeM(int shareType) {
		this.shareType = shareType;
		return this;
	}

	public int getInnerType() {
		return innerType;
	}

	public void setInnerType(int innerType) {
		this.innerType = innerType;
	}

	public ShareModule setInnerTypeM(int innerType) {
		this.innerType = innerType;
		return this;
	}

	public Integer getInnerId() {
		return innerId;
	}

	public void setInnerId(Integer innerId) {
		this.innerId = innerId;
	}

	public ShareModule setInnerIdM(Integer innerId) {
		this.innerId = innerId;
		return this;
	}

	public Map<String, Object> getInnerData() {
		return innerData;
	}

	public void setInnerData(Map<String, Object> innerData) {
		this.innerData = innerData;
	}

	public ShareModule setInnerDataM(Map<String, Object> innerData) {
		this.innerData = innerData;
		return this;
	}
}
