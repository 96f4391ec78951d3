/*
 * Holds either a single ValidateInfo or a list of them behind getters and setters, and
 * newValidateInfo gives callers a fresh instance of the nested class.
 */
package com.kp5000.Main.api.result;

import java.util.List;

public class ValidateResult extends BaseResult {
    private ValidateInfo validateInfo;
    private List<ValidateInfo> list;

    /**
     * ValidateInfo is static, so this needs no outer instance, and the new object is not stored in
     * validateInfo.
     */
    public ValidateInfo newValidateInfo(){
        return new ValidateInfo();
    }

    public static class  ValidateInfo{
        public String message;
        public String name;
        public String headImgUrl;
        public String state;

        public String ownerMenberId;
    }

    public ValidateInfo getValidateInfo() {
        return validateInfo;
    }

    public void setValidateInfo(ValidateInfo validateInfo) {
        this.validateInfo = validateInfo;
    }

    public List<ValidateInfo> getList() {
        return list;
    }

    public void setList(List<ValidateInfo> list) {
        this.list = list;
    }

}
