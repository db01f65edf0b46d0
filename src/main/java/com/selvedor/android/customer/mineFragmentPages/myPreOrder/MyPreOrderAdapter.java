/*
 * Binds a list of reserve-order records into RecyclerView rows and opens the detail screen for a
 * row's order when that row is tapped. Each row shows an image, a description, a time, a status
 * and a money value. The adapter keeps the caller's list by reference, so the owning activity
 * changes that list and then calls notifyDataSetChanged. The context is taken from the parent in
 * onCreateViewHolder and reused by binding and by clicks, so rows must be created before they are
 * bound.
 */
package com.selvedor.android.customer.mineFragmentPages.myPreOrder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.mineFragmentPages.myPreOrder.preOrderDetail.MyPreOrderDetailActivity;

import java.util.List;

public class MyPreOrderAdapter extends RecyclerView.Adapter<MyPreOrderAdapter.ViewHolder> {

    /**
     * Stays null until the first onCreateViewHolder call, then holds the RecyclerView's context
     * for Glide loads and for starting activities.
     */
    private Context mContext;
    private List<MyPreOrderModel.DataBeanX.DataBean> orderList;

    /**
     * The list is stored, not copied, so items the activity adds or clears show up here after a
     * notify call.
     */
    MyPreOrderAdapter(List<MyPreOrderModel.DataBeanX.DataBean> orderList) {
        this.orderList = orderList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_view_my_pre_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Declared final so the click listener below keeps this row's record rather than the
        // position, which can change once the row is recycled.
        final MyPreOrderModel.DataBeanX.DataBean orderData = orderList.get(position);
        String imageUrl = orderData.getReserve().getMain_image();
        // An empty URL skips the Glide load and clears the image view.
        if (!imageUrl.isEmpty()) {
            GlideApp.with(mContext).load(imageUrl).into(holder.orderImageView);
        } else {
            GlideApp.with(mContext).clear(holder.orderImageView);
        }
        holder.descriptionTextView.setText(orderData.getOrder_desc());
        holder.timeTextView.setText(orderData.getAddtime());
        holder.statusTextView.setText(orderData.getStatustxt());
        holder.moneyTextView.setText(orderData.getMoney());
        // A new listener is set on every bind, so a recycled row always opens the order it
        // currently shows.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyPreOrderDetailActivity.class);
                // The detail activity reads this extra back as an int under the same key. It uses
                // -1 as the default and does not load anything when the extra is missing.
                intent.putExtra("orderId", orderData.getOrderid());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * Looks up the row's child views once per inflated row so that binding does not repeat
     * findViewById calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        ImageView orderImageView;
        TextView descriptionTextView;
        TextView timeTextView;
        TextView moneyTextView;
        TextView statusTextView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
            orderImageView = (ImageView) itemView.findViewById(R.id.item_my_pre_order_image);
            descriptionTextView = (TextView) itemView.findViewById(R.id.item_my_pre_order_description);
            timeTextView = (TextView) itemView.findViewById(R.id.item_my_pre_order_time);
            moneyTextView = (TextView) itemView.findViewById(R.id.item_my_pre_order_money);
            statusTextView = (TextView) itemView.findViewById(R.id.item_my_pre_order_status);
        }
    }
}
