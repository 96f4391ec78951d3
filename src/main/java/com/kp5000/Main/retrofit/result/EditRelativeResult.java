/*
 * Result listing the ids of edited contacts as an ArrayList of Integer.
 */
package com.kp5000.Main.retrofit.result;

import com.kp5000.Main.api.result.BaseResult;

import java.util.ArrayList;

public class EditRelativeResult extends BaseResult {
    private static final long serialVersionUID = -2026754533269410858L;

    public ArrayList<Integer> list; //被改的联系人Id

}
