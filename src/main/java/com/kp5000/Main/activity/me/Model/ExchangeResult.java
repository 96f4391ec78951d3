/*
 * Response carrying a list of ItemResult entries; the list is both a public field and a bean
 * property, and stays null if never set.
 */
package com.kp5000.Main.activity.me.Model;

import com.kp5000.Main.api.result.BaseResult;

import java.util.ArrayList;

public class ExchangeResult extends BaseResult {

    public ArrayList<ItemResult> list;

    public ArrayList<ItemResult> getList() {
        return list;
    }

    public void setList(ArrayList<ItemResult> list) {
        this.list = list;
    }


    @Override
    public String toString() {
        return "ExchangeResult{" +
                "list=" + list +
                '}';
    }
}
