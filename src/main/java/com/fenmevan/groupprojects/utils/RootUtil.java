package com.fenmevan.groupprojects.utils;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the device looks rooted: a test-keys build, or su / Superuser.apk at the usual
 * device paths.
 */
public class RootUtil {
    public static final String[] ROOT_PATHS = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
            "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};

    public static boolean isDeviceRooted() {
        String buildTags = Build.TAGS;
        // Build.TAGS can be null, hence the check. A match returns before any file is probed.
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        // One existing path is enough. File.exists is also false when a path can't be read.
        for (String path : ROOT_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
