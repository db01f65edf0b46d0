/*
 * Feeds a RecyclerView with group orders: each row shows the arrival time, the time slot, the
 * party size and the order's food then use tags, and tapping a row opens
 * MyGroupOrderDetailActivity with that order as the orderData extra. The list is kept as passed in
 * and getItemCount reads its size on every call.
 */
package com.selvedor.android.customer.homeFragmentPages.groupOrder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvedor.android.customer.R;

import java.util.List;

public class MyGroupOrderAdapter extends RecyclerView.Adapter<MyGroupOrderAdapter.ViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first row is created;
     * the row click handler starts the detail activity with it.
     */
    private Context mContext;
    private List<MyGroupOrderModel.DataBeanX.DataBean> orderDataList;

    /**
     * Finds each row's views once at creation so onBindViewHolder does not search for them again.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        View mView;
        ImageView avatarImageView;
        TextView dateTextView;
        TextView timeTextView;
        TextView peopleTextView;
        TextView tagsTextView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
            avatarImageView = itemView.findViewById(R.id.item_my_group_order_image);
            dateTextView = itemView.findViewById(R.id.item_my_group_order_date);
            timeTextView = itemView.findViewById(R.id.item_my_group_order_time);
            peopleTextView = itemView.findViewById(R.id.item_my_group_order_people);
            tagsTextView = itemView.findViewById(R.id.item_my_group_order_tags);
        }
    }

    public MyGroupOrderAdapter(List<MyGroupOrderModel.DataBeanX.DataBean> orderDataList){
        this.orderDataList = orderDataList;
    }

    @NonNull
    @Override
    public MyGroupOrderAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_view_my_group_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyGroupOrderAdapter.ViewHolder holder, int position) {
        // final so the click listener below captures this row's order.
        final MyGroupOrderModel.DataBeanX.DataBean dataBean = orderDataList.get(position);
        // Empty values are shown empty, so a recycled row drops the previous order's text.
        holder.dateTextView.setText(dataBean.getArrive_time());
        holder.timeTextView.setText(dataBean.getTime());

        String peopleString = dataBean.getPeople();
        String text = "";
        if (!peopleString.isEmpty()){
            // Gives "20" the same suffix the form uses for its last people option; any other
            // value, such as "6-10", gets the plain suffix, and an empty value leaves the text
            // empty.
            if (peopleString.equals("20")){
                text = peopleString + "人以上";
            } else {
                text = peopleString + "人";
            }
        }
        holder.peopleTextView.setText(text);

        // Food tags come first, then use tags, each followed by two spaces, so a non-empty string
        // ends with trailing spaces.
        String tagsString = "";
        if (!dataBean.getFood().isEmpty()){
            for (String food : dataBean.getFood()) {
                tagsString += food + "  ";
            }
        }
        if (!dataBean.getUse().isEmpty()) {
            for (String use : dataBean.getUse()){
                tagsString += use + "  ";
            }
        }
        holder.tagsTextView.setText(tagsString);

        // Set on every bind, replacing the listener left from the row's previous order.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyGroupOrderDetailActivity.class)
                        .putExtra("orderData", dataBean);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderDataList.size();
    }

}
