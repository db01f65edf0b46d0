/*
 * Shows the first page of news as a scrolling list and opens a tapped entry in NewsDetailActivity.
 * onCreate wires a RecyclerView to an adapter that wraps mNewsItemDataList, then calls
 * getNewsList. getNewsList requests page 1 of up to 15 articles, parses each one into
 * NewsItemData, appends them to that same list and tells the adapter to refresh. Rows are
 * NewsListItem views built in code. The adapter binds each row by position and, on a tap, passes
 * that entry's URL and short title as the newsUrl and newsTitle extras.
 */
package com.selvedor.android.customer.homeFragmentPages.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.MyBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.utils.DisplayUtils;
import com.selvedor.android.customer.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class NewsListActivity extends MyBaseActivity {
    /**
     * Shared with the adapter, which keeps this same reference, so appending here and then calling
     * notifyDataSetChanged is how new rows appear.
     */
    private List<NewsItemData> mNewsItemDataList = new ArrayList<>();
    private NewsRecyclerViewAdapter mNewsRecyclerViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_list_layout);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("资讯动态");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView recyclerView = findViewById(R.id.news_list_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The adapter starts with the still-empty list; rows show only after getNewsList's
        // callback fills it.
        mNewsRecyclerViewAdapter = new NewsRecyclerViewAdapter(mNewsItemDataList);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mNewsRecyclerViewAdapter);

        getNewsList();
    }

    /**
     * Asks once per onCreate for page 1 with pageSize 15; nothing here requests further pages.
     */
    private void getNewsList() {
        Map<String, String> param = new HashMap<>();
        param.put("page", "1");
        param.put("pageSize", "15");
        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nzGet("api/article/getList", param, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObjectTemp = new JSONObject(response);
                    // Only code 0 is handled. Any other code leaves the list unchanged, and a JSON
                    // parse failure does the same apart from a printed stack trace.
                    if (jsonObjectTemp.getInt("code") == 0) {
                        JSONObject jsonObjectData = jsonObjectTemp.getJSONObject("data");
                        // Items sit two levels deep: the response's data object holds its own data
                        // array.
                        JSONArray jsonArray = jsonObjectData.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            NewsItemData newsItemData = new NewsItemData(jsonArray.getJSONObject(i));
                            // Entries are appended, not replaced, so running this again would add
                            // the same items after the existing ones.
                            mNewsItemDataList.add(newsItemData);
                        }
                        // One full refresh after the whole batch rather than a notify per item.
                        mNewsRecyclerViewAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * As in the detail screen, the up arrow finishes this activity and the superclass result is
     * still returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Row view built entirely in code. On the left is an image of 120 by 80, both passed through
     * DisplayUtils.dp2px. On the right is a vertical column taking the remaining width, with the
     * title filling spare height above a single row of source, date and view count.
     */
    private class NewsListItem extends LinearLayout {
        private ImageView mImageView;
        private TextView titleTextView;
        private TextView fromTextView;
        private TextView dateTextView;
        private TextView viewNumTextView;

        NewsListItem(Context context) {
            super(context);

            LayoutParams thisLayoutLayout = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            thisLayoutLayout.setMargins(0, 0, 0, DisplayUtils.dp2px(context, 4));
            setOrientation(HORIZONTAL);
            setLayoutParams(thisLayoutLayout);
            setBackgroundColor(getResources().getColor(R.color.colorWhite));
            setPadding(DisplayUtils.dp2px(context, 8), DisplayUtils.dp2px(context, 8),
                       DisplayUtils.dp2px(context, 8), DisplayUtils.dp2px(context, 8));

            mImageView = new ImageView(context);
            LayoutParams imageViewLayout = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageViewLayout.width = DisplayUtils.dp2px(context, 120);
            imageViewLayout.height = DisplayUtils.dp2px(context, 80);
            imageViewLayout.setMarginEnd(DisplayUtils.dp2px(context, 6));
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mImageView.setLayoutParams(imageViewLayout);

            LinearLayout contentLayout = new LinearLayout(context);
            // Zero width plus weight 1 gives the text column all the width left after the image
            // and its end margin.
            LayoutParams contentLayoutLayout = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayoutLayout.weight = 1;
            contentLayout.setOrientation(VERTICAL);
            contentLayout.setLayoutParams(contentLayoutLayout);

            titleTextView = new TextView(context);
            // Zero height with weight 1 lets the title take whatever height the bottom row leaves
            // in the column.
            LayoutParams titleTextViewLayout = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            titleTextViewLayout.weight = 1;
            titleTextView.setMaxEms(12);
            titleTextView.setEllipsize(TextUtils.TruncateAt.END);
            titleTextView.setTextColor(getResources().getColor(R.color.colorTextDark));
            titleTextView.setTextSize(DisplayUtils.sp2px(context, 4));
            titleTextView.setLayoutParams(titleTextViewLayout);

            LinearLayout lastRowLayout = new LinearLayout(context);
            LayoutParams lastRowLayoutLayout = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lastRowLayout.setOrientation(HORIZONTAL);
            lastRowLayoutLayout.gravity = Gravity.END;
            lastRowLayout.setLayoutParams(lastRowLayoutLayout);

            fromTextView = new TextView(context);
            LayoutParams fromTextViewLayout = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fromTextViewLayout.setMarginEnd(DisplayUtils.dp2px(context, 4));
            fromTextView.setTextSize(DisplayUtils.sp2px(context, 4));
            fromTextView.setLayoutParams(fromTextViewLayout);

            dateTextView = new TextView(context);
            LayoutParams dateTextViewLayout = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dateTextViewLayout.setMarginEnd(DisplayUtils.dp2px(context, 4));
            dateTextView.setTextSize(DisplayUtils.sp2px(context, 4));
            dateTextView.setLayoutParams(dateTextViewLayout);

            viewNumTextView = new TextView(context);
            LayoutParams viewNumTextViewLayout = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewNumTextView.setTextSize(DisplayUtils.sp2px(context, 4));
            viewNumTextView.setLayoutParams(viewNumTextViewLayout);

            // Child order sets on-screen order: image then text column, title above the bottom
            // row, and source, date and views left to right.
            addView(mImageView);
            addView(contentLayout);
            contentLayout.addView(titleTextView);
            contentLayout.addView(lastRowLayout);
            lastRowLayout.addView(fromTextView);
            lastRowLayout.addView(dateTextView);
            lastRowLayout.addView(viewNumTextView);
        }

        /**
         * Fills the views from one entry. A null entry leaves the row untouched, and an empty
         * image string skips the Glide load and leaves the ImageView as it is.
         */
        void setItemData(NewsItemData newsItemData) {
            if (newsItemData != null) {
                if (!newsItemData.getMainImage().isEmpty()) {
                    GlideApp.with(getContext()).load(newsItemData.getMainImage()).into(mImageView);
                }

                titleTextView.setText(newsItemData.getShortTitle());

                String fromText = "来源:" + newsItemData.getCopyFrom();
                // Caps the label at 7 characters. The 3-character prefix leaves 4 for the source,
                // so a source of "ABCDEFG" shows as "来源:ABCD".
                if (fromText.length() > 7) {
                    fromText = fromText.substring(0, 7);
                }
                fromTextView.setText(fromText);

                // Keeps only the text before the first space, so a value shaped "D T" shows just
                // "D"; with no space the whole value is kept.
                String dateText = "时间:" + newsItemData.getAddDate().split(" ")[0];
                dateTextView.setText(dateText);
                String viewNumText = "阅读:" + newsItemData.getViewNum();
                viewNumTextView.setText(viewNumText);

            }
        }
    }

    /**
     * Adapter over the list it is given, which is the activity's shared list. Item count and
     * binding read it live, so the list must be changed before the adapter is notified.
     */
    private class NewsRecyclerViewAdapter extends RecyclerView.Adapter<NewsRecyclerViewAdapter.ViewHolder> {
        private List<NewsItemData> mNewsListItemDataList;

        NewsRecyclerViewAdapter(List<NewsItemData> newsListItemDataList) {
            mNewsListItemDataList = newsListItemDataList;
        }

        @NonNull
        @Override
        public NewsRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                     int viewType) {
            // Every row is a fresh NewsListItem and viewType is not consulted, which is what lets
            // the holder cast its itemView back.
            NewsListItem newsListItem = new NewsListItem(parent.getContext());
            final ViewHolder holder = new ViewHolder(newsListItem);
            // The click listener is attached once per holder here, not on each bind.
            holder.mNewsListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read from the holder at tap time rather than captured at
                    // creation, because a holder is reused for different items as the list
                    // scrolls.
                    int position = holder.getAdapterPosition();
                    NewsItemData newsItemData = mNewsListItemDataList.get(position);
                    Intent intent = new Intent(NewsListActivity.this, NewsDetailActivity.class);
                    intent.putExtra("newsUrl", newsItemData.getNewsUrl());
                    intent.putExtra("newsTitle", newsItemData.getShortTitle());
                    startActivity(intent);
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            NewsItemData newsItemData = mNewsListItemDataList.get(position);
            holder.mNewsListItem.setItemData(newsItemData);

        }

        @Override
        public int getItemCount() {
            return mNewsListItemDataList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private NewsListItem mNewsListItem;

            /**
             * The cast relies on the item view being a NewsListItem, which holds because
             * onCreateViewHolder is the only place a ViewHolder is constructed.
             */
            ViewHolder(@NonNull View itemView) {
                super(itemView);
                mNewsListItem = (NewsListItem) itemView;
            }
        }
    }
}
