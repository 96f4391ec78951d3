/*
 * Adds a list of untyped entries to the shared base result fields.
 */
package com.kp5000.Main.api.face;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class GroupAPI {

    public static class DisturbResult extends BaseResult {
        public List<Object> disturbList;
    }

}
