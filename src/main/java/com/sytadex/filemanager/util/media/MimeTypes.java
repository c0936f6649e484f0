/*
 * Fills a fixed extension-to-MIME map once, in the static initializer, from a two-column table;
 * afterwards the map is only read. Keys are bare lowercase extensions without a dot, so a caller
 * passing ".mp3" or a whole file name gets null. Lookups lowercase the argument before reading the
 * map.
 */
package com.sytadex.filemanager.util.media;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The project's own table of common MIME types by file extension, for the types the platform's
 * guess by name does not know.
 */
public class MimeTypes {

    /**
     * Several extensions share one type, such as jpg and jpeg, mpg and mpeg, or mp4 and m4v.
     */
    private static final Map<String, String> TYPES = new HashMap<>();

    static {
        String[][] table = {
                {"mp3", "audio/mpeg"}, {"wav", "audio/x-wav"}, {"ogg", "audio/ogg"}, {"oga", "audio/ogg"},
                {"flac", "audio/flac"}, {"aac", "audio/aac"}, {"m4a", "audio/mp4"}, {"wma", "audio/x-ms-wma"},
                {"opus", "audio/opus"}, {"mid", "audio/midi"}, {"amr", "audio/amr"},
                {"mp4", "video/mp4"}, {"m4v", "video/mp4"}, {"mkv", "video/x-matroska"}, {"webm", "video/webm"},
                {"avi", "video/x-msvideo"}, {"3gp", "video/3gpp"}, {"mov", "video/quicktime"},
                {"wmv", "video/x-ms-wmv"}, {"flv", "video/x-flv"}, {"mpg", "video/mpeg"}, {"mpeg", "video/mpeg"},
                {"ts", "video/mp2t"},
                {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"},
                {"bmp", "image/bmp"}, {"webp", "image/webp"}, {"heic", "image/heic"}, {"svg", "image/svg+xml"},
                {"txt", "text/plain"}, {"csv", "text/csv"}, {"html", "text/html"}, {"xml", "text/xml"},
                {"pdf", "application/pdf"}, {"doc", "application/msword"}, {"rtf", "application/rtf"},
                {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
                {"xls", "application/vnd.ms-excel"},
                {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
                {"ppt", "application/vnd.ms-powerpoint"},
                {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
                {"odt", "application/vnd.oasis.opendocument.text"},
                {"ods", "application/vnd.oasis.opendocument.spreadsheet"},
                {"odp", "application/vnd.oasis.opendocument.presentation"},
                {"epub", "application/epub+zip"}, {"zip", "application/zip"},
        };
        // Each row is an extension followed by its type. Rows are put in table order, so a key
        // repeated further down would overwrite the earlier entry.
        for (String[] row : table) {
            TYPES.put(row[0], row[1]);
        }
    }

    /**
     * Case-insensitive; null for an unknown or missing extension.
     */
    public static String getMimeType(String extension) {
        return extension == null ? null : TYPES.get(extension.toLowerCase(Locale.ROOT));
    }
}
