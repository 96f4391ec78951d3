// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat platform (not served); shares through
// the WeChat app (com.tencent.mm), see Platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected String getClientPackage() {
        return "com.tencent.mm";
    }
}
