/*
 * Searches farm projects by keyword and lists the matches, each with a buy button. A search starts
 * from the keyboard's search action or from the search text view. It rebuilds the query from the
 * keyword and the current location, clears earlier results and fetches page 1 of
 * "api/project/getList". Matches are appended to searchFarmList, which MyOrderSearchFarmAdapter
 * reads directly. Only the first page is ever requested.
 */
package com.selvedor.android.customer.mineFragmentPages.myOrderManager;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvedor.android.customer.MyBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.utils.CurrentCity;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderSearchActivity extends MyBaseActivity {

    private EditText mEditText;
    private TextView noResultTextView;
    private MyOrderSearchFarmAdapter mFarmAdapter;

    /**
     * Shared by reference with mFarmAdapter; it is cleared in initParams and filled in
     * getFarmList.
     */
    private List<MyOrderFarmSearchModel.DataBeanX.DataBean> searchFarmList;
    private Map<String,String> searchParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_search_layout);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null){
            actionBar.hide();
        }

        ImageView backImageView = (ImageView) findViewById(R.id.my_order_search_back_arrow);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling finish is skipped when the activity is already finishing.
                if (!isFinishing()){
                    finish();
                }
            }
        });

        mEditText = (EditText) findViewById(R.id.my_order_search_edit_text);
        mEditText.setOnEditorActionListener(mOnEditorActionListener);

        noResultTextView = (TextView) findViewById(R.id.my_order_search_no_result);

        TextView textView = (TextView) findViewById(R.id.my_order_search_text);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard can only be hidden through a focused view's window token, so this
                // is skipped when nothing has focus.
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                String nameKey = mEditText.getText().toString();
                // An empty keyword sends no request. Results are cleared and the no-result label
                // is hidden, which leaves a blank screen.
                if (!nameKey.isEmpty()){
                    initParams(nameKey);
                    getFarmList();
                }else {
                    initParams("");
                    if (noResultTextView.getVisibility() == View.VISIBLE){
                        noResultTextView.setVisibility(View.GONE);
                    }
                }

            }
        });

        searchFarmList = new ArrayList<>();
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.my_order_search_recycler_view);
        mFarmAdapter = new MyOrderSearchFarmAdapter(searchFarmList);
        mRecyclerView.setAdapter(mFarmAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        
    }
    /**
     * Field initializers run before onCreate, so this listener already exists when the edit text
     * registers it.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            String search = v.getText().toString();
            // Only the search action is consumed. Other actions return false and get default
            // handling. Unlike the text view's click handler, this path sends a request even for
            // an empty keyword.
            if (actionId == EditorInfo.IME_ACTION_SEARCH){
                initParams(search);
                getFarmList();
                // Focus is cleared first; the keyboard is then hidden through whichever view holds
                // focus afterwards, if any.
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                return true;
            }
            return false;
        }
    };


    private void initParams(String nameKey){
        if (searchParams == null){
            searchParams = new HashMap<>();
        }
        // getFarmList only appends, so old results must be cleared here or a new search would add
        // to the previous one.
        if (!searchFarmList.isEmpty()){
            searchFarmList.clear();
            mFarmAdapter.notifyDataSetChanged();
        }

        searchParams.put("page","1");
        searchParams.put("pageSize","15");
        searchParams.put("type","2");
        // The location is read at search time, so each search uses the latest coordinates
        // CurrentCity holds.
        searchParams.put("lat",CurrentCity.getLatitude());
        searchParams.put("lng",CurrentCity.getLongitude());
        // Filters this screen does not offer are sent as empty strings.
        searchParams.put("area_id","");
        searchParams.put("key",nameKey);
        searchParams.put("project_type","");
        searchParams.put("distance","");

    }

    /**
     * Always sends the current searchParams, so initParams must run before it.
     */
    private void getFarmList(){
        ProgressDialogUtil.showProgressDialog(this);

        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nzGet("api/project/getList", searchParams, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                MyOrderFarmSearchModel model = new Gson().fromJson(response,MyOrderFarmSearchModel.class);
                if (model.getCode()==0){
                    List<MyOrderFarmSearchModel.DataBeanX.DataBean> temp = model.getData().getData();
                    // Earlier results were already cleared by initParams, so an empty reply leaves
                    // only the label.
                    if (temp.isEmpty()){
                        noResultTextView.setVisibility(View.VISIBLE);
                    }else {
                        if (noResultTextView.getVisibility() == View.VISIBLE){
                            noResultTextView.setVisibility(View.GONE);
                        }
                        searchFarmList.addAll(temp);
                        mFarmAdapter.notifyDataSetChanged();
                    }
                }else {
                    // On a non-zero code, the label is hidden and the server's info text is shown
                    // in a toast instead.
                    if (noResultTextView.getVisibility() == View.VISIBLE){
                        noResultTextView.setVisibility(View.GONE);
                    }
                    Toast.makeText(MyOrderSearchActivity.this,model.getInfo(), Toast.LENGTH_SHORT).show();
                }
                // Closed last, after both branches, so the progress dialog stays up while results
                // are added.
                ProgressDialogUtil.closeProgressDialog();
            }
        });
    }

}
