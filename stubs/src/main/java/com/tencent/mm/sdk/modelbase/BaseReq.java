// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (not served; the
// newer com.tencent.mm.opensdk is).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
