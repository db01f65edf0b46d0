/*
 * Holds one news entry parsed from an element of the article list response, with read-only
 * getters. NewsListActivity builds one per array element. It uses the image, short title, source,
 * date and view count for a row, and the URL and short title for the detail screen.
 */
package com.selvedor.android.customer.homeFragmentPages.news;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class NewsItemData {
    private int id;
    private String title;
    private String author;
    private String mainImage;
    private String newsUrl;
    private String shortTitle;
    private String keywords;
    private String cateName;
    private String copyFrom;
    private String addDate;
    private int clickNum;
    private int viewNum;

    /**
     * Reads every key on its own. A missing key or wrong type gives that field alone an empty
     * string or 0, so the row still binds; for example, with no "adddate" key only addDate is "".
     */
    public NewsItemData(JSONObject newsItemData) {
        this.id = newsItemData.optInt("id");
        this.title = newsItemData.optString("title");
        this.author = newsItemData.optString("author");
        // JSON keys differ from field names here: image_url feeds mainImage and visit_url
        // feeds newsUrl.
        this.mainImage = newsItemData.optString("image_url");
        this.newsUrl = newsItemData.optString("visit_url");
        this.shortTitle = newsItemData.optString("shorttitle");
        this.keywords = newsItemData.optString("keywords");
        this.cateName = newsItemData.optString("cate_name");
        this.copyFrom = newsItemData.optString("copyfrom");
        this.addDate = newsItemData.optString("adddate");
        this.clickNum = newsItemData.optInt("click");
        this.viewNum = newsItemData.optInt("views");
    }

    public int getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getAuthor() {
        return this.author;
    }

    public String getMainImage() {
        return this.mainImage;
    }

    public String getNewsUrl() {
        return this.newsUrl;
    }

    public String getShortTitle() {
        return this.shortTitle;
    }

    public String getKeywords() {
        return this.keywords;
    }

    public String getCateName() {
        return this.cateName;
    }

    public String getCopyFrom() {
        return this.copyFrom;
    }

    public String getAddDate() {
        return this.addDate;
    }

    public int getClickNum() {
        return this.clickNum;
    }

    public int getViewNum() {
        return this.viewNum;
    }
}
