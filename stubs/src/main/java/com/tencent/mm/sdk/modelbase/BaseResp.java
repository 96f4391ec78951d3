// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (not served).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
