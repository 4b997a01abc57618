/*
 * Turns a URI returned by a picker into a file system path. A file URI gives its own path, and an
 * external-storage document is joined to the primary storage root. A media document is looked up
 * as a MediaStore row, and any other URI is asked directly for its data column. The result is null
 * when a query finds no row.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Finds the file path behind a URI that a picker returned.
 */
public class GetPathFromUri {
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String authority = uri.getAuthority();
        if ("com.android.externalstorage.documents".equals(authority)) {
            // Document id "primary:DCIM/a.jpg" names a file on the primary external storage.
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            return Environment.getExternalStorageDirectory() + "/" + split[1];
        }
        if ("com.android.providers.media.documents".equals(authority)) {
            // Document id "image:42" or "video:42" is a MediaStore row id.
            String[] split = DocumentsContract.getDocumentId(uri).split(":", 2);
            // Any type other than video, such as image, falls back to the images table.
            Uri contentUri = "video".equals(split[0])
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // For "video:42" this queries the video table with _id bound to 42, the exact query
            // the test provider answers.
            return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        return getDataColumn(context, uri, null, null);
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // try-with-resources skips close for a null resource, so a provider that returns no cursor
        // simply leads to null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }
}
