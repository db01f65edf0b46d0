/*
 * Shows a row of five star images and lets the user pick a rating by tapping one. Tapping a star
 * resets every star to the empty drawable, fills the stars from the first through the tapped one,
 * and then reports that count to an optional listener.
 */
package com.selvedor.android.customer.homeFragmentPages.farmComment.addComment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvedor.android.customer.R;

import java.util.ArrayList;
import java.util.List;

public class StarListChooseItem extends LinearLayout {
    private Context mContext;
    /**
     * Holds the stars in order from star0 to star4. A star's index plus one is the rating it
     * gives, so the add order below must match the layout.
     */
    private List<ImageView> starImageViewList = new ArrayList<>();

    public StarListChooseItem(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public StarListChooseItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // findViewById on the result finds the stars.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_choose_star_list, this);
        starImageViewList.add((ImageView) view.findViewById(R.id.item_choose_list_star0));
        starImageViewList.add((ImageView) view.findViewById(R.id.item_choose_list_star1));
        starImageViewList.add((ImageView) view.findViewById(R.id.item_choose_list_star2));
        starImageViewList.add((ImageView) view.findViewById(R.id.item_choose_list_star3));
        starImageViewList.add((ImageView) view.findViewById(R.id.item_choose_list_star4));

        setClickEvents();
    }

    private void setClickEvents() {
        for (int i = 0; i < starImageViewList.size(); i++) {
            // Captured per iteration so each listener keeps its own rating. For example, the star
            // at index 2 yields a count of 3.
            final int count = i + 1;
            starImageViewList.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first is needed because setCheckStatus only fills stars. Without
                    // it, tapping a lower star after a higher one would leave the extra stars
                    // full.
                    clearCheckStatus();
                    setCheckStatus(count);
                }
            });
        }
    }

    private void clearCheckStatus() {
        for (ImageView imageView : starImageViewList) {
            imageView.setImageResource(R.drawable.ic_no_star);
        }
    }

    private void setCheckStatus(int count) {
        for (int i=0; i<count; i++) {
            starImageViewList.get(i).setImageResource(R.drawable.ic_full_star);
        }
        // The listener is optional. With none set, taps still redraw the stars but report nothing.
        if (null != mOnClickCountChange) {
            mOnClickCountChange.getCount(count);
        }
    }


    private OnClickCountChange mOnClickCountChange;

    /**
     * 一个监听
     */
    public interface OnClickCountChange {
        void getCount(int count);
    }

    /**
     * 对外方法,点击星星数量发生改变时
     */
    public void setOnClickCountChange(OnClickCountChange mOnClickCountChange) {
        this.mOnClickCountChange = mOnClickCountChange;
    }
}
