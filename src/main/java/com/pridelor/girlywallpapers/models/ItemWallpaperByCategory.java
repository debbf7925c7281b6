package com.pridelor.girlywallpapers.models;

/**
 * One wallpaper of a category or colour.
 */
public class ItemWallpaperByCategory {
    private String itemCategoryName;
    private String itemImageurl;
    private String itemCatId;
    private int real_position;
    private boolean ads;

    public String getItemCategoryName() {
        return itemCategoryName;
    }

    public void setItemCategoryName(String itemCategoryName) {
        this.itemCategoryName = itemCategoryName;
    }

    public String getItemImageurl() {
        return itemImageurl;
    }

    public void setItemImageurl(String itemImageurl) {
        this.itemImageurl = itemImageurl;
    }

    public String getItemCatId() {
        return itemCatId;
    }

    public void setItemCatId(String itemCatId) {
        this.itemCatId = itemCatId;
    }

    public int getReal_position() {
        return real_position;
    }

    public void setReal_position(int real_position) {
        this.real_position = real_position;
    }

    public boolean isAds() {
        return ads;
    }

    public void setAds(boolean ads) {
        this.ads = ads;
    }
}
