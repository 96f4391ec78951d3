/*
 * Serializable payment payload with amounts held as strings.
 */
package com.kp5000.Main.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class KpMerchant implements Serializable {
    private static final long serialVersionUID = -9195572738644670178L;

    public String discribe;

    public String payId;

    public String mkpId;//商户号

    public String toMamount;//商户打款金额

    public String buytype;

    public String amount;

    /**
     * fastjson leaves body and subject out when writing JSON, yet still fills them when parsing.
     */
    @JSONField(serialize = false)
    public String body;

    @JSONField(serialize = false)
    public String subject;

}
