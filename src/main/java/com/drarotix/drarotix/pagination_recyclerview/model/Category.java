/*
 * Holds one category: the lists fill it through setters and the category adapter reads it through
 * the getters. Only title, slug, image, child and hasChild can be read back; the ID and the
 * description have no getter in this class.
 */
package com.drarotix.drarotix.pagination_recyclerview.model;

/**
 * One cell of a category grid. child holds the sub-categories as JSON array text, and hasChild
 * tells whether a tap opens them instead of the category's posts.
 */
public class Category {

    private String categoryID;
    private String categoryTitle;
    private String categorySlug;
    private String categoryDescription;
    private String categoryImage;
    /**
     * JSON array text that is passed whole to SubCategoryActivity as the "child" extra; nothing
     * here parses it.
     */
    private String child;
    /**
     * Set apart from child, so the two can disagree. The adapter chooses the screen by this flag
     * alone.
     */
    private boolean hasChild;


    public String getCategoryTitle() {
        return categoryTitle;
    }

    public String getCategorySlug() {
        return categorySlug;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getChild() {
        return child;
    }

    public boolean isHasChild() {
        return hasChild;
    }


    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }

    public void setCategorySlug(String categorySlug) {
        this.categorySlug = categorySlug;
    }

    public void setCategoryDescription(String categoryDescription) {
        this.categoryDescription = categoryDescription;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }
}
