/*
 * Checks whether an app with the given package name is installed by asking the PackageManager from
 * MobSDK's context for its package info.
 */
package com.telnodor.shuke.help.util;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;

import com.mob.MobSDK;

@SuppressLint("WrongConstant")
public class PackageUtils {

    /**
     * 检查包名是否存在
     */
    public static boolean isPackageInstalled(String packageName){

        try{

            PackageManager pm = MobSDK.getContext().getPackageManager();

            pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            return true;

        }catch(Throwable t){

            // Any Throwable, including the not-found exception, counts as not installed.
            return false;

        }

    }


}
