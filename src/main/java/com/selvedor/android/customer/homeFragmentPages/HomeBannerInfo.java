/*
 * Collects home banner entries in the order they are added, and gives access to them by position,
 * as the whole list, or as a count.
 */
package com.selvedor.android.customer.homeFragmentPages;

import java.util.ArrayList;
import java.util.List;

// 首页横幅数据的集合
public class HomeBannerInfo {
    private List<HomeBannerItem> mHomeBannerItemList = new ArrayList<>();

    public void addBannerItem(HomeBannerItem item) {
        mHomeBannerItemList.add(item);
    }

    public HomeBannerItem getHomeBannerItem(int position) {
        return mHomeBannerItemList.get(position);
    }

    public List<HomeBannerItem> getHomeBannerItemList() {
        // Returns the internal list itself, so changes the caller makes affect this collection.
        return mHomeBannerItemList;
    }

    public int getHomeBannerCount() {
        return mHomeBannerItemList.size();
    }
}
