/*
 * Shows the comments for one item, chosen by the int extra "pid", in a pull-to-refresh list whose
 * entry at index 0 is a null header slot. This activity and FarmCommentListAdapter share one list.
 * The adapter inserts the header when it is built, onRefresh cuts the list back to the header, and
 * getCommentList replaces everything after it with the server's comments. The write button opens
 * AddCommentActivity for the same pid.
 */
package com.selvedor.android.customer.homeFragmentPages.farmComment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.homeFragmentPages.farmComment.addComment.AddCommentActivity;
import com.selvedor.android.customer.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FarmCommentActivity extends AppCompatActivity {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FarmCommentListAdapter mCommentListAdapter;
    /**
     * The same list object the adapter reads; index 0 holds the null header and comments start at
     * index 1.
     */
    private List<FarmCommentModel.DataBeanX.DataBean> commentList;
    private int pid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_comment_layout);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setTitle("点评");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        if(intent != null){
            // -1 means the launching intent had no "pid" extra, so no request is made here.
            pid = intent.getIntExtra("pid", -1);
            if(pid != -1 ){
                getCommentList(pid);
            }
        }

        RecyclerView mRecyclerView = findViewById(R.id.farm_comment_recycler_view);
        commentList = new ArrayList<>();
        //创建适配器
        mCommentListAdapter = new FarmCommentListAdapter(commentList);
        //设置布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //设置适配器
        mRecyclerView.setAdapter(mCommentListAdapter);

        mSwipeRefreshLayout = findViewById(R.id.farm_comment_swipe_refresh_layout);
        // Pull-to-refresh cuts the list back to the header and redraws it, then asks the server
        // again with the stored pid.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing also removes the header. It must be back at index 0 before a reply
                // arrives, because the response handler keeps index 0 and replaces only what
                // follows it.
                commentList.clear();
                // 列表首项为头部占位
                commentList.add(0, null);
                mCommentListAdapter.notifyDataSetChanged();
                getCommentList(FarmCommentActivity.this.pid);
                // The spinner is hidden straight away rather than when the reply arrives.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        ImageView writeCommentImageView = findViewById(R.id.farm_comment_write_comment);
        writeCommentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same pid so the new comment is written for this item.
                startActivity(new Intent(FarmCommentActivity.this, AddCommentActivity.class).putExtra("pid", pid));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen.
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the comments after the header with the server's, so replies to overlapping requests
     * do not add up. Only code 0 changes the list; any other code leaves it as it was.
     */
    private void getCommentList(int pid){
        Map<String, String> map = new HashMap<>();
        map.put("pid", String.valueOf(pid));
        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nzGet("api/project/get_comment", map, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                Gson mGson = new Gson();
                FarmCommentModel farmCommentModel = mGson.fromJson(response, FarmCommentModel.class);
                if(farmCommentModel.getCode() == 0){
                    // For example, with the header and 3 old comments (size 4), subList(1, 4)
                    // removes the 3 comments and leaves the null at index 0. The new comments are
                    // then appended from index 1.
                    commentList.subList(1, commentList.size()).clear();
                    commentList.addAll(farmCommentModel.getData().getData());
                    mCommentListAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
