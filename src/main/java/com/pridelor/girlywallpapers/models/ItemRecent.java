package com.pridelor.girlywallpapers.models;

/**
 * One wallpaper of the latest, popular or featured feed, or of the slide screen.
 */
public class ItemRecent {
    private String imageurl;
    private String categoryName;
    private boolean isads;
    private boolean loaded;
    /**
     * The item's index in the screen's parallel url, category and flag arrays.
     */
    private int position;

    public ItemRecent() {
    }

    public ItemRecent(String categoryName, String imageurl) {
        this.categoryName = categoryName;
        this.imageurl = imageurl;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isIsads() {
        return isads;
    }

    public void setIsads(boolean isads) {
        this.isads = isads;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
