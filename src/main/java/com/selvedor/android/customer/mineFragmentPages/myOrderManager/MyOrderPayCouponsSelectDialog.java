/*
 * Shows the user's coupons in a dialog and lets them pick one, loading the list page by page from
 * "api/member/my_coupons". onActivityCreated resets the paging parameters and loads the first
 * page. After that, the recycler's scroll listener asks for the next page whenever scrolling stops
 * at the bottom. Each successful response appends to mCouponsList, which the adapter reads
 * directly, and resizes the window to fit up to three rows. The page number advances only when a
 * full page of 15 came back. Tapping a coupon hands it to the registered listener, if there is
 * one, and closes the dialog. A completely empty result swaps the list for the no-coupons layout.
 */
package com.selvedor.android.customer.mineFragmentPages.myOrderManager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonUis.CouponsView;
import com.selvedor.android.customer.mineFragmentPages.myCoupons.MyCouponsModel;
import com.selvedor.android.customer.utils.DisplayUtils;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderPayCouponsSelectDialog extends DialogFragment{

    private Context mContext;
    private MyOrderCouponsAdapter mCouponsAdapter;
    private Map<String,String> params;
    /**
     * One-based page number of the next request; it is copied into params under "page" each time
     * it changes.
     */
    private int currentPage;
    /**
     * Cleared once a page returns fewer than 15 items or none; while false, getCouponsList shows a
     * toast and sends no request.
     */
    private boolean hasMore;
    private Button cancelButton;
    private RelativeLayout noCouponsLayout;

    RecyclerView mRecyclerView;
    /**
     * The same list instance is handed to the adapter, so new rows appear by appending here and
     * calling notifyDataSetChanged.
     */
    private List<MyCouponsModel.DataBeanX.DataBean> mCouponsList;
    /**
     * May stay null; then taps on coupons are ignored and the dialog stays open.
     */
    private OnCouponsItemSelectedListener mOnCouponsItemSelectedListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the back key dismiss the dialog. This matters because the cancel button is hidden
        // in the no-coupons state.
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_dialog_view_my_order_select_coupons,container,false);


        cancelButton = (Button) view.findViewById(R.id.item_dialog_view_my_order_select_coupons_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.item_dialog_view_my_order_select_coupons_recycler_view);
        // Created here, before onActivityCreated starts the first load, so every response has a
        // list to append to.
        mCouponsList = new ArrayList<>();
        mCouponsAdapter = new MyOrderCouponsAdapter(mCouponsList);
        LinearLayoutManager layoutManager  = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mCouponsAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

                // Fires on every scroll that settles with no room left to scroll down. That
                // includes a list whose rows all fit on screen, so a drag then asks for the next
                // page too.
                if (newState==RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)){
                    getCouponsList();
                }

            }
        });

        noCouponsLayout = (RelativeLayout) view.findViewById(R.id.item_dialog_view_my_order_select_coupons_no_coupons);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is available from this point on. Toasts, HttpUtil and dp conversion all use
        // mContext, so no load may start earlier.
        mContext = getActivity();
        // Must run before getCouponsList so that params exists and holds page 1.
        initParams();
        getCouponsList();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Sizes the window at 120dp per coupon, capped at three, plus 80dp for the rest of the layout.
     * For example, 2 coupons give 2*120+80 = 320dp, and 5 coupons give 3*120+80 = 440dp with the
     * list scrolling. Both values are converted to pixels first.
     */
    private void setHeight(int couponsSize){
        int couponsHeight = DisplayUtils.dp2px(mContext,120.0f);
        int otherHeight = DisplayUtils.dp2px(mContext,80);
        int actualHeight;

        if (couponsSize > 3){
            actualHeight = (couponsHeight)*3+otherHeight;
        }else {
            actualHeight = (couponsHeight)*couponsSize+otherHeight;
        }
        Dialog dialog = getDialog();
        // The size is left unchanged when the dialog or its window does not exist.
        if (dialog == null || dialog.getWindow() == null){
            return;
        }

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,actualHeight);
    }

    private void initParams(){
        // The map is reused, and later puts overwrite earlier values, so calling this again
        // restarts at page 1.
        if (params == null){
            params = new HashMap<>();
        }
        currentPage = 1;
        hasMore = true;
        params.put("page",String.valueOf(currentPage));
        // The page size of 15 must match the temp.size()==15 check in getCouponsList; otherwise
        // paging stops early or never stops.
        params.put("pageSize","15");
        params.put("status","1");
    }

    private void getCouponsList(){
        if (!hasMore){
            Toast.makeText(mContext,"没有更多数据了",Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown for each request and closed first thing in onResponse.
        ProgressDialogUtil.showProgressDialog(mContext);
        HttpUtil httpUtil = new HttpUtil(mContext);
        httpUtil.nzPOST("api/member/my_coupons", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                ProgressDialogUtil.closeProgressDialog();
                MyCouponsModel model = new Gson().fromJson(response,MyCouponsModel.class);
                // Only code 0 is handled. Any other code leaves the list unchanged and shows no
                // message.
                if (model.getCode()==0){
                    List<MyCouponsModel.DataBeanX.DataBean> temp
                            = model.getData().getData();
                    if (!temp.isEmpty()){
                        mCouponsList.addAll(temp);
                        mCouponsAdapter.notifyDataSetChanged();
                        setHeight(mCouponsList.size());
                        // A full page means more may follow: 15 items move the next request to
                        // page 2. When the total is an exact multiple of 15, one extra request
                        // returns nothing and then clears hasMore.
                        if (temp.size()==15){
                            hasMore = true;
                            currentPage++;
                            params.put("page",String.valueOf(currentPage));
                        }else {
                            hasMore = false;
                        }
                    }else {
                        hasMore = false;
                    }

                    // Checked after appending, so the placeholder appears only when no page has
                    // produced any coupon.
                    if (mCouponsList.isEmpty()){
                        showNoCoupons();
                    }
                }

            }
        });

    }

    /**
     * Shrinks the window to a fixed 100dp and hides both the list and the cancel button, leaving
     * only the placeholder; the back key still dismisses.
     */
    private void showNoCoupons(){
        int height = DisplayUtils.dp2px(mContext,100);
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null){
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,height);
        }
        mRecyclerView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        noCouponsLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Receives the coupon the user tapped. It is called on the main thread from the row's click
     * listener.
     */
    interface OnCouponsItemSelectedListener{
        void onSelected(MyCouponsModel.DataBeanX.DataBean dataBean);
    }

    void setOnCouponsItemSelectedListener(OnCouponsItemSelectedListener mOnCouponsItemSelectedListener) {
        this.mOnCouponsItemSelectedListener = mOnCouponsItemSelectedListener;
    }

    ////////////////////////////////////////////////////////////////////////////////

    class MyOrderCouponsAdapter extends RecyclerView.Adapter<MyOrderCouponsAdapter.ViewHolder>{

        /**
         * The same instance as the dialog's mCouponsList, so the adapter never copies data.
         */
        private List<MyCouponsModel.DataBeanX.DataBean> couponsList;

        MyOrderCouponsAdapter(List<MyCouponsModel.DataBeanX.DataBean> list) {
            this.couponsList = list;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recycler_view_my_order_pay_coupons_select,parent,false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Held in a final local so the click reports the coupon this row was bound to.
            final MyCouponsModel.DataBeanX.DataBean couponsData = couponsList.get(position);
            holder.couponsView.setCouponsData(couponsData);

            holder.couponsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, the tap does nothing and the dialog stays open.
                    if (mOnCouponsItemSelectedListener!=null){
                        mOnCouponsItemSelectedListener.onSelected(couponsData);
                        dismiss();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return couponsList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            CouponsView couponsView;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                couponsView = (CouponsView) itemView
                        .findViewById(R.id.item_my_order_pay_coupons_coupons);
            }
        }
    }
}
