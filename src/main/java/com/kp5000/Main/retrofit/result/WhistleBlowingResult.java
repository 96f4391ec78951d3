/*
 * Wraps WhistResult entries in an ArrayList, so only an ArrayList, and no other List, can be
 * assigned to the field.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;
import com.kp5000.Main.api.result.WhistResult;

import java.util.ArrayList;

public class WhistleBlowingResult extends BaseResult {

    public ArrayList<WhistResult> list;

}
