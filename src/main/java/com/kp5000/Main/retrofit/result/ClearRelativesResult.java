/*
 * Result mapping each Integer key to a list of relative ids that need syncing after a clear.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.ArrayList;
import java.util.Map;

public class ClearRelativesResult extends BaseResult {
    private static final long serialVersionUID = 5508663356782734222L;

    public Map<Integer, ArrayList<Integer>> notifyRelatives; //需要同步的亲人Id map

}
