// Stand-in for Alibaba Cloud real-person verification's com.alibaba.security.realidentity.RPResult
// (not served).
package com.alibaba.security.realidentity;

public enum RPResult {
    AUDIT_PASS,
    AUDIT_FAIL,
    AUDIT_NOT
}
