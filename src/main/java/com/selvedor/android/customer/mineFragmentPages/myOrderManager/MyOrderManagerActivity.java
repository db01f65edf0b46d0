/*
 * Lists the member's orders, split into unsettled and settled by a radio group, in a RecyclerView.
 * Every load first calls initParams, which resets the shared request map and empties the shared
 * list. It then calls getOrderList, which posts that map and appends any returned orders before
 * notifying the adapter; the answer to a request that a later one has replaced is dropped. The
 * first load requests unsettled orders; a pull-down refresh reloads the checked tab.
 */
package com.selvedor.android.customer.mineFragmentPages.myOrderManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.selvedor.android.customer.CheckLoginBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderManagerActivity extends CheckLoginBaseActivity {

    /**
     * Only ever set to 1 here, so every request asks for the first page.
     */
    private int currentPage = 1;
    private List<MyOrderModel.DataBeanX.DataBean> orderList;
    private MyOrderManagerAdapter orderManagerAdapter;
    /**
     * Reused across requests, and each initParams call overwrites all four keys.
     */
    private Map<String, String> params;
    /**
     * Counts the list requests; only the answer to the latest one is shown.
     */
    private int lastRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_manager_layout);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("订单管理");
            actionBar.setElevation(0);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // 分类单选按钮
        RadioGroup orderTypeRadioGroup = (RadioGroup) findViewById(R.id.my_order_manager_radio_group);
        ((RadioButton)orderTypeRadioGroup.getChildAt(0)).setChecked(true);
        // The first button is checked before this listener is attached, so that check sends no
        // request; the opening load comes from the end of onCreate instead.
        orderTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.my_order_manager_radio_button0:
                        initParams("unsettled");
                        getOrderList(false);
                        break;
                    case R.id.my_order_manager_radio_button1:
                        initParams("settled");
                        getOrderList(false);
                        break;
                    default:
                        break;
                }
            }
        });

        // 订单列表
        RecyclerView orderRecyclerView = (RecyclerView) findViewById(R.id.my_order_manager_recycler_view);
        // 展示布局，默认为竖直列表布局
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 设置填充数据
        orderList =  new ArrayList<>();
        // The adapter holds this same list object, so the activity fills and clears it in place.
        // It must exist before any initParams call, because that method reads its size.
        orderManagerAdapter = new MyOrderManagerAdapter(orderList);
        orderRecyclerView.setAdapter(orderManagerAdapter);

        // 下拉刷新
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.my_order_manager_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 清空界面并重新加载当前标签，1秒后停止刷新状态
                initParams(params.get("orderstatus"));
                // Passing true skips the progress dialog, since the swipe layout shows its own
                // spinner. That spinner is stopped by a 1000 ms timer, not by the response.
                getOrderList(true);
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        // 初始化参数并获取订单列表
        initParams("unsettled");
        getOrderList(false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_order_manager_action_bar,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.my_order_manager_search_farm) {
            // 跳转到搜索页面
            startActivity(new Intent(MyOrderManagerActivity.this, MyOrderSearchActivity.class));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void initParams(String status) {
        if (params == null) {
            params = new HashMap<>();
        }
        // Any change restarts at the first page. For example, choosing settled sends status=0,
        // orderstatus=settled, page=1 and pageSize=15.
        currentPage = 1;
        params.put("status","0");
        params.put("orderstatus",status);
        params.put("page",String.valueOf(currentPage));
        // 固定pageSize为15
        params.put("pageSize","15");
        // 清空原数据
        if (orderList.size() > 0) {
            // The old rows disappear as soon as the filter changes, before the new response
            // arrives.
            orderList.clear();
            orderManagerAdapter.notifyDataSetChanged();
        }
    }

    // 请求订单数据，并解析数据设置界面，最后关闭等待框
    private void getOrderList(boolean isRefresh) {
        // 展示等待框
        if (!isRefresh) {
            ProgressDialogUtil.showProgressDialog(MyOrderManagerActivity.this);
        }

        final int request = ++lastRequest;
        HttpUtil httpUtil = new HttpUtil(MyOrderManagerActivity.this);
        httpUtil.nzPOST("api/v2/member/my_order", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                // A tab switch or refresh sent since this request makes its answer stale.
                if (request != lastRequest) {
                    return;
                }
                MyOrderModel myOrderModel = new Gson().fromJson(response, MyOrderModel.class);
                // Orders are appended only when code is 0, data is present and its list is
                // non-empty. Otherwise the list stays as initParams left it, which is empty.
                if (myOrderModel.getCode() == 0 && myOrderModel.getData() != null  && !myOrderModel.getData().getData().isEmpty()) {
                    List<MyOrderModel.DataBeanX.DataBean> thisOrderList = myOrderModel.getData().getData();
                    if (!thisOrderList.isEmpty()) {
                        orderList.addAll(thisOrderList);
                        orderManagerAdapter.notifyDataSetChanged();
                    }
                }
                // Runs on every parsed response, including refreshes where no dialog was shown.
                ProgressDialogUtil.closeProgressDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that may still be open if the screen goes away before the response
        // arrives.
        ProgressDialogUtil.closeProgressDialog();
    }
}
