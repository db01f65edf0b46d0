/*
 * Lists the user's coupons page by page, fifteen per request, once a stored auth token has been
 * found. getCouponDataList posts the current page to api/coupons/getList and appends the reply to
 * couponsList, which CouponsAdapter shares. It advances currentPage only when a full page arrives,
 * and a short page sets hasMore to false, which blocks further loads. Loads run once in onCreate,
 * again when a scroll stops at the bottom, and from page 1 after a pull to refresh, which empties
 * the list first.
 */
package com.selvedor.android.customer.homeFragmentPages.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.selvedor.android.customer.MyBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.mineFragmentPages.login.LoginActivity;
import com.selvedor.android.customer.utils.AuthToken;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券列表界面
 */
public class CouponsListActivity extends MyBaseActivity {

    /**
     * Page to request next; it starts at 1 and goes up by one after each full page.
     */
    private int currentPage = 1; // 获取优惠券列表的起始页页码
    private Map<String, String> params; //请求网络数据参数
    private List<CouponsModel.DataBeanX.DataBean> couponsList; //优惠券数据列表
    private CouponsAdapter mCouponsAdapter; //优惠券适配器
    private RecyclerView mRecyclerView; //优惠卷的RecyclerView
    private SwipeRefreshLayout mSwipeRefreshLayout; //优惠卷列表的下拉刷新组件
    /**
     * Becomes false when a page returns fewer than pageSize items; only a pull to refresh sets it
     * back to true.
     */
    private boolean hasMore = true;
    private String authToken; //获取的认证token

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupons_list_layout); //绑定布局

        //获取存储的AuthToken并进行判断
        authToken = AuthToken.getInstance().getAuthToken();
        // Without a token the activity opens login and finishes at once, before any view or
        // request is set up.
        if (authToken.isEmpty()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        //初始化ActionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("优惠券");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //初始化网络访问数据参数
        params = new HashMap<>();
        params.put("page", String.valueOf(currentPage));
        // onResponse parses pageSize back to 15 and uses it as the full-page test.
        params.put("pageSize", "15");

        //初始化其他数据
        couponsList = new ArrayList<>(); //初始化优惠券数据列表
        mRecyclerView = (RecyclerView) findViewById(R.id.coupons_list_recycler_view); //初始化优惠券RecyclerView组件
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mCouponsAdapter = new CouponsAdapter(couponsList); //初始化优惠券适配器
        mRecyclerView.setAdapter(mCouponsAdapter); //设置适配器
        //监听滚动事件，判断是否需要加载数据
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { //如果滚动停止了
                    // Loads only when the list cannot scroll further down but can scroll up, that
                    // is, when it was scrolled to its end; a list shorter than the screen cannot
                    // scroll up, so it never loads more this way.
                    if (!mRecyclerView.canScrollVertically(1) && mRecyclerView.canScrollVertically(-1)) {
                        getCouponDataList(false);
                    }
                }
            }
        });

        //初始化下拉刷新
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.coupons_list_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1; //重新设置访问页面为默认值
                hasMore = true; //重新设置hasMore为true
                params.put("page", String.valueOf(currentPage)); //重新设置网络访问参数
                // Because the list is cleared before the request, it stays empty until the first
                // page returns.
                couponsList.clear(); //清除已有数据
                mCouponsAdapter.notifyDataSetChanged(); //通知适配器刷新数据
                getCouponDataList(true); //重新获取数据
            }
        });

        //获取网络数据
        getCouponDataList(false);
    }

    /*
    监听返回键的方法
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //监听返回键
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
    获取优惠券列表数据的方法
     */
    private void getCouponDataList(final boolean isRefresh) {
        // Returns before any dialog or request, so scroll loads do nothing once the last page has
        // come.
        if (!hasMore) {
            return;
        }

        // isRefresh true means a pull refresh; the blocking dialog is shown only for the first load and
        // scroll loads.
        if (!isRefresh) {
            ProgressDialogUtil.showProgressDialog(CouponsListActivity.this);
        }
        params.put("page", String.valueOf(currentPage)); //请求当前页码的数据
        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nzPOST("api/coupons/getList", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                // An empty page under code 0 changes neither currentPage nor hasMore, so the next
                // load asks for the same page again.
                CouponsModel couponsModel = new Gson().fromJson(response, CouponsModel.class); //将获取的json数据转化为对象
                // On a non-zero code the list stays as it is; the dialog and the spinner close either way.
                if (couponsModel.getCode() == 0) {
                    //如果优惠券数据不为空
                    if (couponsModel.getData().getData().size() > 0) {
                        //如果获取的优惠券数量等于每页要求的数量，说明后边可能有新数据可加载，则更新页码
                        if (couponsModel.getData().getData().size() == Integer.parseInt(params.get("pageSize"))) {
                            // Example: 15 coupons on page 1 set currentPage to 2; a later reply of
                            // 7 sets hasMore to false and ends paging.
                            currentPage++;
                            hasMore = true;
                        } else { //没有更多数据了
                            hasMore = false;
                        }

                        couponsList.addAll(couponsModel.getData().getData()); //将新数据追加在原有数据之后
                        mCouponsAdapter.notifyDataSetChanged(); //通知适配器刷新数据
                    }
                }
                //如果刷新控件正在刷新，则关闭刷新动画
                if (mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // Only the non-refresh path opened the dialog, so only that path closes it here.
                if (!isRefresh) {
                    ProgressDialogUtil.closeProgressDialog();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still open for a request whose reply had not arrived when the activity
        // ended.
        ProgressDialogUtil.closeProgressDialog();
    }

}
