/*
 * Lists the farms the user has commented on, fetched fifteen at a time from api/member/my_comment,
 * and opens FarmCommentActivity with a row's pid when it is tapped. It reuses the collection
 * screen's layout, adapter and response model, and the same paging scheme: params, currentPage and
 * hasMore are reset by initParams, advanced after each full page and closed off by a short page.
 */
package com.selvedor.android.customer.mineFragmentPages.myCollectionComment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvedor.android.customer.CheckLoginBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.homeFragmentPages.farmComment.FarmCommentActivity;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的点评页面
 */
public class MyCommentActivity extends CheckLoginBaseActivity {
    private RecyclerView mRecyclerView;
    private MyCollectionAdapter mCollectionAdapter;
    /**
     * Held by the adapter by reference; every change here is followed by notifyDataSetChanged.
     */
    private List<MyCollectionModel.DataBeanX.DataBean> dataList;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * One request map for the whole screen; initParams writes page and pageSize and each full page
     * overwrites page.
     */
    private Map<String, String> params;
    private int currentPage = 1;
    /**
     * Stays true while the last page returned was full; only initParams or a full page set it back
     * to true.
     */
    private boolean hasMore = true;//是否有数据可以加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection_layout);

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle("我的点评");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        dataList = new ArrayList<>();
        mRecyclerView = findViewById(R.id.my_collection_recycler_view);
        mCollectionAdapter = new MyCollectionAdapter(dataList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mCollectionAdapter);
        mCollectionAdapter.setOnItemClickListener(new MyCollectionAdapter.OnItemClickListener() {
            @Override
            public void onClick(MyCollectionModel.DataBeanX.DataBean dataBean) {
                Intent intent = new Intent(MyCommentActivity.this, FarmCommentActivity.class);
                intent.putExtra("pid", dataBean.getPid());
                startActivity(intent);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Fires load-more when the list is at rest, at its bottom and not also at its top,
                // so a list that fits on screen never pages further.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mRecyclerView.canScrollVertically(1) && mRecyclerView.canScrollVertically(-1)) {
                    getDataList(false);
                }
            }
        });

        mSwipeRefreshLayout = findViewById(R.id.my_collection_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Order matters: page and hasMore are reset before the fetch so a screen that had
                // run out of pages can load again, and the list is emptied so page 1 is not
                // appended to old rows.
                initParams();
                cleanRecyclerView();
                getDataList(true);
                // Stops the spinner right after the fetch is started instead of in onResponse.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Created before initParams fills it, and filled before the first getDataList reads it.
        params = new HashMap<>();
        initParams();
        getDataList(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
    初始化或者刷新参数
     */
    private void initParams() {
        currentPage = 1;
        hasMore = true;
        params.put("page", String.valueOf(currentPage));
        // This 15 must agree with the full-page check in getDataList's response handler.
        params.put("pageSize", "15");
    }

    /**
     * 初始化数据，清空列表
     */
    private void cleanRecyclerView() {
        dataList.clear();
        mCollectionAdapter.notifyDataSetChanged();
    }

    /**
     * With isRefresh true neither the progress dialog nor the no-more toast is shown; otherwise
     * the dialog opens here and closes in onResponse.
     */
    private void getDataList(final boolean isRefresh) {
        if (!hasMore) {
            if (!isRefresh)
                Toast.makeText(MyCommentActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isRefresh) {
            ProgressDialogUtil.showProgressDialog(this);
        }
        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nzPOST("api/member/my_comment", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                MyCollectionModel model = gson.fromJson(response, MyCollectionModel.class);
                if (!isRefresh) {
                    ProgressDialogUtil.closeProgressDialog();
                }
                // Only code 0 changes state; any other code leaves the page number as it was, so
                // the next load-more asks for the same page.
                if (model.getCode() == 0) {
                    List<MyCollectionModel.DataBeanX.DataBean> tempList = model.getData().getData();
                    if (tempList.size() > 0) {
                        dataList.addAll(tempList);
                        mCollectionAdapter.notifyDataSetChanged();
                    }
                    // A page of exactly 15 advances the page, e.g. page 2 becomes 3; any shorter
                    // page, including an empty one, ends paging until the next refresh.
                    if (tempList.size() == 15) {//此次加载完成一页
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
