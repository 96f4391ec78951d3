/*
 * Response for the area list request: result code, message and area entries with id, name, type
 * and sort.
 */
package com.kp5000.Main.model;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class AreaModel extends BaseResult {

    public int rstCode;
    public String rstMsg;
    public List<ListBean> list;

    public static class ListBean {

        public int id;
        public String name;
        public String type;
        public int sort;
    }
}
