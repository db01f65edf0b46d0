// 首页轮播图的一项，字段来自 api/config/getBanner
package com.selvedor.android.customer.homeFragmentPages;

/**
 * Filled field by field through setters. orderBy is stored as given and this class does no
 * sorting, so banner order is settled wherever the list is built. imageUrl is the one value
 * readable back through a getter.
 */
public class HomeBannerItem {
    private int id;
    private String adName;
    private String adLink;
    private String imageUrl;
    private String positionName;
    private int orderBy;

    public void setId(int id) {
        this.id = id;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }
}
