/*
 * Static helpers that read device identity from Build, phone values through TelephonyManager,
 * storage roots from StorageMountUtil, connected network types from ConnectivityManager and the
 * charge from the sticky battery broadcast. The storage roots feed getMountedPeripherals, which
 * wraps each one in a TargetObject. They also feed the four getEntireList methods, which start a
 * FileSearchTask for the given DeviceObject and return nothing themselves. Several readers return
 * null, an empty string, -1 or a caller default instead of throwing when a permission, service or
 * value is missing.
 */
package com.sytadex.filemanager.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.sytadex.filemanager.async.FileSearchTask;
import com.sytadex.filemanager.gui.R;
import com.sytadex.filemanager.gui.model.DeviceObject;
import com.sytadex.filemanager.gui.model.TargetObject;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads this device's identity, storages, networks and battery for DeviceObject.
 */
public class DeviceInfoUtil {

    /**
     * Any exception from the local host lookup yields defaultName instead.
     */
    public static String getHostName(String defaultName) {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            return defaultName;
        }
    }

    /**
     * The interface's hardware address as "aa:bb:cc:dd:ee:ff", or "" when it has none.
     */
    public static String getMacAddress(String interfaceName) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
            // An unknown interface name gives a null interface, and an interface without a
            // hardware address gives a null array; both end as the empty string.
            byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : mac) {
                // %02x pads each byte to two lowercase hex digits and prints a negative byte as
                // its unsigned value, so 10 becomes 0a and -1 becomes ff. The separator goes
                // before every byte but the first.
                builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidOSVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getModelNumber() {
        return Build.MODEL;
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * Null without the phone-state permission or a phone.
     */
    public static String getImei(Context context) {
        // getTelephony returns null when READ_PHONE_STATE is not granted, so both phone readers
        // test for null first. The catch also covers a SecurityException thrown by the manager
        // itself.
        TelephonyManager telephony = getTelephony(context);
        try {
            return telephony == null ? null : telephony.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getPhoneNumber(Context context) {
        TelephonyManager telephony = getTelephony(context);
        try {
            return telephony == null ? null : telephony.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    private static TelephonyManager getTelephony(Context context) {
        // Checked before the service lookup, so callers get null rather than an exception for the
        // missing permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getVersionSoftwareName(Context context) {
        try {
            // The version name is read from this app's own package, so the NameNotFoundException
            // branch returns null only if that lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static List<TargetObject> getMountedPeripherals(Context context) {
        List<TargetObject> peripherals = new ArrayList<>();
        for (String path : getStoragePaths(context)) {
            // Order follows getStorageList: the primary storage first when it is mounted, then
            // each secondary volume.
            peripherals.add(new TargetObject(new File(path), 0, false));
        }
        return peripherals;
    }

    public static void getEntireListMusic(Context context, DeviceObject deviceObject) {
        // The four getEntireList methods each start a new FileSearchTask over the current roots;
        // they differ only in the array resource passed along.
        new FileSearchTask(context, deviceObject).execute(getStoragePaths(context), R.array.media_audio);
    }

    public static void getEntireListVideo(Context context, DeviceObject deviceObject) {
        new FileSearchTask(context, deviceObject).execute(getStoragePaths(context), R.array.media_video);
    }

    public static void getEntireListDocument(Context context, DeviceObject deviceObject) {
        new FileSearchTask(context, deviceObject).execute(getStoragePaths(context), R.array.media_document);
    }

    public static void getEntireListImage(Context context, DeviceObject deviceObject) {
        new FileSearchTask(context, deviceObject).execute(getStoragePaths(context), R.array.media_image);
    }

    private static ArrayList<String> getStoragePaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        // Only path is kept; removability and the display number are dropped.
        for (StorageMountUtil.StorageInfo info : StorageMountUtil.getStorageList(context)) {
            paths.add(info.path);
        }
        return paths;
    }

    /**
     * The ConnectivityManager types (TYPE_WIFI, TYPE_MOBILE, ...) of the networks connected now.
     */
    public static ArrayList<Integer> getNetworkInterfaceUsed(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ArrayList<Integer> types = new ArrayList<>();
        // Several networks can be connected at once, so Wi-Fi and mobile together give two
        // entries, and two networks of one type give that type twice. A network whose NetworkInfo
        // is null or not connected is skipped.
        for (Network network : connectivity.getAllNetworks()) {
            NetworkInfo info = connectivity.getNetworkInfo(network);
            if (info != null && info.isConnected()) {
                types.add(info.getType());
            }
        }
        return types;
    }

    /**
     * The battery charge in percent, from the sticky battery broadcast; -1 when none is known.
     */
    public static float getBatteryLevel(Context context) {
        // Registering a null receiver for ACTION_BATTERY_CHANGED registers nothing. It returns the
        // last sticky battery intent, or null when none has been sent.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Level 45 on a scale of 50 gives 45 * 100 / 50 = 90.0. A missing level, or a scale of
        // zero or less, returns -1 rather than dividing.
        return level < 0 || scale <= 0 ? -1f : level * 100f / scale;
    }
}
