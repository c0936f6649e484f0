package com.sytadex.filemanager.util.device;

import android.content.pm.PackageManager;

public class DeviceInfo {

    /**
     * True on a watch, which declares the system feature for watches.
     */
    public static boolean isDeviceWearable(PackageManager packageManager) {
        return packageManager.hasSystemFeature(PackageManager.FEATURE_WATCH);
    }
}
