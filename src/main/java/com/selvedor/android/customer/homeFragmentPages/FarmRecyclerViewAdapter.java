/*
 * Shows farm entries in a RecyclerView, one FarmListItem view per element of a list it receives by
 * reference, and opens FarmDetailActivity with the tapped entry's "pid" extra. The list is not
 * copied, so whoever fills or clears it must call notifyDataSetChanged for the rows to follow.
 */
package com.selvedor.android.customer.homeFragmentPages;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selvedor.android.customer.commonClasses.FarmListItem;
import com.selvedor.android.customer.commonClasses.FarmListItemData;
import com.selvedor.android.customer.homeFragmentPages.farmDetailPages.FarmDetailActivity;

import java.util.List;

public class FarmRecyclerViewAdapter
        extends RecyclerView.Adapter<FarmRecyclerViewAdapter.ViewHolder> {
    static class ViewHolder extends RecyclerView.ViewHolder {
        FarmListItem mFarmListItem;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast requires every item view to be a FarmListItem; onCreateViewHolder always
            // builds one.
            mFarmListItem = (FarmListItem) itemView;
        }
    }

    private List<FarmListItemData> mFarmListItemDataList;

    public FarmRecyclerViewAdapter(List<FarmListItemData> farmListItemDataList) {
        mFarmListItemDataList = farmListItemDataList;
    }

    @NonNull
    @Override
    public FarmRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FarmListItem farmListItem = new FarmListItem(parent.getContext());
        farmListItem.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // The click listener is attached once per holder here, not in onBindViewHolder, so
        // recycled holders never stack listeners.
        final FarmRecyclerViewAdapter.ViewHolder holder = new FarmRecyclerViewAdapter.ViewHolder(farmListItem);
        final Context context = parent.getContext();
        holder.mFarmListItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read at click time because a recycled holder shows different rows
                // over its life; a position captured at bind time would be stale.
                int position = holder.getAdapterPosition();
                // NO_POSITION while the list has changed and the row is not yet laid out again.
                if (position == RecyclerView.NO_POSITION) return;
                FarmListItemData farmListItemData = mFarmListItemDataList.get(position);
                Intent intent = new Intent(context, FarmDetailActivity.class);
                intent.putExtra("pid", farmListItemData.getPid());
                context.startActivity(intent);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FarmRecyclerViewAdapter.ViewHolder holder, int position) {
        FarmListItemData farmListItemData = mFarmListItemDataList.get(position);
        holder.mFarmListItem.setFarmListItemData(farmListItemData);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, so clearing it in the owner yields zero rows once the adapter is
        // notified.
        return mFarmListItemDataList.size();
    }
}
