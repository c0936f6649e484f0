/*
 * Builds the group-to-children data for an expandable list: getData returns a one-entry map whose
 * key is an Expandable header named "Device" and whose value is the list of storages
 * StorageMountUtil reports for the given context. The header icon is chosen from boolean
 * resources, and a phone icon is used when neither flag is set.
 */
package com.sytadex.filemanager.gui.model

import android.content.Context
import com.sytadex.filemanager.gui.R
import com.sytadex.filemanager.util.StorageMountUtil

object ExpandableListDataPump {

    fun getData(ctx: Context): HashMap<Expandable, List<Any>> {
        val categories = ArrayList<Any>().apply {
            add("Music")
            add("Video")
            add("Photo")
            add("Documents")
            add("Other")
        }

        val storages = ArrayList<Any>().apply {
            // Each storage entry is added unchanged, so the children are whatever type
            // getStorageList yields, held as Any.
            for (info in StorageMountUtil.getStorageList(ctx)) {
                add(info)
            }
        }

        val devices = ArrayList<Any>().apply {
            add("Alex-PC")
            add("Nora-PC")
            add("Alienware-PC")
            add("Sam-Phone")
            add("Leo-Android")
            add("android1254698756325")
            add("192.168.1.123")
            add("192.168.1.56")
            add("192.168.1.22")
            add("unknown")
        }

        val cloudServices = ArrayList<Any>().apply {
            add("Google Drive")
            add("Dropbox")
            add("OneDrive")
            add("Other")
        }

        val roundItems = ArrayList<Any>().apply {
            add("Red round- Music Leo")
            add("BLue round- Video Nora")
            add("purple round- My Document")
        }

        val androidTypes = ArrayList<Any>().apply {
            add("Music")
            add("Android")
        }

        // The watch flag is checked first, so resources that set both isWatch and isTablet get the
        // watch icon.
        val image = when {
            ctx.resources.getBoolean(R.bool.isWatch) -> R.drawable.ic_watch_black_24dp
            ctx.resources.getBoolean(R.bool.isTablet) -> R.drawable.ic_tablet_android_black_24dp
            else -> R.drawable.ic_phone_android_black_24dp
        }
        // The map has exactly one key, so the list shows a single Device group whose children are
        // the storages.
        return hashMapOf(Expandable("Device", image = image) to storages)

    }

    /**
     * As a data class, headers with equal name, flag and image are equal and hash alike, so as map
     * keys they would merge; isExpanded defaults to true.
     */
    data class Expandable(
        val name: String,
        val isExpanded: Boolean = true,
        val image: Int = android.R.drawable.ic_menu_gallery
    )

}
