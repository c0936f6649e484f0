/*
 * Builds the list from two sources. The primary external storage comes from Environment and is
 * added only while mounted. Every further volume comes from ContextCompat.getExternalFilesDirs,
 * with its app-specific path cut back to the volume root. One counter numbers the removable
 * entries from 1, which getDisplayName turns into SD card labels.
 */
package com.sytadex.filemanager.util;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.os.EnvironmentCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the storages mounted now: the primary external storage, then each secondary or removable
 * volume behind the app's external files directories.
 */
public class StorageMountUtil {

    public static class StorageInfo {
        public final String path;
        private final boolean removable;
        private final int number;

        StorageInfo(String path, boolean removable, int number) {
            this.path = path;
            this.removable = removable;
            this.number = number;
        }

        public String getDisplayName() {
            if (!removable) {
                return "Internal storage";
            }
            // Only removable storages carry a number: the first shows as plain "SD card", later
            // ones as "SD card 2", "SD card 3" and so on.
            return number > 1 ? "SD card " + number : "SD card";
        }
    }

    public static List<StorageInfo> getStorageList(Context context) {
        List<StorageInfo> list = new ArrayList<>();
        File primary = Environment.getExternalStorageDirectory();
        int removableCount = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            boolean removable = Environment.isExternalStorageRemovable();
            // A removable primary takes number 1, so the next volume becomes 2. A fixed primary
            // gets 0 and leaves the counter untouched.
            list.add(new StorageInfo(primary.getAbsolutePath(), removable, removable ? ++removableCount : 0));
        }
        File[] appDirs = ContextCompat.getExternalFilesDirs(context, null);
        // The first entry lies on the primary storage; the others on secondary volumes.
        for (int i = 1; i < appDirs.length; i++) {
            File dir = appDirs[i];
            // An entry is null when its volume is unavailable. Such entries, and volumes not
            // reporting MEDIA_MOUNTED, are skipped without using up a number.
            if (dir == null || !Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(dir))) {
                continue;
            }
            String path = dir.getAbsolutePath();
            int androidData = path.indexOf("/Android/data/");
            // /storage/X/Android/data/pkg/files becomes /storage/X. The test is > 0 rather than >=
            // 0, so a path that starts with the marker is kept whole.
            String root = androidData > 0 ? path.substring(0, androidData) : path;
            // Every secondary volume counts as removable, so it is named as an SD card.
            list.add(new StorageInfo(root, true, ++removableCount));
        }
        return list;
    }
}
