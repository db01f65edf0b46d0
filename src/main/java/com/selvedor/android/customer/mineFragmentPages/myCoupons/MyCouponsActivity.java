/*
 * Lists the signed-in user's coupons in pages of 15 under three filter tabs, with pull-to-refresh
 * and a load of more rows at the bottom of the list. Each load posts the shared params map to
 * api/member/my_coupons, appends the returned items to couponsList and notifies MyCouponsAdapter,
 * which reads that same list. Switching tabs or refreshing first resets paging through initParams,
 * sets the tab's status, clears the list and then loads page 1. A full page advances the page
 * number in params for the next load, and a shorter one ends paging.
 */
package com.selvedor.android.customer.mineFragmentPages.myCoupons;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvedor.android.customer.CheckLoginBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCouponsActivity extends CheckLoginBaseActivity {

    private RecyclerView mRecyclerView;
    /**
     * The same list instance is handed to the adapter in onCreate, so every change here must be
     * followed by a notify call before the rows update.
     */
    private List<MyCouponsModel.DataBeanX.DataBean> couponsList;
    private MyCouponsAdapter mMyCouponsAdapter;
    /**
     * Request body reused across loads; within one tab only the page key changes between pages.
     */
    private Map<String, String> params;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private boolean hasMore = true;
    private int currentPage = 1;
    /**
     * Index of the checked tab, kept so refreshList can rebuild the same status filter.
     */
    private int listSchema = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons_layout);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("卡券中心");
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setElevation(0);
        }

        RadioGroup mRadioGroup = findViewById(R.id.my_coupons_radio_group);
        // Replaces each button's layout id with its child index (0, 1, 2), so checkedId in the
        // listener is the tab index that changeSchema switches on.
        for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
            mRadioGroup.getChildAt(i).setId(i);
        }
        // Checking the first button here, before the listener is attached, fires no callback, so
        // the first load at the end of onCreate runs with the empty status left by initParams
        // rather than "all".
        RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(0);
        radioButton.setChecked(true);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listSchema = checkedId;
                changeSchema(checkedId);
            }
        });

        mRecyclerView = findViewById(R.id.my_coupons_recycler_view);
        couponsList = new ArrayList<>();
        mMyCouponsAdapter = new MyCouponsAdapter(couponsList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mMyCouponsAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Loads the next page only once scrolling stops at the bottom and the list can
                // still scroll up, so a list short enough to fit on screen never pages by itself.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滑动到底部
                    if (!mRecyclerView.canScrollVertically(1)) {
                        // 检测是否可以向上滑动
                        if (mRecyclerView.canScrollVertically(-1)) {
                            getCouponsList(false);
                        }
                    }
                }
            }
        });

        mSwipeRefreshLayout = findViewById(R.id.my_coupons_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
                // The spinner is hidden right after the request starts, not when it returns;
                // refreshList itself shows no progress dialog.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        params = new HashMap<String, String>();
        initParams();
        getCouponsList(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Restarts paging at page 1 with 15 per page and clears the status, which changeSchema and
     * refreshList overwrite right after.
     */
    private void initParams() {
        currentPage = 1;
        hasMore = true;
        params.put("page", String.valueOf(currentPage));
        params.put("pageSize", "15");
        params.put("status", "");
    }

    /**
     * Maps the tab index to the status value sent: 0 to "all", 1 to "1", 2 to "9"; any other index
     * keeps the empty status. The list is cleared before the request so the old tab's rows vanish
     * at once.
     */
    private void changeSchema(int schema) {
        initParams();
        switch (schema) {
            case 0:
                params.put("status", "all");
                break;
            case 1:
                params.put("status", "1");
                break;
            case 2:
                params.put("status", "9");
                break;
        }
        couponsList.clear();
        mMyCouponsAdapter.notifyDataSetChanged();
        getCouponsList(false);
    }

    /**
     * Same reset as changeSchema for the tab held in listSchema, but loads with isRefresh true, so
     * neither a progress dialog nor the no-more toast appears.
     */
    private void refreshList() {
        initParams();
        switch (listSchema) {
            case 0:
                params.put("status", "all");
                break;
            case 1:
                params.put("status", "1");
                break;
            case 2:
                params.put("status", "9");
                break;
        }
        couponsList.clear();
        mMyCouponsAdapter.notifyDataSetChanged();
        getCouponsList(true);
    }

    /**
     * With hasMore false it only returns, showing a toast unless refreshing. initParams sets
     * hasMore true again, so the reset paths always reach the request.
     */
    private void getCouponsList(final boolean isRefresh) {
        if (!hasMore) {
            if (!isRefresh) {
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        if (!isRefresh) {
            ProgressDialogUtil.showProgressDialog(this);
        }


        new HttpUtil(MyCouponsActivity.this).nzPOST("api/member/my_coupons", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String responseData) {
                MyCouponsModel myCouponsModel = new Gson().fromJson(responseData, MyCouponsModel.class);
                // A non-zero code leaves the list and paging untouched; the dialog is still closed
                // below.
                if (myCouponsModel.getCode() == 0) {
                    MyCouponsModel.DataBeanX dataBeanX = myCouponsModel.getData();
                    List<MyCouponsModel.DataBeanX.DataBean> dataList = dataBeanX.getData();
                    // An empty page changes nothing, so hasMore stays true and the same page is
                    // requested on the next bottom scroll.
                    if (!dataList.isEmpty()) {
                        couponsList.addAll(dataList);
                        mMyCouponsAdapter.notifyDataSetChanged();
                        // Example: page 1 returns 15 items, so page becomes "2"; page 2 returns 7,
                        // so hasMore turns false and later bottom scrolls only show the toast.
                        if (dataList.size() == 15) {
                            hasMore = true;
                            currentPage += 1;
                            params.put("page", String.valueOf(currentPage));
                        } else {
                            hasMore = false;
                        }
                    }
                }
                // Closes the dialog only in the case where this call opened one.
                if (!isRefresh) {
                    ProgressDialogUtil.closeProgressDialog();
                }
            }
        });
    }
}
