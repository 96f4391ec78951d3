/*
 * Carries one public refresh flag, which its only constructor sets.
 */
package com.kp5000.Main.event;

public class AllFgmIsRefreshEvent {
    public boolean refresh;

    public AllFgmIsRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
