/*
 * Result with two id lists from a batch contact add, plus count_p, a count kept as a primitive
 * int.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.List;

public class AddContactAndSingleResult extends BaseResult {
    public List<Integer> list; //批量添加联系人和对应的单人版列表（对应的关系）
    public List<Integer> list_p; //批量添加新亲保联系人对应的关系id
    public int count_p;
}
