/*
 * Top-level media categories whose labels are matched as MIME type prefixes.
 */
package com.sytadex.filemanager.util.media

enum class MimeType(val label: String) {
    VIDEO("video"),
    AUDIO("audio"),
    IMAGE("image"),
    APPLICATION("application"),
    TEXT("text"),
}
