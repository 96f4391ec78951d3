/*
 * Declares an activity with no members; all its behavior comes from Activity.
 */
package com.kp5000.Main.activity.relative;

import android.app.Activity;

public class InviteRelativeAct extends Activity {
}
