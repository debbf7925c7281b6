package com.pridelor.girlywallpapers.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridelor.girlywallpapers.models.ItemRecent;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline cache of the latest, popular and featured tabs: one table a tab, one row per image
 * url, kept in the order first fetched.
 */
public class DatabaseHandlerLatest extends SQLiteOpenHelper {
    private static final String LATEST = "latest";
    private static final String POPULAR = "popular";
    private static final String FEATURED = "featured";

    public DatabaseHandlerLatest(Context context) {
        super(context, "latest.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{LATEST, POPULAR, FEATURED}) {
            db.execSQL("CREATE TABLE " + table + " (image_url TEXT PRIMARY KEY, category_name TEXT, is_premium INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void AddtoFavoriteLatest(ItemRecent item) {
        save(LATEST, item);
    }

    public List<Object> getAllData() {
        return getAll(LATEST);
    }

    public void AddTOPopular(ItemRecent item) {
        save(POPULAR, item);
    }

    public List<Object> getAllPopular() {
        return getAll(POPULAR);
    }

    public void AddTOFeature(ItemRecent item) {
        save(FEATURED, item);
    }

    public List<Object> getAllFeatures() {
        return getAll(FEATURED);
    }

    /**
     * Updates the row of the item's url in place, so it keeps its place, or adds it at the end.
     */
    private synchronized void save(String table, ItemRecent item) {
        ContentValues values = new ContentValues();
        values.put("category_name", item.getCategoryName());
        values.put("is_premium", item.isIsads() ? 1 : 0);
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(table, values, "image_url = ?", new String[]{item.getImageurl()}) == 0) {
            values.put("image_url", item.getImageurl());
            db.insert(table, null, values);
        }
    }

    /**
     * Each item's position is its index in the list, as the fragments' parallel arrays are built.
     */
    private List<Object> getAll(String table) {
        List<Object> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"category_name", "image_url", "is_premium"},
                null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                ItemRecent item = new ItemRecent(cursor.getString(0), cursor.getString(1));
                item.setIsads(cursor.getInt(2) == 1);
                item.setPosition(items.size());
                items.add(item);
            }
        }
        return items;
    }
}
