package com.pridelor.girlywallpapers.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pridelor.girlywallpapers.models.ItemWallpaperByCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline cache of the category and colour screens: one row per image url in each category.
 */
public class DatabaseHandlerCateList extends SQLiteOpenHelper {
    private static final String TABLE = "cate_list";

    public DatabaseHandlerCateList(Context context) {
        super(context, "cate_list.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (cat_id TEXT, image_url TEXT, category_name TEXT, is_premium INTEGER,"
                + " PRIMARY KEY (cat_id, image_url))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void AddtoFavoriteCateList(ItemWallpaperByCategory item) {
        ContentValues values = new ContentValues();
        values.put("category_name", item.getItemCategoryName());
        values.put("is_premium", item.isAds() ? 1 : 0);
        SQLiteDatabase db = getWritableDatabase();
        String[] key = {item.getItemCatId(), item.getItemImageurl()};
        if (db.update(TABLE, values, "cat_id = ? AND image_url = ?", key) == 0) {
            values.put("cat_id", key[0]);
            values.put("image_url", key[1]);
            db.insert(TABLE, null, values);
        }
    }

    /**
     * The cached items of one category, each with its index as real position.
     */
    public List<Object> getFavRow(String catId) {
        List<Object> items = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"category_name", "image_url", "is_premium"},
                "cat_id = ?", new String[]{catId}, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                ItemWallpaperByCategory item = new ItemWallpaperByCategory();
                item.setItemCategoryName(cursor.getString(0));
                item.setItemImageurl(cursor.getString(1));
                item.setItemCatId(catId);
                item.setAds(cursor.getInt(2) == 1);
                item.setReal_position(items.size());
                items.add(item);
            }
        }
        return items;
    }
}
