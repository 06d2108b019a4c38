/*
 * Holds one post record as plain mutable data: ID, URL, title, excerpt, HTML and plain content,
 * image, category, publish value, dates and a view count. Instances are filled either from JSON by
 * Gson through the annotated keys or through the full constructor, then read and changed through
 * getters and setters. An org.json object can be attached separately; nothing validates or
 * converts values, so each getter returns what was last stored.
 */
package com.drarotix.drarotix.pagination_recyclerview.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class SubCategory {




    /**
     * Each annotation binds the field to a JSON key of the same spelling. Every value except the
     * view count is kept as text, including IDs and timestamps, so callers must parse numbers or
     * dates themselves.
     */
    @SerializedName("postID")
    private String postID;
    @SerializedName("postURL")
    private String postURL;
    @SerializedName("postTitle")
    private String postTitle;
    @SerializedName("postExcerpt")
    private String postExcerpt;
    @SerializedName("postContentHTML")
    private String postContentHTML;
    @SerializedName("postContent")
    private String postContent;
    @SerializedName("postImage")
    private String postImage;
    @SerializedName("categoryID")
    private String categoryID;
    @SerializedName("published")
    private String published;
    @SerializedName("datePosted")
    private String datePosted;
    @SerializedName("unixStamp")
    private String unixStamp;
    /**
     * As an int, this reads as 0 when the JSON key is absent rather than null, so a missing count
     * cannot be told apart from zero views.
     */
    @SerializedName("view_counter")
    private int view_counter;


    /**
     * Neither constructor sets this field; it stays null until setSingleJson is called.
     */
    private JSONObject singleJson;


    /**
     * Gson can use this no-argument constructor to create the object before filling fields; values
     * not present in the JSON stay null or 0.
     */
    public SubCategory() {
    }

    /**
     * Most parameters are Strings in a fixed order, so swapping two arguments still compiles and
     * silently stores values in the wrong fields.
     */
    public SubCategory(String postID, String postURL, String postTitle, String postExcerpt, String postContentHTML, String postContent, String postImage, String categoryID, String published, String datePosted, String unixStamp, int view_counter) {
        this.postID = postID;
        this.postURL = postURL;
        this.postTitle = postTitle;
        this.postExcerpt = postExcerpt;
        this.postContentHTML = postContentHTML;
        this.postContent = postContent;
        this.postImage = postImage;
        this.categoryID = categoryID;
        this.published = published;
        this.datePosted = datePosted;
        this.unixStamp = unixStamp;
        this.view_counter = view_counter;
    }


    public String getCategoryID() {
        return categoryID;
    }

    public String getDatePosted() {
        return datePosted;
    }

    public String getPostContent() {
        return postContent;
    }

    public String getPostContentHTML() {
        return postContentHTML;
    }

    public String getPostExcerpt() {
        return postExcerpt;
    }

    public String getPostID() {
        return postID;
    }

    public String getPostImage() {
        return postImage;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getPostURL() {
        return postURL;
    }

    public String getPublished() {
        return published;
    }

    /**
     * Returns null unless setSingleJson was called on this instance.
     */
    public JSONObject getSingleJson() {
        return singleJson;
    }

    public String getUnixStamp() {
        return unixStamp;
    }

    public int getView_counter() {
        return view_counter;
    }


    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public void setDatePosted(String datePosted) {
        this.datePosted = datePosted;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public void setPostContentHTML(String postContentHTML) {
        this.postContentHTML = postContentHTML;
    }

    public void setPostExcerpt(String postExcerpt) {
        this.postExcerpt = postExcerpt;
    }

    public void setPostID(String postID) {
        this.postID = postID;
    }

    public void setPostImage(String postImage) {
        this.postImage = postImage;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public void setPostURL(String postURL) {
        this.postURL = postURL;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public void setSingleJson(JSONObject singleJson) {
        this.singleJson = singleJson;
    }

    public void setUnixStamp(String unixStamp) {
        this.unixStamp = unixStamp;
    }

    /**
     * Stores the value as given; a negative count is accepted unchanged.
     */
    public void setView_counter(int view_counter) {
        this.view_counter = view_counter;
    }
}
