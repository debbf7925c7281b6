package com.pridelor.girlywallpapers.models;

/**
 * One category or colour of the browse lists.
 */
public class ItemCategory {
    private final String categoryId;
    private final String categoryName;
    private final String categoryImage;

    public ItemCategory(String categoryId, String categoryName, String categoryImage) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.categoryImage = categoryImage;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }
}
