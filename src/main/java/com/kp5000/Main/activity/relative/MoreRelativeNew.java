/*
 * An empty Activity subclass with no behaviour of its own.
 */
package com.kp5000.Main.activity.relative;

import android.app.Activity;

public class MoreRelativeNew extends Activity{
}
