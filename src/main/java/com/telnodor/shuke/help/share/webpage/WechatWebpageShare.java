/*
 * Posts a webpage to WeChat moments through WeChat's OpenSDK instead of ShareSDK. share() reads
 * the link, title and description from ShareManager's ShareBean and uses a bundled mipmap as the
 * thumbnail, then passes them to the static shareWebpage.
 */
package com.telnodor.shuke.help.share.webpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.PlatformActionListener;

import com.base.library.net.AppContextProvider;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telnodor.shuke.help.R;
import com.telnodor.shuke.help.util.PackageUtils;
import com.telnodor.shuke.help.util.ShareManager;

public class WechatWebpageShare {

	private PlatformActionListener listener;
	
	public WechatWebpageShare(PlatformActionListener listener) {
		this.listener = listener;
		// The result of the WeChat package check is not used
		PackageUtils.isPackageInstalled("com.tencent.mm");
	}

	/**
	 * Returns silently if WeChat is not installed, so the caller gets neither a callback nor an
	 * error.
	 */
	public static void shareWebpage(Context context, String appId, String webpageUrl, String title, String content, Bitmap thumb) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
		if (!api.isWXAppInstalled()) {
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webpageUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		msg.setThumbImage(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag marks this request, and WXSceneTimeline sends it to moments rather
		// than to a chat.
		req.transaction = "webpage";
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	
	public void share() {
		// Decodes the thumbnail from resources on each call and passes the app ID string as it
		// stands.
		shareWebpage(AppContextProvider.getAppContext(), "YOUR_WECHAT_APP_ID", ShareManager.Companion.getInstance().getShareBean().getShare_detail_url(), ShareManager.Companion.getInstance().getShareBean().getShare_title(), ShareManager.Companion.getInstance().getShareBean().getShare_desc(), BitmapFactory.decodeResource(AppContextProvider.getAppContext().getResources(), R.mipmap.reliable));
	}
}
