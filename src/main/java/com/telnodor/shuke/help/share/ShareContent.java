package com.telnodor.shuke.help.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.bean.login.ShareBean;
import com.telnodor.shuke.help.util.ShareManager;

/**
 * What the share platforms send: the share of the current ShareManager (title, text, link,
 * picture link) and the app's picture as image data. Empty while no ShareManager is open.
 */
public class ShareContent {

	private static ShareContent instance;

	private final Context context;

	private ShareContent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ShareContent getInstance(Context context) {
		if (instance == null) {
			instance = new ShareContent(context);
		}
		return instance;
	}

	private ShareBean shareBean() {
		ShareManager manager = ShareManager.Companion.getInstance();
		return manager == null ? null : manager.getShareBean();
	}

	public String getTitle() {
		ShareBean bean = shareBean();
		return bean == null ? null : bean.getShare_title();
	}

	public String getText() {
		ShareBean bean = shareBean();
		return bean == null ? null : bean.getShare_desc();
	}

	public String getUrl() {
		ShareBean bean = shareBean();
		return bean == null ? null : bean.getShare_detail_url();
	}

	public String getImageUrl() {
		ShareBean bean = shareBean();
		return bean == null ? null : bean.getShare_img_url();
	}

	/** No local file is shared: the picture goes as a link and as image data. */
	public String getFilePath() {
		return null;
	}

	public Bitmap getImageData() {
		return BitmapFactory.decodeResource(context.getResources(), R.mipmap.reliable);
	}
}
