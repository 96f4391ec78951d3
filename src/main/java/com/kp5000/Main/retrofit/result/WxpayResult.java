/*
 * Holds a bizno and a signData block whose six String fields carry the partner id, sign,
 * timestamp, prepay id, package value and nonce.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class WxpayResult extends BaseResult {

    private static final long serialVersionUID = -4870518582889617771L;

    public static class Data {
        public String partnerId;
        public String sign;
        public String timeStamp;
        public String prepayId;
        public String packageValue;
        public String nonceStr;
    }

    public String bizno;
    public Data signData;

}
