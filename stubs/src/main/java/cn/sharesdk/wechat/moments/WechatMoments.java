// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments platform (not served); shares through
// the WeChat app (com.tencent.mm), see Platform.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "com.tencent.mm";
    }
}
