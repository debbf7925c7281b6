package com.pridelor.girlywallpapers.utilities;

/**
 * One saved favourite.
 */
public class Pojo {
    private String categoryName;
    private final String imageurl;
    private boolean isads;

    public Pojo(String imageurl) {
        this.imageurl = imageurl;
    }

    public Pojo(String categoryName, String imageurl, boolean isads) {
        this.categoryName = categoryName;
        this.imageurl = imageurl;
        this.isads = isads;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getImageurl() {
        return imageurl;
    }

    public boolean isIsads() {
        return isads;
    }
}
