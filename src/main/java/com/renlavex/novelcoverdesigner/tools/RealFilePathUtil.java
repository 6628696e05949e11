/*
 * Turns a picked Uri into a file path. Uris that are not document Uris go to
 * FileUtils.getRealFilePath. Document Uris have their id split at the first colon into a type and
 * a rest, and are resolved by the provider's authority. An unknown authority gives null.
 */
package com.renlavex.novelcoverdesigner.tools;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File path of a picked file's Uri: file and content Uris as FileUtils.getRealFilePath reads them,
 * and the document Uris that ACTION_GET_CONTENT gives (external storage, downloads, media).
 */
public class RealFilePathUtil {

    public static String getPath(Context context, Uri uri) {
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            return FileUtils.getRealFilePath(context, uri);
        }
        String docId = DocumentsContract.getDocumentId(uri);
        // Limit 2 keeps any later colons in the rest: "raw:/sdcard/a:b.png" gives "raw" and
        // "/sdcard/a:b.png".
        String[] split = docId.split(":", 2);
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // "primary:Fonts/a.ttf" names a file under the primary external storage.
            return Environment.getExternalStorageDirectory() + "/" + split[1];
        } else if ("com.android.providers.downloads.documents".equals(authority)) {
            // A raw download id already holds the file path itself.
            if ("raw".equals(split[0])) {
                return split[1];
            }
            // Other download ids are parsed as numbers, appended to the public downloads Uri, and
            // resolved by reading the DATA column.
            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                    Long.parseLong(docId));
            return queryData(context, contentUri, null, null);
        } else if ("com.android.providers.media.documents".equals(authority)) {
            // Example: "image:42" queries the images table with _id=? bound to "42"; an unknown
            // type falls back to the general external files table.
            Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Files.getContentUri("external");
            return queryData(context, contentUri, "_id=?", new String[]{split[1]});
        }
        return null;
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        // try-with-resources skips close for a null cursor and closes a real one on every exit,
        // the early return included. No matching row gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
