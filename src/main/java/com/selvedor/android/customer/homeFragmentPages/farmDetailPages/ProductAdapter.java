/*
 * Feeds farm products to a RecyclerView as cards, each showing the product's image and name. Only
 * the name and image URL of each entry are read.
 */
package com.selvedor.android.customer.homeFragmentPages.farmDetailPages;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonClasses.FarmProductModel;

import java.util.List;

class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    /**
     * This is the caller's list itself, so rows added to it appear after a notify call.
     */
    private List<FarmProductModel.DataBeanX.DataBean> mProductList;
    /**
     * Captured from the first parent in onCreateViewHolder and then used for inflation and for
     * every Glide load.
     */
    private Context mContext;

    ProductAdapter(List<FarmProductModel.DataBeanX.DataBean> productList) {
        mProductList = productList;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CardView mCardView;
        ImageView mImageView;
        TextView mTextView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout's root must be a CardView that contains views with the image and
            // name ids, or the cast and lookups fail.
            mCardView = (CardView) itemView;
            mImageView = itemView.findViewById(R.id.farm_product_item_image);
            mTextView = itemView.findViewById(R.id.farm_product_item_name);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (null == mContext) {
            mContext = parent.getContext();
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_product_recycler_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FarmProductModel.DataBeanX.DataBean bean = mProductList.get(position);
        // The name is set on every bind, so a recycled card never shows the previous product's
        // text.
        holder.mTextView.setText(bean.getProduct_name());
        // Only a non-empty image URL is loaded. Otherwise the image view is cleared, so a recycled
        // card drops its old image.
        if (!bean.getImage_url().isEmpty()) {
            GlideApp.with(mContext).load(bean.getImage_url()).into(holder.mImageView);
        } else {
            GlideApp.with(mContext).clear(holder.mImageView);
        }
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }
}
