// 农庄类型筛选项，由 use 与 food 标签合成；tid 为 -1 表示不限
package com.selvedor.android.customer.commonClasses;

/**
 * Filled through setters. tid is an int that reads 0 until set, so an unset model does not carry
 * the -1 marker; that value has to be set explicitly.
 */
public class FarmTagModel {
    private int tid;
    private String tagname;
    private int tag_type;
    private String image_url;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }

    public void setTag_type(int tag_type) {
        this.tag_type = tag_type;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
