/*
 * Shows coupon records in a RecyclerView, one row per record with its rule text, an image and a
 * buy button. The list it draws is the same object its owner passes in, so the owner's changes
 * appear only after the owner calls a notify method. Tapping the image opens the detail screen and
 * tapping the button opens the purchase screen; both get the row's record under the extra
 * "couponsData".
 */
package com.selvedor.android.customer.saleFragmentPages;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.homeFragmentPages.coupons.CouponsDetailActivity;
import com.selvedor.android.customer.homeFragmentPages.coupons.CouponsModel;
import com.selvedor.android.customer.homeFragmentPages.coupons.buyCoupons.BuyCouponsActivity;

import java.util.List;

/***
 * 销售相关优惠券列表适配器
 */

public class SaleCouponsAdapter extends RecyclerView.Adapter<SaleCouponsAdapter.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder. Binding and the click handlers use it, and
     * RecyclerView creates a holder before it binds one, so it is set by then.
     */
    private Context mContext;
    private List<CouponsModel.DataBeanX.DataBean> couponsList;

    public SaleCouponsAdapter(List<CouponsModel.DataBeanX.DataBean> couponsList) {
        this.couponsList = couponsList;
    }

    @NonNull
    @Override
    public SaleCouponsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_view_sale_fragment_coupons, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SaleCouponsAdapter.ViewHolder holder, int position) {
        // Captured as final so each click handler sends the record last bound to this holder;
        // binding a recycled holder again replaces both listeners.
        final CouponsModel.DataBeanX.DataBean dataBean = couponsList.get(position);
        holder.couponsTextView.setText(dataBean.getRuletxt());
        // An empty URL loads the bundled drawable instead, so both branches give the image view a
        // fresh load when a recycled row is bound.
        if (!dataBean.getImage_url().isEmpty()) {
            GlideApp.with(mContext).load(dataBean.getImage_url()).into(holder.couponsImageView);
        } else {
            GlideApp.with(mContext).load(R.drawable.coupons_local).into(holder.couponsImageView);
        }

        /***
         * 跳转至优惠券详情页
         */
        holder.couponsImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent couponsIntent = new Intent(mContext, CouponsDetailActivity.class);
                // putExtra takes this record only as a Serializable or Parcelable, so its type
                // must be one of them.
                couponsIntent.putExtra("couponsData", dataBean);
                mContext.startActivity(couponsIntent);
            }
        });

        /***
         * 购买优惠券
         */
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BuyCouponsActivity.class);
                intent.putExtra("couponsData", dataBean);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read from the shared list on each call, so the count follows whatever the owner last put
        // in it.
        return couponsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView couponsImageView;
        Button buyButton;
        TextView couponsTextView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            couponsImageView = (ImageView) itemView.findViewById(R.id.item_sale_recycler_view_image);
            couponsTextView = (TextView) itemView.findViewById(R.id.item_sale_recycler_view_text);
            buyButton = (Button) itemView.findViewById(R.id.item_sale_recycler_view_button);
        }
    }
}
