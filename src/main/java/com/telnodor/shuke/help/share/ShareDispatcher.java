/*
 * Routes a share by platform name. The three WeChat names go to their own share classes, and any
 * other name falls back to a generic ShareSDK webpage share built from ShareContent. The listener
 * from setListener is handed to whichever path runs, so it must be set before share().
 */
package com.telnodor.shuke.help.share;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;
import com.telnodor.shuke.help.share.favorite.WechatFavoriteShare;
import com.telnodor.shuke.help.share.friends.WechatFriendsShare;
import com.telnodor.shuke.help.share.webpage.WechatWebpageShare;

public class ShareDispatcher {

	private PlatformActionListener listener = null;

	public ShareDispatcher() {
	}

	public void setListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(String platformName, final Activity activity) {
		// platformName must be non-null because equals is called on it.
		if (platformName.equals(Wechat.NAME)) {
			new WechatFriendsShare(listener).share();
		} else if (platformName.equals(WechatMoments.NAME)) {
			// The moments name is sent through the WeChat SDK directly rather than through
			// ShareSDK.
			new WechatWebpageShare(listener).share();
		} else if (platformName.equals(WechatFavorite.NAME)) {
			new WechatFavoriteShare(listener).share();
		} else {
			Platform plat = ShareSDK.getPlatform(platformName);
			Platform.ShareParams sp = new Platform.ShareParams();
			// Text, title, image URL and link all come from the ShareContent instance for the SDK
			// context.
			sp.setText(ShareContent.getInstance(MobSDK.getContext()).getText());
			sp.setTitle(ShareContent.getInstance(MobSDK.getContext()).getTitle());
			sp.setImageUrl(ShareContent.getInstance(MobSDK.getContext()).getImageUrl());
			sp.setUrl(ShareContent.getInstance(MobSDK.getContext()).getUrl());
			sp.setShareType(Platform.SHARE_WEBPAGE);
			// Set before share so the SDK reports the outcome to this listener.
			plat.setPlatformActionListener(listener);
			plat.share(sp);
		}
	}
}
