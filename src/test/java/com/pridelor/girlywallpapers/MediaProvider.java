/*
 * Answers queries, inserts and file opens for the media store's authority from an in-memory list,
 * enough for a download to look for an existing image, add a row and write its bytes. A row's id
 * is its one-based position in rows, and openFile and delete map that id back to a cache file and
 * a list index.
 */
package com.pridelor.girlywallpapers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store, which Robolectric lacks, as far as a download needs it: rows with a
 * display name, each with a file; found by display name.
 */
public class MediaProvider extends ContentProvider {
    /**
     * Public so a test can read what a download saved.
     */
    public final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME});
        for (ContentValues row : rows) {
            // Only the first selection argument is compared, and the selection text is ignored; a
            // row without a display name makes equals throw.
            if (row.getAsString(MediaStore.Images.Media.DISPLAY_NAME).equals(selectionArgs[0])) {
                cursor.addRow(new Object[]{selectionArgs[0]});
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(values);
        // The first insert returns id 1, the second id 2.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Each id has its own file in the cache directory; id 2 opens media-2.
        File file = new File(getContext().getCacheDir(), "media-" + ContentUris.parseId(uri));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Id 1 removes rows.get(0).
        rows.remove((int) ContentUris.parseId(uri) - 1);
        return 1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
