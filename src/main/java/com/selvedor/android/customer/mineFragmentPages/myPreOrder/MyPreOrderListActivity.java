/*
 * Shows reserve orders page by page, with a two-tab filter, pull-to-refresh, and loading more when
 * the list is scrolled to the bottom. The shared state is params (the POST body), currentPage and
 * hasMore, and it is reused across requests. initParams resets this state. changeSchema switches
 * the filter values, clears the list and starts again from page 1. getOrderList posts params,
 * appends the results to orderList (the same list the adapter holds), and moves to the next page
 * only after a full page of 15 comes back.
 */
package com.selvedor.android.customer.mineFragmentPages.myPreOrder;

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

/**
 * 预定订单列表
 */

public class MyPreOrderListActivity extends CheckLoginBaseActivity {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private MyPreOrderAdapter mPreOrderAdapter;
    private List<MyPreOrderModel.DataBeanX.DataBean> orderList;
    /**
     * Sent as the body of every list request. Only "page" changes between page loads, and the
     * filter keys change only on a tab switch.
     */
    private Map<String, String> params;
    /**
     * One-based page number. It is written into params after each full page.
     */
    private int currentPage = 1;
    /**
     * Once false, getOrderList makes no request until initParams sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Counts the list requests; only the answer to the latest one is shown.
     */
    private int lastRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pre_order_list_layout);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("我的预订");
            actionBar.setElevation(0);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.my_pre_order_radio_group);
        // Gives each radio button its child index as its id, so checkedId in the listener is 0 or
        // 1 and matches the cases in changeSchema.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setId(i);
        }
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        // The listener is registered after the first button is checked, so that initial check does
        // not start a second load next to the one at the end of onCreate.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                changeSchema(checkedId);
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.my_pre_order_recycler_view);
        orderList = new ArrayList<>();
        mPreOrderAdapter = new MyPreOrderAdapter(orderList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mPreOrderAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Loads more only when scrolling has stopped, the list cannot scroll further down,
                // and it can scroll up. The last condition keeps a list shorter than the screen
                // from asking for more pages.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && !mRecyclerView.canScrollVertically(1)
                        && mRecyclerView.canScrollVertically(-1)) {
                    getOrderList(false);
                }
            }
        });
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.my_pre_order_swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request is asynchronous, so the spinner is hidden straight away. The
                // checked tab reloads from page 1.
                changeSchema(radioGroup.getCheckedRadioButtonId());
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        params = new HashMap<>();
        // Must run after params is created and before the first getOrderList call, which reads the
        // page and filter keys.
        initParams();

        getOrderList(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets paging to page 1 with hasMore true and puts in the default filter (pay_status 0,
     * status 0). The pageSize of 15 must match the size check in getOrderList.
     */
    private void initParams () {
        currentPage = 1;
        hasMore = true;
        params.put("page", String.valueOf(currentPage));
        params.put("pageSize", "15");
        params.put("pay_status", "0");
        params.put("status", "0");
    }

    /**
     * The argument is the tab index. Tab 0 keeps the defaults, and tab 1 sends pay_status 1 with
     * status 9. Any other index leaves the defaults set by initParams.
     */
    private void changeSchema(int i) {
        initParams();
        switch (i) {
            case 0:
                params.put("pay_status", "0");
                params.put("status", "0");
                break;
            case 1:
                params.put("pay_status", "1");
                params.put("status", "9");
                break;
            default:
        }
        // Clearing the list before the request means the old tab's rows disappear at once instead
        // of being followed by the new tab's rows.
        orderList.clear();
        mPreOrderAdapter.notifyDataSetChanged();
        getOrderList(false);
    }

    private void getOrderList(final boolean isRefresh) {
        // With no more pages, nothing is sent. Only a scroll or tab load shows the toast, and a
        // pull-to-refresh returns silently.
        if (!hasMore) {
            if (!isRefresh)
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isRefresh)
            ProgressDialogUtil.showProgressDialog(this);
        // The response handler runs later, so the list, the page and hasMore change only when the
        // server answers, and only for the latest request: a tab switch makes older answers stale.
        final int request = ++lastRequest;
        new HttpUtil(this).nzPOST("/api/member/my_reserve_order", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                if (request != lastRequest) {
                    return;
                }
                MyPreOrderModel model = new Gson().fromJson(response, MyPreOrderModel.class);
                if (!isRefresh)
                    ProgressDialogUtil.closeProgressDialog();
                if (model.getCode() == 0) {
                    List<MyPreOrderModel.DataBeanX.DataBean> data = model.getData().getData();
                    orderList.addAll(data);
                    mPreOrderAdapter.notifyDataSetChanged();
                    // A full page means more may follow. For example, 15 rows on page 1 moves
                    // "page" to 2, while 9 rows sets hasMore false and the next scroll only shows
                    // the toast.
                    if (data.size() == 15) {
                        currentPage++;
                        params.put("page", String.valueOf(currentPage));
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                }
            }
        });
    }

}
