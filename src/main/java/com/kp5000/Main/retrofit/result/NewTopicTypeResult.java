/*
 * Wraps a list of TopicTypeResult entries; the list stays null until it is assigned.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.TopicTypeResult;

import java.util.List;

/**
 * Description: 首页话题类型
 */
public class NewTopicTypeResult extends BaseResult {

    public List<TopicTypeResult> list;
}
