/*
 * Result carrying a URL string and a content string.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class EditMemberResult extends BaseResult {
    public String baiduUrl;
    public String content;
}
