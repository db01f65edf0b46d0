/*
 * Shows the user's reservations of reserve_type 2 as a paged list, loading from
 * "api/member/my_reserve" into a RecyclerView. onActivityCreated builds the shared params map, the
 * list and its adapter, then calls initParams to reset to page 1 and getOrderList to fetch.
 * Pull-to-refresh repeats that reset and fetch, and stopping at the bottom of the list fetches the
 * next page. A reply of exactly 15 items moves "page" on in params, while a shorter reply clears
 * hasMore, which blocks further loads until the next reset. The listeners set in onCreateView
 * depend on the objects created in onActivityCreated.
 */
package com.selvedor.android.customer.homeFragmentPages.groupOrder;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 年会团建——我的预定Fragment
 */

public class MyYearGroupOrderFragment extends Fragment {

    /**
     * Page number sent as "page". It starts at 1 and only goes up by one, after a reply holds a
     * full page of 15 items.
     */
    private int currentPage = 1;
    /**
     * Set to false when a reply holds fewer than 15 items. getOrderList then returns straight
     * away, and only initParams sets it back to true.
     */
    private boolean hasMore = true;
    /** Counts the requests sent; only the reply to the latest one changes the list. */
    private int requestCount;
    private Context mContext;
    /**
     * Request body that every call shares. "page" is overwritten in place, so the next request
     * sends whichever page was last advanced to.
     */
    private Map<String, String> params;
    /**
     * The adapter holds this same list instance, so clearing it or appending to it shows on screen
     * once notifyDataSetChanged is called.
     */
    private List<MyYearGroupOrderModel.DataBeanX.DataBean> orderList;
    private MyYearGroupOrderAdapter mYearGroupOrderAdapter;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_year_group_order_layout, container, false);


        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.fragment_my_group_order_swipe);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_my_group_order_recycler_view);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset comes first so the refreshed reply replaces the rows instead of being
                // appended after the old ones.
                initParams();
                getOrderList(true);
                // The indicator is hidden as soon as the request is sent, not when the reply
                // arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) is false when the list cannot move further down, so one
                // page loads each time scrolling comes to rest at the end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && !mRecyclerView.canScrollVertically(1)
                        && hasMore) {
                    getOrderList(false);
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();

        params = new HashMap<>();
        orderList = new ArrayList<>();

        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        mYearGroupOrderAdapter = new MyYearGroupOrderAdapter(orderList);

        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setAdapter(mYearGroupOrderAdapter);

        initParams();
        // Passing false for the first load makes the progress dialog appear.
        getOrderList(false);

    }

    /**
     * Needs orderList, params and the adapter from onActivityCreated. The pageSize of 15 must
     * match the 15 that getOrderList compares each reply size with.
     */
    private void initParams() {
        currentPage = 1;
        hasMore = true;
        orderList.clear();
        mYearGroupOrderAdapter.notifyDataSetChanged();

        params.put("page", String.valueOf(currentPage));
        params.put("pageSize", "15");
        params.put("reserve_type", "2");
    }

    /**
     * isRefresh is true for pull-to-refresh, which skips the blocking progress dialog because the refresh
     * indicator covers it.
     */
    private void getOrderList(final boolean isRefresh) {

        // With nothing more to load, no request is sent and no dialog is shown.
        if (!hasMore) {
            return;
        }

        if(!isRefresh) {
            ProgressDialogUtil.showProgressDialog(mContext);
        }

        // Example: a refresh while the page-2 request is pending raises the count from 2 to 3, so
        // the page-2 reply, tagged 2, is dropped.
        final int request = ++requestCount;
        new HttpUtil(mContext).nzPOST("api/member/my_reserve", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                MyYearGroupOrderModel model = new Gson().fromJson(response, MyYearGroupOrderModel.class);
                // On a nonzero code, or for a reply that a later request has overtaken, nothing is
                // appended and the page is not advanced; the progress dialog closes either way.
                if (model.getCode() == 0 && request == requestCount) {
                    List<MyYearGroupOrderModel.DataBeanX.DataBean> list =
                            model.getData().getData();
                    if (list.size() > 0) {
                        orderList.addAll(list);
                        mYearGroupOrderAdapter.notifyDataSetChanged();
                    }

                    // Example: 15 rows from page 1 set currentPage to 2 and put "2". A reply of 7
                    // rows sets hasMore to false and leaves the page unchanged.
                    if (list.size() == 15) {
                        hasMore = true;
                        currentPage += 1;
                        params.put("page", String.valueOf(currentPage));
                    } else {
                        hasMore = false;
                    }
                }

                // The dialog is closed only when this call opened it.
                if(!isRefresh) {
                    ProgressDialogUtil.closeProgressDialog();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any open dialog when the view goes away, so it does not stay on screen while a
        // reply is still pending.
        ProgressDialogUtil.closeProgressDialog();
    }
}
