/*
 * Pairs a member with a checked flag, false until set, for multi-select lists.
 */
package com.kp5000.Main.activity;

import com.kp5000.Main.db.model.Member;

import java.io.Serializable;

/**
 * 用来装含有多选框的Member类对象
 *
 */
class GroupObject implements Serializable {
    Member member;
    boolean checked = false;
}
