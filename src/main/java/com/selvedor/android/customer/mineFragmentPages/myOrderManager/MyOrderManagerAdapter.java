/*
 * Binds each order in the given list to a row showing the image, farm name, status text, order
 * time and deposit, and routes taps. A tap on the row opens MyOrderDetailActivity with the whole
 * order. The pay button, shown only for status 0, opens MyOrderPayActivity. The list is the
 * activity's own object, so the adapter only reads it and shows whatever state was last notified.
 */
package com.selvedor.android.customer.mineFragmentPages.myOrderManager;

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

import java.util.List;

public class MyOrderManagerAdapter extends RecyclerView.Adapter<MyOrderManagerAdapter.ViewHolder> {

    /**
     * Taken from the parent when a row is created, then used by every bind and click. RecyclerView
     * always creates a holder before binding it, so this is set by the time onBindViewHolder runs.
     */
    private Context context;
    private List<MyOrderModel.DataBeanX.DataBean> orderList;

    MyOrderManagerAdapter(List<MyOrderModel.DataBeanX.DataBean> orderList) {
        this.orderList = orderList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_view_my_order_manager,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MyOrderModel.DataBeanX.DataBean orderData = orderList.get(position);
        // Without a reserve, or without its image, the row shows no image and no farm name.
        GlideApp.with(context).clear(holder.imageView);
        holder.farmNameTextView.setText("");
        if (orderData.getReserve() != null) {
            if (!orderData.getReserve().getMain_image().isEmpty()) {
                // 使用Glide加载图片
                GlideApp.with(context).load(orderData.getReserve().getMain_image()).into(holder.imageView);
            }
            holder.farmNameTextView.setText(orderData.getReserve().getName());
        }
        holder.statusTextView.setText(orderData.getSettlestatustxt());
        holder.orderTimeTextView.setText(orderData.getAddtime());
        holder.depositTextView.setText(orderData.getMoney());
        // 根据支付状态判断显示“去支付”
        if (orderData.getSettle_status() == 0) {
            if (holder.payButton.getVisibility() == View.GONE) {
                holder.payButton.setVisibility(View.VISIBLE);
            }
            holder.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Parsed when the button is clicked. For example, "300" gives 300.0, while an
                    // empty string leaves it at 0.
                    double orderDeposit = 0;
                    if (!orderData.getMoney().isEmpty()) {
                        orderDeposit = Double.parseDouble(orderData.getMoney());
                    }
                    Intent intent = new Intent(context, MyOrderPayActivity.class);
                    intent.putExtra("from","order");
                    intent.putExtra("orderId",orderData.getOrderid());
                    intent.putExtra("deposit",orderDeposit);
                    intent.putExtra("farmName",orderData.getReserve() != null ? orderData.getReserve().getName() : "");
                    context.startActivity(intent);
                }
            });
        } else {
            if (holder.payButton.getVisibility() == View.VISIBLE) {
                holder.payButton.setVisibility(View.GONE);
            }
        }

        // The order is passed as a Serializable extra under the key that the detail screen reads.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyOrderDetailActivity.class);
                intent.putExtra("orderData",orderData);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so the count follows every add or clear the
        // activity makes.
        return orderList.size();
    }

    /**
     * Looks up the row's views once, when the row is created, so each bind only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView farmNameTextView;
        TextView statusTextView;
        TextView orderTimeTextView;
        TextView depositTextView;
        Button payButton;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_order_manager_image);
            farmNameTextView = (TextView) itemView.findViewById(R.id.item_order_manager_farm_name);
            statusTextView = (TextView) itemView.findViewById(R.id.item_order_manager_order_status);
            orderTimeTextView = (TextView) itemView.findViewById(R.id.item_order_manager_order_time);
            depositTextView = (TextView) itemView.findViewById(R.id.item_order_manager_deposit);
            payButton = (Button) itemView.findViewById(R.id.item_order_manager_pay_button);
        }
    }
}
