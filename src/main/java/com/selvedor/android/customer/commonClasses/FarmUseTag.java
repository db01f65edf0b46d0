// 首页“用途”标签（api/config/get_tag 的 use 项）
package com.selvedor.android.customer.commonClasses;

/**
 * Its fields use camelCase (tagName, tagImage), unlike tagname and image_url in
 * FarmTagsConfigModel, so copying between them takes explicit getter-to-setter calls. FarmFoodTag
 * extends this class without adding members, so both tag kinds share these accessors.
 */
public class FarmUseTag {
    private int tid;
    private String tagName;
    private String tagImage;
    private int tagType;

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagImage() {
        return tagImage;
    }

    public void setTagImage(String tagImage) {
        this.tagImage = tagImage;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }
}
