/*
 * Binds a list of coupons to RecyclerView rows, each made of a CouponsView and a buy button.
 * Tapping the coupon opens CouponsDetailActivity and tapping the button opens BuyCouponsActivity,
 * both carrying the row's coupon under the extra key "couponsData". The adapter holds the list by
 * reference, so its owner adds or clears items in that same list and then calls
 * notifyDataSetChanged.
 */
package com.selvedor.android.customer.homeFragmentPages.coupons;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonUis.CouponsView;
import com.selvedor.android.customer.homeFragmentPages.coupons.buyCoupons.BuyCouponsActivity;

import java.util.List;

public class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.ViewHolder> {

    private List<CouponsModel.DataBeanX.DataBean> couponsList; //优惠券数据列表
    /**
     * Taken from the parent in onCreateViewHolder; the click listeners use it to start activities,
     * and it is set before any row exists to be tapped.
     */
    private Context mContext; //上下文

    /*
    构造方法
     */
    public CouponsAdapter(List<CouponsModel.DataBeanX.DataBean> couponsList) {
        this.couponsList = couponsList;
    }

    /*
    自定义内部类ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        CouponsView mCouponsView; //Item组件
        Button mButton; //Item组件的购买按钮

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mCouponsView = (CouponsView) itemView.findViewById(R.id.coupons_recycler_view_item);
            mButton = (Button) itemView.findViewById(R.id.coupons_recycler_view_item_button);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_coupons, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // couponsData is final so that both listeners capture this position's coupon at bind time;
        // rebinding a recycled holder replaces both listeners.
        final CouponsModel.DataBeanX.DataBean couponsData = couponsList.get(i); //获取单个优惠券对象数据
        viewHolder.mCouponsView.setCouponsData(couponsData); //设置优惠券组件的数据
        viewHolder.mCouponsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CouponsDetailActivity.class); //新建Activity数据传递Intent
                // The key must match the one CouponsDetailActivity reads back with
                // getSerializableExtra.
                intent.putExtra("couponsData", couponsData); //将数据放入Intent
                mContext.startActivity(intent); //通过Intent启动优惠券详情Activity
            }
        }); //设置优惠卷Item组件的点击事件监听器
        viewHolder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BuyCouponsActivity.class); //新建Activity数据传递Intent
                intent.putExtra("couponsData", couponsData); //将数据放入Intent
                mContext.startActivity(intent); //通过Intent启动优惠券购买Activity
            }
        });
    }

    /*
    获取优惠券列表数据数量的方法
     */
    @Override
    public int getItemCount() {
        return couponsList.size();
    }

}
