/*
 * Holds a single conversation id as a String.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

public class SysConversationResult extends BaseResult {

    private static final long serialVersionUID = -2636817341181398030L;

    public String consId;

}
