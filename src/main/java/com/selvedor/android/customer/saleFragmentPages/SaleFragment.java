/*
 * Loads coupons from "api/coupons/getList" fifteen at a time and shows them through
 * SaleCouponsAdapter, which shares the fragment's couponsList. The params map carries the page
 * number: initParams resets it to page 1 and hasMore to true, and each full page of 15 moves it on
 * by one. getCouponDataList runs on the first load in onActivityCreated, on reaching the bottom of
 * the list, and from changeSchema, which a tab switch or swipe-to-refresh calls to empty the list
 * and start again from page 1. After a short page, hasMore stays false until initParams runs
 * again.
 */
package com.selvedor.android.customer.saleFragmentPages;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.homeFragmentPages.coupons.CouponsModel;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 销售相关优惠券
 */

public class SaleFragment extends Fragment {

    private AppCompatActivity mAppCompatActivity;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private SaleCouponsAdapter mCouponsAdapter;
    private List<CouponsModel.DataBeanX.DataBean> couponsList;

    /**
     * Next page to request; copied into params as a string each time it changes.
     */
    private int currentPage = 1;
    /**
     * False once a page held fewer than 15 items; after that a load only shows a toast.
     */
    private boolean hasMore = true;

    private Map<String, String> params;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sale_fragment_layout, container, false);

        //单选框相关设置
        final RadioGroup fragmentRadioGroup = (RadioGroup) view.findViewById(R.id.sale_fragment_radio_group);
        // Gives each radio button its index as id, so checkedId in the listener equals the
        // position of the checked tab, counting from 0.
        for (int i = 0; i < fragmentRadioGroup.getChildCount(); i++) {
            fragmentRadioGroup.getChildAt(i).setId(i);
        }
        //默认选中第一项
        ((RadioButton) fragmentRadioGroup.getChildAt(0)).setChecked(true);
        //单选框切换相关代码
        fragmentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The first tab is checked before this listener is set, so that check loads
                // nothing; the first load comes from onActivityCreated.
                changeSchema(checkedId);
            }
        });

        //recycler view相关设置
        mRecyclerView = (RecyclerView) view.findViewById(R.id.sale_fragment_recycler_view);
        // The same list object the adapter draws; the fragment fills and empties it and then
        // notifies the adapter.
        couponsList = new ArrayList<CouponsModel.DataBeanX.DataBean>();
        mCouponsAdapter = new SaleCouponsAdapter(couponsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mCouponsAdapter);
        //处理recycler view滑动事件
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Loads the next page only when scrolling has stopped, the list can't move further
                // down and it can move up. A list short enough to fit on screen can't scroll up,
                // so for it this never fires.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mRecyclerView.canScrollVertically(1) && mRecyclerView.canScrollVertically(-1)) {
                    getCouponDataList(false);
                }
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sale_fragment_swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off right away, not when the response arrives. A refresh
                // reloads the checked tab from page 1.
                changeSchema(fragmentRadioGroup.getCheckedRadioButtonId());
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before the first load, because the toast, the progress dialog and HttpUtil all use
        // it.
        mAppCompatActivity = (AppCompatActivity) getActivity();
        //请求参数相关设置及数据初始化加载
        params = new HashMap<String, String>();
        initParams();
        // The other two triggers read params as well, which exists only from this point.
        getCouponDataList(false);

    }

    /***
     * 初始化分页设置
     */
    private void initParams() {
        hasMore = true;
        currentPage = 1;
        params.put("page", String.valueOf(currentPage));
        // The page size of 15 must match the size check in onResponse, which decides whether
        // another page exists.
        params.put("pageSize", "15");
    }

    /***
     * 切换单选框时清空列表并重新加载
     */
    private void changeSchema(int checkedId) {
        // Example: after two full pages the next request would be page 3. A tab switch sets page 1
        // and hasMore true again, empties the list and requests page 1.
        initParams();
        couponsList.clear();
        mCouponsAdapter.notifyDataSetChanged();
        // Every checked id falls to the default branch, so each tab sends the same request with
        // the same params.
        switch (checkedId) {
            default:
                getCouponDataList(false);
                break;
        }
    }

    /***
     * 从服务端获取销售相关优惠券列表
     * @param isRefresh 是否是下拉刷新
     */
    private void getCouponDataList(final boolean isRefresh) {
        // isRefresh only decides whether the toast and the progress dialog appear; each call here
        // passes false, so both do.
        if (!hasMore) {
            if (!isRefresh) {
                Toast.makeText(mAppCompatActivity, "没有更多数据了", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (!isRefresh) {
            ProgressDialogUtil.showProgressDialog(mAppCompatActivity);
        }

        HttpUtil httpUtil = new HttpUtil(mAppCompatActivity);
        httpUtil.nzPOST("api/coupons/getList", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String responseString) {
                // Gson maps the whole body to CouponsModel; the records sit at
                // getData().getData().
                CouponsModel couponsModel = new Gson().fromJson(responseString, CouponsModel.class);
                // On a non-zero code nothing resets; only the progress dialog opened for a
                // non-refresh load closes.
                if (couponsModel.getCode() == 0) {
                    if (couponsModel.getData().getData().size() > 0) {
                        couponsList.addAll(couponsModel.getData().getData());
                        mCouponsAdapter.notifyDataSetChanged();
                    }
                    // Example: 15 items move the page from 1 to 2 and keep hasMore true. Seven
                    // items, or none, set hasMore false, so the next scroll to the bottom shows
                    // the toast instead of sending a request.
                    if (couponsModel.getData().getData().size() == 15) {
                        currentPage++;
                        params.put("page", String.valueOf(currentPage));
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                }
                if (!isRefresh) {
                    ProgressDialogUtil.closeProgressDialog();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
