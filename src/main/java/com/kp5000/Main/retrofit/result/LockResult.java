/*
 * Result pairing one relative's record with a list of call strings. The record holds snake_case
 * member fields, a relation id, a degree and a relative name.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class LockResult extends BaseResult {
    private static final long serialVersionUID = -2026754533269410858L;


    public Relative relative;
    public List<String> listCall;

    /**
     * A static nested class, so it can be created without a LockResult instance.
     */
    public static class Relative {
        public Integer relation_id;
        public String member_state;
        public Integer member_id;
        public String member_first_name;
        public String member_last_name;
        public String member_head_img_url;
        public Integer id;
        public String member_sex;
        public Integer relation_degree;
        public String relatives_name;
    }
}
