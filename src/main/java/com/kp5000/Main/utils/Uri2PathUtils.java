/*
 * Turns a file: Uri into its path directly, and a content: Uri into the DATA column of the first
 * row that a query returns. A null Uri, another scheme, an empty result or a missing column all
 * give null.
 */
package com.kp5000.Main.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The file path of a file: or content: Uri, or null when it has none.
 */
public class Uri2PathUtils {

	public static String uriToPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			// The query can return null, which is checked below before the cursor is used.
			Cursor cursor = context.getContentResolver().query(uri,
					new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
						if (index >= 0) {
							return cursor.getString(index);
						}
					}
				} finally {
					// The finally block closes the cursor on every way out of the try, including
					// the early return.
					cursor.close();
				}
			}
		}
		return null;
	}
}
