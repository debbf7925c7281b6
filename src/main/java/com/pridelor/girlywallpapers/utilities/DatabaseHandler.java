package com.pridelor.girlywallpapers.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites, one row per image url.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String TABLE = "favorite";

    public DatabaseHandler(Context context) {
        super(context, "favorites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (image_url TEXT PRIMARY KEY, category_name TEXT, is_premium INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Pojo> getFavRow(String imageUrl) {
        return query("image_url = ?", new String[]{imageUrl});
    }

    public List<Pojo> getAllData() {
        return query(null, null);
    }

    public void AddtoFavorite(Pojo pojo) {
        ContentValues values = new ContentValues();
        values.put("image_url", pojo.getImageurl());
        values.put("category_name", pojo.getCategoryName());
        values.put("is_premium", pojo.isIsads() ? 1 : 0);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void RemoveFav(Pojo pojo) {
        getWritableDatabase().delete(TABLE, "image_url = ?", new String[]{pojo.getImageurl()});
    }

    private List<Pojo> query(String selection, String[] selectionArgs) {
        List<Pojo> rows = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"category_name", "image_url", "is_premium"},
                selection, selectionArgs, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                rows.add(new Pojo(cursor.getString(0), cursor.getString(1), cursor.getInt(2) == 1));
            }
        }
        return rows;
    }

    /**
     * The shared connection that the screens open while they are shown and close when they leave.
     */
    public enum DatabaseManager {
        INSTANCE;

        private SQLiteDatabase database;

        public synchronized void init(Context context) {
            if (isDatabaseClosed()) {
                database = new DatabaseHandler(context.getApplicationContext()).getWritableDatabase();
            }
        }

        public synchronized void closeDatabase() {
            if (!isDatabaseClosed()) {
                database.close();
            }
        }

        public synchronized boolean isDatabaseClosed() {
            return database == null || !database.isOpen();
        }
    }
}
