package com.kp5000.Main.activity.me;

import com.kp5000.Main.activity.WebAct;

/**
 * A web page with its given title, such as the terms of use.
 */
public class WebTainmentAct extends WebAct {
}
