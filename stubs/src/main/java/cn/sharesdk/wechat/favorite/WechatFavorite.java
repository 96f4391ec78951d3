// Stand-in for ShareSDK's cn.sharesdk.wechat.favorite.WechatFavorite platform (not served); shares through
// the WeChat app (com.tencent.mm), see Platform.
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {
    public static final String NAME = "WechatFavorite";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "com.tencent.mm";
    }
}
