/*
 * Holds a text content together with a list of source strings.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class RecentLifeResult extends BaseResult {

    public List<String> sources;
    public String content;
}
