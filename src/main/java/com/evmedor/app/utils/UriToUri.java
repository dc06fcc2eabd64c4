/*
 * Turns an image Uri from the gallery or a document picker into a file path string.
 * getImageAbsolutePath sorts the Uri by kind. Document Uris are split by provider authority and
 * document id, plain content Uris go straight to getDataColumn, and file Uris give their own path.
 * getDataColumn queries the content resolver for the single MediaStore DATA column and returns the
 * first row's value, or null.
 */
package com.evmedor.app.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把相册返回的Uri转换成图片文件的绝对路径
 */
public class UriToUri {

    /**
     * 支持相册、文档选择器(外部存储、下载、媒体)返回的content Uri和file Uri
     */
    public static String getImageAbsolutePath(Context context, Uri imageUri) {
        // Document Uris are tested first because they also use the content scheme and would
        // otherwise fall into the generic content branch.
        if (DocumentsContract.isDocumentUri(context, imageUri)) {
            String docId = DocumentsContract.getDocumentId(imageUri);
            String authority = imageUri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // 外部存储，如 primary:DCIM/a.jpg
                String[] split = docId.split(":");
                // Only the primary volume is resolved; any other volume id falls through to the
                // final return null. Example: the id primary:DCIM/a.jpg gives the external storage
                // root plus /DCIM/a.jpg.
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // 下载
                if (docId.startsWith("raw:")) {
                    // A raw: id already holds the path after its four-character prefix, so
                    // raw:/storage/x.jpg gives /storage/x.jpg.
                    return docId.substring(4);
                }
                // Any other id must be numeric; it is appended to the public downloads Uri, and a
                // non-numeric id returns null instead of throwing.
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // 媒体，如 image:123
                String[] split = docId.split(":");
                // The part after the colon, such as 123 from image:123, is bound to the _ID
                // placeholder. The query always targets the external images table, whatever the
                // type prefix is.
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = new String[]{split[1]};
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(imageUri.getScheme())) {
            return getDataColumn(context, imageUri, null, null);
        } else if ("file".equalsIgnoreCase(imageUri.getScheme())) {
            return imageUri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection,
                                        String[] selectionArgs) {
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        // Returns null when the resolver gives no cursor or the cursor has no rows. The finally
        // block closes the cursor both on return and when getColumnIndexOrThrow throws.
        Cursor cursor = context.getContentResolver().query(uri, projection, selection,
                selectionArgs, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } finally {
            cursor.close();
        }
        return null;
    }
}
