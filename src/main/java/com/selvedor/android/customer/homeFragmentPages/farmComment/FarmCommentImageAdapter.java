/*
 * Fills a horizontal strip with a comment's pictures; each string in the list becomes a 160 by 100
 * dp ImageView loaded through Glide. The list is the one FarmCommentItem passes in and refills in
 * place, so this adapter shows whatever that owner last put in it.
 */
package com.selvedor.android.customer.homeFragmentPages.farmComment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.utils.DisplayUtils;

import java.util.List;

public class FarmCommentImageAdapter extends RecyclerView.Adapter<FarmCommentImageAdapter.ViewHolder> {
    private List<String> imageList;
    private Context mContext;

    FarmCommentImageAdapter(List<String> imageList){
        this.imageList = imageList;
    }

    @NonNull
    @Override
    public FarmCommentImageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent's context is kept so that onBindViewHolder can hand it to Glide.
        mContext = viewGroup.getContext();
        ImageView mImageView = new ImageView(mContext);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The sizes are converted from dp, so each picture fills a 160 by 100 dp box with a 4 dp
        // gap after it. FIT_XY stretches the image to fill that box.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(mContext, 160), DisplayUtils.dp2px(mContext, 100));
        layoutParams.setMarginEnd(DisplayUtils.dp2px(mContext, 4));
        mImageView.setLayoutParams(layoutParams);
        return new ViewHolder(mImageView);
    }

    @Override
    public void onBindViewHolder(@NonNull FarmCommentImageAdapter.ViewHolder viewHolder, int i) {
        String image = imageList.get(i);
        // An empty URL loads the placeholder drawable instead, so a recycled view does not keep
        // the previous picture.
        if(!image.isEmpty()){
            GlideApp.with(mContext).load(image).into(viewHolder.mImageView);
        } else {
            GlideApp.with(mContext).load(R.drawable.default_placeholder).into(viewHolder.mImageView);
        }
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView mImageView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView;
        }
    }
}
