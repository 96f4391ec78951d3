/*
 * Holds an image counter and an ImageItem list in static fields, so all callers share one copy.
 */
package com.kp5000.Main.utils;

import com.kp5000.Main.api.result.ImageItem;

import java.util.ArrayList;

public class Bimp {
    public static int imageCount = 0;
    public static ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();

}
