/*
 * Result carrying a post id and its text, with sources as a list of strings rather than one
 * string.
 */
package com.kp5000.Main.retrofit.model;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class RecentlyPostResult extends BaseResult {
    public Integer forumId;
    public String content;
    public List<String> sources;
}
