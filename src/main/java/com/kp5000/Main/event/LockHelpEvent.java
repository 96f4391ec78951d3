/*
 * Two public flags plus a Member reference that stays null until assigned.
 */
package com.kp5000.Main.event;

import com.kp5000.Main.db.model.Member;

public class LockHelpEvent {
    public boolean locked;
    public boolean selected;
    public Member member;
}
