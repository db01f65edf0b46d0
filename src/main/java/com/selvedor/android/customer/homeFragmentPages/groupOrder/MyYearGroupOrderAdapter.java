/*
 * Feeds a RecyclerView with year group reservations. Each row shows arrive date, time, people
 * count and area from one bean of the list passed to the constructor. Tapping a row opens
 * MyYearGroupOrderDetailActivity with that bean as the "orderData" extra. The adapter keeps the
 * caller's list reference, so the caller changes that list and then notifies the adapter.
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

public class MyYearGroupOrderAdapter extends RecyclerView.Adapter<MyYearGroupOrderAdapter.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder, and used later by row click listeners to start
     * the detail activity.
     */
    private Context mContext;
    private List<MyYearGroupOrderModel.DataBeanX.DataBean> orderDataList;

    MyYearGroupOrderAdapter(List<MyYearGroupOrderModel.DataBeanX.DataBean> orderDataList) {
        this.orderDataList = orderDataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_view_my_year_group_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final MyYearGroupOrderModel.DataBeanX.DataBean dataBean = orderDataList.get(position);
        // An empty value is shown empty, so a recycled row drops the text of the row bound earlier.
        holder.dateTextView.setText(dataBean.getArrive_time());
        holder.timeTextView.setText(dataBean.getTime());
        String people = dataBean.getPeople();
        if (!people.isEmpty()) {
            // The form's open-ended choice "100以上" becomes "100人以上". Other values get the 人
            // suffix, so "51-100" shows as "51-100人".
            if (people.equals("100以上")) {
                people = "100人以上";
            } else {
                people += "人";
            }
        }
        holder.peopleTextView.setText(people);
        holder.areaTextView.setText(dataBean.getArea());
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dataBean is final, so the listener captures this row's bean. The detail screen
                // reads it back by the same key.
                Intent intent = new Intent(mContext, MyYearGroupOrderDetailActivity.class)
                        .putExtra("orderData", dataBean);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return orderDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        ImageView avatarImageView;
        TextView dateTextView, timeTextView, peopleTextView, areaTextView;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
            avatarImageView = itemView.findViewById(R.id.item_my_year_group_order_image);
            dateTextView = itemView.findViewById(R.id.item_my_year_group_order_date);
            timeTextView = itemView.findViewById(R.id.item_my_year_group_order_time);
            peopleTextView = itemView.findViewById(R.id.item_my_year_group_order_people);
            areaTextView = itemView.findViewById(R.id.item_my_year_group_order_area);
        }
    }
}
