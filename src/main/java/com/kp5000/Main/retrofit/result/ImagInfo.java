/*
 * Holds one picture's address and size as a Serializable bean; width and height are kept as the
 * strings that were set, so callers parse them before using them as numbers.
 */
package com.kp5000.Main.retrofit.result;

import java.io.Serializable;

/**
 * A picture of a group notice: its address and size.
 */
public class ImagInfo implements Serializable {

	private static final long serialVersionUID = -2790734617519290451L;

	private String imgUrl;
	private String imgWidth;
	private String imgHeight;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(String imgWidth) {
		this.imgWidth = imgWidth;
	}

	public String getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(String imgHeight) {
		this.imgHeight = imgHeight;
	}
}
