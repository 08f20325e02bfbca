/*
 * Turns a content Uri into a filesystem path by reading the MediaStore DATA column. There are
 * three entry points: document Uris, queries through a CursorLoader, and direct resolver queries.
 * All three end in dataColumn, which reads the first row and closes the cursor.
 */
package com.zenvirex.www.eatandearn_r;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a picked image's content Uri, read from the MediaStore DATA column. null
 * when the provider has no such row.
 */
public class RealPathUtil {

    public static String getRealPathFromURI_API19(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A media document id is "image:42"; 42 is the row in the images table.
            String id = DocumentsContract.getDocumentId(uri);
            // The text after the first ':' is kept; with no ':' indexOf gives -1, so the whole id
            // is used.
            id = id.substring(id.indexOf(':') + 1);
            // The lookup goes to the external images table by _ID, so only a document id that
            // names an image row there finds a path.
            return dataColumn(context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media._ID + "=?", new String[]{id}, null));
        }
        // A Uri that is not a document Uri is queried directly for its DATA column.
        return getRealPathFromURI_BelowAPI11(context, uri);
    }

    public static String getRealPathFromURI_API11to18(Context context, Uri contentUri) {
        CursorLoader cursorLoader = new CursorLoader(context, contentUri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // loadInBackground runs the query on the calling thread and returns its cursor, which may
        // be null.
        return dataColumn(cursorLoader.loadInBackground());
    }

    public static String getRealPathFromURI_BelowAPI11(Context context, Uri contentUri) {
        return dataColumn(context.getContentResolver().query(contentUri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null));
    }

    private static String dataColumn(Cursor cursor) {
        String path = null;
        if (cursor != null) {
            // Only the first row is read; an empty or null cursor gives null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
