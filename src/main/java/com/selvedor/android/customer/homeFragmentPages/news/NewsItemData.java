/*
 * Holds one news entry parsed from an element of the article list response, with read-only
 * getters. NewsListActivity builds one per array element. It uses the image, short title, source,
 * date and view count for a row, and the URL and short title for the detail screen.
 */
package com.selvedor.android.customer.homeFragmentPages.news;

import org.json.JSONException;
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
     * Reads the keys in the order written. A missing key or wrong type throws JSONException at
     * that point, and the exception is only printed. That field and every later one keep their
     * defaults (null or 0), while earlier ones stay set. For example, with no "keywords" key, id
     * through shortTitle are filled and keywords through viewNum stay null or 0.
     */
    public NewsItemData(JSONObject newsItemData) {
        try {
            this.id = newsItemData.getInt("id");
            this.title = newsItemData.getString("title");
            this.author = newsItemData.getString("author");
            // JSON keys differ from field names here: image_url feeds mainImage and visit_url
            // feeds newsUrl.
            this.mainImage = newsItemData.getString("image_url");
            this.newsUrl = newsItemData.getString("visit_url");
            this.shortTitle = newsItemData.getString("shorttitle");
            this.keywords = newsItemData.getString("keywords");
            this.cateName = newsItemData.getString("cate_name");
            this.copyFrom = newsItemData.getString("copyfrom");
            this.addDate = newsItemData.getString("adddate");
            this.clickNum = newsItemData.getInt("click");
            this.viewNum = newsItemData.getInt("views");
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
