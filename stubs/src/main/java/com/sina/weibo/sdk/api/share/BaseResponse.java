// Stand-in for the old (4.x) Weibo SDK's com.sina.weibo.sdk.api.share.BaseResponse (not served):
// the answer of the Weibo app to a share request (errCode 0 = shared).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}
