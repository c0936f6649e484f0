/*
 * Gathers the files behind a selection spread over several adapters and filters them by media
 * kind. Selections are flattened, each readable item whose stateItem is not 2 is walked top-down,
 * duplicates by absolute path are dropped, and only regular files are kept before the MIME check.
 */
package com.sytadex.filemanager.util

import android.webkit.MimeTypeMap
import com.sytadex.filemanager.gui.adapters.VerticalListAdapter
import com.sytadex.filemanager.gui.model.TargetObject
import com.sytadex.filemanager.util.media.MimeTypes
import com.sytadex.filemanager.util.media.MimeType
import java.io.File
import java.net.URLConnection

/**
 * reduce throws on an empty map; with a single entry it returns that adapter's own list without
 * copying.
 */
fun getSelectedItemPath(listMultiChoice: HashMap<VerticalListAdapter, ArrayList<TargetObject>>): List<TargetObject> {
    // Merge into a copy so the adapters' own selection lists stay untouched
    return listMultiChoice.values.reduce { acc, arrayList -> ArrayList(acc).apply { addAll(arrayList) } }
}

/**
 * Selecting a folder and a file inside it yields that file once, thanks to distinctBy; if no item
 * passes the filters, reduce throws.
 */
fun getDeepScanSelectedItemPath(listMultiChoice: HashMap<VerticalListAdapter, ArrayList<TargetObject>>): List<File> {
    return getSelectedItemPath(listMultiChoice)
        .filter { it.stateItem != 2 }
        .filter { it.canRead() }
        .map { it.walkTopDown().toMutableList() }
        .reduce { acc, arrayList -> acc.addAll(arrayList); acc }
        .distinctBy { it.absolutePath }
        .filter { it.isFile }
}

fun findSpecificMediaFromPaths(listMultiChoice: HashMap<VerticalListAdapter, ArrayList<TargetObject>>, mimeTypes: Array<MimeType>): List<File> {
    return getDeepScanSelectedItemPath(listMultiChoice).filter { isMimeType(it.absolutePath, *mimeTypes) }
}

/**
 * The name-based guess is tried first, then the extension lookup; a prefix test makes "video/mp4"
 * match VIDEO, and no type at all gives false.
 */
fun isMimeType(path: String, vararg mimeTypes: MimeType): Boolean {
    val mt = URLConnection.guessContentTypeFromName(path)
        ?: MimeTypes.getMimeType(MimeTypeMap.getFileExtensionFromUrl(path))
    return mt?.run { mimeTypes.any { startsWith(it.label) } } ?: false
}
