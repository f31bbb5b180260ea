/*
 * Reads the versionName of the app's own installed package, returning "" if the lookup fails.
 */
package com.melriza.nkgjj.common.Util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version name.
 */
public class APKVersionCodeUtils {

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
