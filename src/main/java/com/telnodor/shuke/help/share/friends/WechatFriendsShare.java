/*
 * Shares a webpage to a WeChat chat through ShareSDK. It builds the parameters from the ShareBean
 * held by ShareManager and passes the caller's listener to the platform.
 */
package com.telnodor.shuke.help.share.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.telnodor.shuke.help.util.PackageUtils;
import com.telnodor.shuke.help.util.ShareManager;

public class WechatFriendsShare {

	private PlatformActionListener listener;

	public WechatFriendsShare(PlatformActionListener listener) {
		this.listener = listener;
		// The result of the WeChat package check is not used
		PackageUtils.isPackageInstalled("com.tencent.mm");
	}

	public void share() {
		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		Platform.ShareParams sp = new Platform.ShareParams();
		// Description, title, link and image URL all come from the same bean, so that bean must be
		// set before share() runs.
		sp.setText(ShareManager.Companion.getInstance().getShareBean().getShare_desc());
		sp.setTitle(ShareManager.Companion.getInstance().getShareBean().getShare_title());
		sp.setUrl(ShareManager.Companion.getInstance().getShareBean().getShare_detail_url());
		sp.setImageUrl(ShareManager.Companion.getInstance().getShareBean().getShare_img_url());
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// Attached before share so the outcome reaches the caller.
		plat.setPlatformActionListener(listener);
		plat.share(sp);

	}

}
