/*
 * Binds each coupon record from the list the activity fills into a row showing the coupon card,
 * status text, purchase date and at most one of a refund or pay action. Tapping the card opens
 * MyCouponsDetailActivity and tapping refund opens MyCouponsRefundActivity, both with the whole
 * record as the "couponsData" extra. Tapping pay opens CouponsOrderPayActivity with the order id
 * as a string.
 */
package com.selvedor.android.customer.mineFragmentPages.myCoupons;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonUis.CouponsView;
import com.selvedor.android.customer.homeFragmentPages.coupons.buyCoupons.CouponsOrderPayActivity;

import java.util.List;

public class MyCouponsAdapter extends RecyclerView.Adapter<MyCouponsAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so items the activity adds appear after its
     * notifyDataSetChanged; getItemCount reads the size on each call.
     */
    private List<MyCouponsModel.DataBeanX.DataBean> couponsList;
    /**
     * Taken from the parent in onCreateViewHolder and used by the click listeners to start
     * activities; it is null until the first row is created.
     */
    private Context mContext;

    MyCouponsAdapter(List<MyCouponsModel.DataBeanX.DataBean> couponsList) {
        this.couponsList = couponsList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler_view_my_coupons, viewGroup, false);

        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final MyCouponsModel.DataBeanX.DataBean couponsData = couponsList.get(i);
        // Order id as text, captured for the pay listener below.
        final String orderId = "" + couponsData.getOrderid();
        viewHolder.mCouponsView.setCouponsData(couponsData);
        viewHolder.couponsStatus.setText(couponsData.getStatustxt());

        String buy_time = couponsData.getBuy_time();
        if (!buy_time.isEmpty()) {
            // Keeps only the part before the first space, for example "2020-01-02 10:30" shows as
            // "2020-01-02". An empty time shows as empty, so a recycled row drops its older time.
            buy_time = buy_time.split(" ")[0];
        }
        viewHolder.couponsTime.setText(buy_time);

        // Refund shows only for pay_status 1, refund_status 0 and status not 9; pay shows only for
        // pay_status 0, refund_status 0 and status not 9; any other mix hides both. Visibility is
        // set in every branch because rows are recycled and would otherwise keep an earlier row's
        // state.
        if (couponsData.getPay_status() == 1 && couponsData.getRefund_status() == 0 && couponsData.getStatus() != 9) {
            viewHolder.refundTextView.setVisibility(View.VISIBLE);
            viewHolder.payTextView.setVisibility(View.GONE);

            // Passes the whole record so the refund screen can read its aid.
            viewHolder.refundTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MyCouponsRefundActivity.class)
                            .putExtra("couponsData", couponsData);
                    mContext.startActivity(intent);
                }
            });
        } else if (couponsData.getPay_status() == 0 && couponsData.getRefund_status() == 0 && couponsData.getStatus() != 9) {
            viewHolder.refundTextView.setVisibility(View.GONE);
            viewHolder.payTextView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.refundTextView.setVisibility(View.GONE);
            viewHolder.payTextView.setVisibility(View.GONE);
        }

        viewHolder.mCouponsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyCouponsDetailActivity.class)
                        .putExtra("couponsData", couponsData);
                mContext.startActivity(intent);
            }
        });

        // Set for every row, but the button is visible only in the unpaid branch above.
        viewHolder.payTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CouponsOrderPayActivity.class)
                        .putExtra("orderId", orderId);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return couponsList.size();
    }

    /**
     * Looks up the row's child views once when the row is created, so binding does no lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        View mView;
        CouponsView mCouponsView;
        TextView couponsStatus;
        TextView couponsTime;
        TextView refundTextView;
        TextView payTextView;

        ViewHolder(@NonNull View mView) {
            super(mView);
            this.mView = mView;

            mCouponsView = mView.findViewById(R.id.item_my_coupons_coupons_view);
            couponsStatus = mView.findViewById(R.id.item_my_coupons_status);
            couponsTime = mView.findViewById(R.id.item_my_coupons_time);
            refundTextView = mView.findViewById(R.id.item_my_coupons_refund);
            payTextView = mView.findViewById(R.id.item_my_coupons_pay);
        }
    }
}
