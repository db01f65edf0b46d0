/*
 * Turns village entries into rows showing an image, name, type, a shortened area and two farm
 * counts. Tapping a row opens VillageDetailActivity with that village's vid. The adapter holds the
 * caller's list by reference, so VillageFragment changes that list and then calls
 * notifyDataSetChanged. The context comes from the parent in onCreateViewHolder, which
 * RecyclerView calls before it binds any holder.
 */
package com.selvedor.android.customer.villageFragmentPages;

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

import java.util.List;

public class VillageListAdapter extends RecyclerView.Adapter<VillageListAdapter.ViewHolder>{
    /**
     * The caller's list, held by reference. Items added to or removed from it appear here after a
     * notify call.
     */
    private List<VillageListModel.DataBeanX.DataBean> villageList;
    /**
     * Taken from the parent view at creation time and used for Glide and for starting the detail
     * activity.
     */
    private Context mContext;

    VillageListAdapter(List<VillageListModel.DataBeanX.DataBean> list){
        villageList = list;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_village_recycler_view,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final VillageListModel.DataBeanX.DataBean villageData = villageList.get(position);
        // Rows without an image skip loading; a recycled holder's earlier load is cleared.
        if (!villageData.getMain_image().isEmpty()) {
            GlideApp.with(mContext).load(villageData.getMain_image()).into(holder.villageImage);
        } else {
            GlideApp.with(mContext).clear(holder.villageImage);
        }
        holder.villageName.setText(villageData.getVillage_name());
        holder.villageType.setText("类型：" + villageData.getVillage_type());
        // Areas longer than 10 characters are cut down. For example, a 14-character area shows its
        // first 10 characters followed by "……".
        if (!villageData.getArea().isEmpty() && villageData.getArea().length() > 10) {
            holder.villageAddress.setText("位置：" + villageData.getArea().substring(0, 10) + "……");
        } else {
            holder.villageAddress.setText("位置：" + villageData.getArea());
        }
        holder.brandFarmsNum.setText("品牌加盟：" + villageData.getBrand_join_nums() + "个");
        holder.normalFarmsNum.setText("普通农庄：" + villageData.getOrdinary_farm_nums() + "个");
        // The listener is set again on every bind, so a recycled row always opens the village it
        // currently shows.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, VillageDetailActivity.class).putExtra("vid", villageData.getVid()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list directly, so it changes as soon as the fragment adds
        // to or clears it.
        return villageList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView villageImage;
        TextView villageName;
        TextView villageType;
        TextView villageAddress;
        TextView brandFarmsNum;
        TextView normalFarmsNum;
        View mView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
            villageImage = itemView.findViewById(R.id.village_recycler_view_item_image);
            villageName = itemView.findViewById(R.id.village_recycler_view_item_name);
            villageType = itemView.findViewById(R.id.village_recycler_view_item_type);
            villageAddress = itemView.findViewById(R.id.village_recycler_view_item_address);
            normalFarmsNum = itemView.findViewById(R.id.village_recycler_view_item_normal);
            brandFarmsNum = itemView.findViewById(R.id.village_recycler_view_item_brand);
        }
    }
}
