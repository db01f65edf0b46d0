/*
 * Binds a list of image URLs to a RecyclerView, one image view per entry, and loads each image
 * through Glide.
 */
package com.selvedor.android.customer.homeFragmentPages.farmDetailPages;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.R;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    /**
     * Held by reference, so the owner must call a notify method after changing the list.
     */
    private List<String> imageList;
    /**
     * Taken from the first parent seen in onCreateViewHolder and then reused for inflating and for
     * every Glide request.
     */
    private Context mContext;

    ImageAdapter(List<String> imageList) {
        this.imageList = imageList;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (null == mContext) {
            mContext = parent.getContext();
        }
        // Passing parent with attachToRoot set to false applies the item layout's params without
        // adding the view, since RecyclerView adds it itself. The layout's root must be an
        // ImageView for the holder's cast to succeed.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_image_recycler_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String imageUrl = imageList.get(position);
        // Empty URLs are not loaded; the view is cleared, so a recycled holder drops its old image.
        if (!imageUrl.isEmpty()) {
            GlideApp.with(mContext).load(imageUrl).into(holder.mImageView);
        } else {
            GlideApp.with(mContext).clear(holder.mImageView);
        }
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }
}
