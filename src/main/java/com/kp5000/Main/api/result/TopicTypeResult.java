/*
 * String fields describing one topic type.
 */
package com.kp5000.Main.api.result;

public class TopicTypeResult {
	public String typeId;
	public String sort;
	public String typeName;
}
