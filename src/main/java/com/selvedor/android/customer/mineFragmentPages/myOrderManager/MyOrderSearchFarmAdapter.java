/*
 * Turns farm search results into rows showing an image, the name, type, area and village, plus a
 * buy button. Pressing buy starts MyOrderPayActivity with "from" set to "farm" and the row's farm
 * name and pid as extras. The list is held by reference, so changes the activity makes appear
 * after it calls notifyDataSetChanged.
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

public class MyOrderSearchFarmAdapter extends RecyclerView.Adapter<MyOrderSearchFarmAdapter.ViewHolder>{

    private List<MyOrderFarmSearchModel.DataBeanX.DataBean> farmList;
    /**
     * Taken from the parent in onCreateViewHolder. RecyclerView creates a holder before binding
     * it, so the context is set before onBindViewHolder uses it for Glide and startActivity.
     */
    private Context mContext;

    MyOrderSearchFarmAdapter(List<MyOrderFarmSearchModel.DataBeanX.DataBean> list) {
        this.farmList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_recycler_view_my_order_search_farm,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Held in a final local so the buy click sends the values of the row it was bound to.
        final MyOrderFarmSearchModel.DataBeanX.DataBean dataBean = farmList.get(position);

        // An image is loaded only when a URL is present. A recycled holder with no image is
        // cleared of whatever it showed before.
        if (!dataBean.getMain_image().isEmpty()){
            GlideApp.with(mContext).load(dataBean.getMain_image()).into(holder.mImageView);
        } else {
            GlideApp.with(mContext).clear(holder.mImageView);
        }
        // Every text is set on each bind, which overwrites whatever a recycled row showed.
        holder.nameTextView.setText(dataBean.getName());
        holder.typeTextView.setText(dataBean.getProject_type());
        holder.areaTextView.setText(dataBean.getArea());
        holder.villageTextView.setText(dataBean.getVillage());

        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The farm name and pid come from the bound row, and "from" is always "farm".
                Intent intent = new Intent(mContext,MyOrderPayActivity.class)
                        .putExtra("from","farm")
                        .putExtra("farmName",dataBean.getName())
                        .putExtra("pid",dataBean.getPid());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return farmList.size();
    }

    ////////////////////////////////////////////////////////////////////////////

    class ViewHolder extends RecyclerView.ViewHolder{

        /**
         * Views are looked up once per inflated row, and binding reuses them.
         */
        ImageView mImageView;
        TextView nameTextView,typeTextView,areaTextView,villageTextView;
        Button buyButton;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView.findViewById(R.id.item_my_order_farm_search_image);
            nameTextView = (TextView) itemView.findViewById(R.id.item_my_order_farm_search_name);
            typeTextView = (TextView) itemView.findViewById(R.id.item_my_order_farm_search_type);
            areaTextView = (TextView) itemView.findViewById(R.id.item_my_order_farm_search_area);
            villageTextView = (TextView) itemView.findViewById(R.id.item_my_order_farm_search_village);
            buyButton = (Button) itemView.findViewById(R.id.item_my_order_farm_search_buy);
        }
    }
}
