/*
 * Shares a webpage to WeChat favorites through ShareSDK. It mixes two sources: the file path and
 * raw image data come from ShareContent, while the text, title, link and image path come from the
 * ShareBean held by ShareManager. The caller's listener receives the platform's callbacks.
 */
package com.telnodor.shuke.help.share.favorite;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.favorite.WechatFavorite;

import com.mob.MobSDK;
import com.telnodor.shuke.help.share.ShareContent;
import com.telnodor.shuke.help.util.PackageUtils;
import com.telnodor.shuke.help.util.ShareManager;

public class WechatFavoriteShare {

	private PlatformActionListener listener;

	public WechatFavoriteShare(PlatformActionListener listener) {
		this.listener = listener;
		// The result of the WeChat package check is not used
		PackageUtils.isPackageInstalled("com.tencent.mm");
	}

	public void share() {
		Platform plat = ShareSDK.getPlatform(WechatFavorite.NAME);
		Platform.ShareParams sp = new Platform.ShareParams();
		// Reads from ShareContent, while the image path below is taken from the bean's
		// share_img_url.
		sp.setFilePath(ShareContent.getInstance(MobSDK.getContext()).getFilePath());
		sp.setText(ShareManager.Companion.getInstance().getShareBean().getShare_desc());
		sp.setTitle(ShareManager.Companion.getInstance().getShareBean().getShare_title());
		sp.setUrl(ShareManager.Companion.getInstance().getShareBean().getShare_detail_url());
		sp.setImageData(ShareContent.getInstance(MobSDK.getContext()).getImageData());
		sp.setImagePath(ShareManager.Companion.getInstance().getShareBean().getShare_img_url());
		sp.setShareType(Platform.SHARE_WEBPAGE);
		// Attached before share so the callbacks reach the caller.
		plat.setPlatformActionListener(listener);
		plat.share(sp);
	}
}
