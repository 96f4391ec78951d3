/*
 * Response wrapper that adds a single CertificationDetails payload to the fields inherited from
 * BaseResult; toString prints only that payload.
 */
package com.kp5000.Main.activity.me.Model;

import com.kp5000.Main.api.result.BaseResult;

public class CertifiModel extends BaseResult {
    private CertificationDetails data;

    public CertificationDetails getData() {
        return data;
    }

    public void setData(CertificationDetails data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CertifiModel{" +
                "data=" + data +
                '}';
    }
}
