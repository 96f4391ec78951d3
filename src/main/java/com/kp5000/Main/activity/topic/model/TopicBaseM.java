package com.kp5000.Main.activity.topic.model;

import com.kp5000.Main.api.result.BaseResult;

/**
 * Common part of the topic answers.
 */
public class TopicBaseM extends BaseResult {

	private static final long serialVersionUID = -608417739916373205L;
}
