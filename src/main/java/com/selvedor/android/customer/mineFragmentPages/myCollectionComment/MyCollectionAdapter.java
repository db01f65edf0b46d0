/*
 * Binds each collected-farm entry (image, name, area, village and first tag) to a row view and
 * reports row taps to one optional listener. The list comes by reference from the constructor, so
 * the owning activity changes it and calls notifyDataSetChanged, and getItemCount reads its
 * current size.
 */
package com.selvedor.android.customer.mineFragmentPages.myCollectionComment;

import android.content.Context;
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

/**
 * 我的收藏适配器
 */
public class MyCollectionAdapter extends RecyclerView.Adapter<MyCollectionAdapter.ViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder and used for Glide in onBindViewHolder, so
     * binding relies on a holder having been created first, as RecyclerView does.
     */
    private Context mContext;
    private List<MyCollectionModel.DataBeanX.DataBean> dataList;

    MyCollectionAdapter(List<MyCollectionModel.DataBeanX.DataBean> mList) {
        dataList = mList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_view_my_collection, viewGroup, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final MyCollectionModel.DataBeanX.DataBean dataBean = dataList.get(i);

        // An empty image clears any request left on the recycled ImageView, so a reused row does
        // not keep showing the previous farm's picture.
        if (!dataBean.getMain_image().isEmpty()) {
            GlideApp.with(mContext).load(dataBean.getMain_image()).into(viewHolder.farmImageView);
        } else {
            GlideApp.with(mContext).clear(viewHolder.farmImageView);
        }
        viewHolder.nameTextView.setText(dataBean.getName());
        viewHolder.addressTextView.setText(dataBean.getArea());
        viewHolder.villageTextView.setText(dataBean.getVillage());
        // Only the first tag is shown; the text is reset when there are none because the holder
        // may carry text from an earlier row.
        if (dataBean.getTags().size() > 0) {
            viewHolder.tagTextView.setText(dataBean.getTags().get(0));
        } else {
            viewHolder.tagTextView.setText("");
        }

        // A new listener capturing this row's data is attached on each bind, and
        // mOnItemClickListener is read at tap time, so setting it after binding still takes
        // effect.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onClick(dataBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView farmImageView;
        TextView nameTextView;
        TextView addressTextView;
        TextView villageTextView;
        TextView tagTextView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            farmImageView = itemView.findViewById(R.id.item_my_collection_image);
            nameTextView = itemView.findViewById(R.id.item_my_collection_farm_name);
            addressTextView = itemView.findViewById(R.id.item_my_collection_farm_address);
            villageTextView = itemView.findViewById(R.id.item_my_collection_farm_village);
            tagTextView = itemView.findViewById(R.id.item_my_collection_farm_tag);
        }
    }

    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener;

    interface OnItemClickListener {
        void onClick(MyCollectionModel.DataBeanX.DataBean dataBean);
    }

    void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
