// Stand-in for the device's media provider (authority "media"): indexes the image files of one
// folder in an in-memory SQLite table and answers query() from it; the launcher and the tests register it.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.net.URLConnection;

public class MediaProvider extends ContentProvider {
    // One per process, shared by every instance.
    private static final SQLiteDatabase db = SQLiteDatabase.create(null);

    public void index(File folder) {
        db.execSQL("DROP TABLE IF EXISTS images");
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT,"
                + " bucket_id TEXT, date_modified INTEGER, datetaken INTEGER)");
        for (File file : folder.listFiles()) {
            String type = URLConnection.guessContentTypeFromName(file.getName());
            if (file.isFile() && type != null && type.startsWith("image/")) {
                ContentValues row = new ContentValues();
                row.put("_data", file.getAbsolutePath());
                row.put("bucket_display_name", folder.getName());
                row.put("bucket_id", String.valueOf(folder.getAbsolutePath().hashCode()));
                row.put("date_modified", file.lastModified() / 1000);
                row.put("datetaken", file.lastModified());
                db.insert("images", null, row);
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Ignores the uri, inserts the values as given and returns null, while the device's
        // provider returns the new item's uri.
        db.insert("images", null, values);
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes nothing and returns 0, unlike the device's provider.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
