/*
 * Lists the user's group reservations page by page in a RecyclerView. onActivityCreated builds the
 * shared params map and orderList, wraps the list in the adapter and requests page 1.
 * Swipe-to-refresh resets paging through initParams and reloads. Reaching the bottom while hasMore
 * is true requests the next page. getOrderList posts params, appends each page to orderList and
 * advances currentPage, so all three paths share and change the same state.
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

public class MyGroupOrderFragment extends Fragment {

    private Context mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private MyGroupOrderAdapter mGroupOrderAdapter;
    /**
     * One request map is reused across calls, and its "page" entry holds the page to ask for next.
     */
    private Map<String, String> params;
    private List<MyGroupOrderModel.DataBeanX.DataBean> orderList;
    /**
     * currentPage starts at 1 and hasMore gates every load; initParams resets both.
     */
    private int currentPage = 1;
    private boolean hasMore = true;
    /** Counts the requests sent; only the reply to the latest one changes the list. */
    private int requestCount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_group_order, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.fragment_my_group_order_swipe);
        mRecyclerView = view.findViewById(R.id.fragment_my_group_order_recycler_view);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initParams();
                getOrderList(true);
                // The spinner is hidden as soon as the request is sent, not when the response
                // arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Fires once scrolling stops with the list unable to move further down, that
                    // is, when the last row is visible.
                    if (!mRecyclerView.canScrollVertically(1) && hasMore) {
                        getOrderList(false);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup happens here rather than in onCreateView, because the adapter needs the list and
        // the first load needs the adapter. mRecyclerView is already found by this point, since
        // onCreateView runs first.
        mContext = this.getActivity();
        params = new HashMap<>();
        orderList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mGroupOrderAdapter = new MyGroupOrderAdapter(orderList);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mGroupOrderAdapter);
        initParams();
        getOrderList(false);
    }

    private void initParams() {
        currentPage = 1;
        hasMore = true;
        // Emptying the list and notifying the adapter clears the screen before the reload fills it
        // again.
        orderList.clear();
        mGroupOrderAdapter.notifyDataSetChanged();
        params.put("page", String.valueOf(currentPage));
        params.put("pageSize", "15");
    }

    private void getOrderList(final boolean isRefresh) {
        // After a short page, further calls do nothing until initParams sets hasMore back to true.
        if (!hasMore) { return; }
        // The dialog opens only for the first load and next-page loads, never for a refresh.
        if (!isRefresh) { ProgressDialogUtil.showProgressDialog(mContext); }
        final int request = ++requestCount;
        HttpUtil util = new HttpUtil(mContext);
        util.nzPOST("api/member/my_reserve", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String message) {
                MyGroupOrderModel model = new Gson().fromJson(message, MyGroupOrderModel.class);
                // A nonzero code, or a reply that a later request has overtaken, changes nothing.
                if (model.getCode() == 0 && request == requestCount) {
                    List<MyGroupOrderModel.DataBeanX.DataBean> newData = model.getData().getData();
                    if (newData.size() > 0) {
                        orderList.addAll(newData);
                        mGroupOrderAdapter.notifyDataSetChanged();
                    }
                    // A full page means there may be more to load
                    if (newData.size() == 15) {
                        // For example, if page 1 returns 15 items, currentPage becomes 2 and
                        // params asks for page 2 next. A later page of 7 items sets hasMore to
                        // false and stops loading. The 15 here must match pageSize in initParams.
                        hasMore = true;
                        currentPage += 1;
                        params.put("page", String.valueOf(currentPage));
                    } else {
                        hasMore = false;
                    }
                }
                if (!isRefresh) { ProgressDialogUtil.closeProgressDialog(); }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any dialog still open if the view is torn down before a response closes it.
        ProgressDialogUtil.closeProgressDialog();
    }
}
