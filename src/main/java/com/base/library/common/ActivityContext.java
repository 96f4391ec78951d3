package com.base.library.common;

/**
 * Names shared by the screens of the library.
 */
public class ActivityContext {

    public static final String TAG = "ActivityContext";
}
