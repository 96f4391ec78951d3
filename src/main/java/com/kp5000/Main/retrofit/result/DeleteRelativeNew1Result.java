/*
 * Result holding a map from Integer ids to lists of ids, plus a boxed type code that may be null.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.ArrayList;
import java.util.Map;

public class DeleteRelativeNew1Result extends BaseResult {
    private static final long serialVersionUID = -2026754533269410858L;

    public Map<Integer, ArrayList<Integer>> list; //获得联系人id 和 关系id
    public Integer type; // 联系人方式还是关系Id方式 1 联系人 2 关系人;



}
