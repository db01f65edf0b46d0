/*
 * Horizontal strip of fixed-size image tiles for the comment screen, drawn from a list it shares
 * with the caller rather than copies. Each entry is either the literal "add", shown as an add icon
 * that reports taps, or an image URL loaded with Glide whose long press reports its position for
 * deletion. The caller changes the list and then calls notifyDataSetChanged, while the adapter
 * only reads it.
 */
package com.selvedor.android.customer.homeFragmentPages.farmComment.addComment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.utils.DisplayUtils;

import java.util.List;

public class AddCommentImageAdapter extends RecyclerView.Adapter<AddCommentImageAdapter.ViewHolder> {

    /**
     * Same list object the caller passes in, so changes the caller makes show up after its notify
     * call.
     */
    private List<String> imageList;
    /**
     * Set from the parent in onCreateViewHolder and used by Glide in onBindViewHolder, which only
     * runs after a holder exists.
     */
    private Context mContext;
    private OnAddImageClickListener mOnAddImageClickListener;
    private OnDeleteImageListener mOnDeleteImageListener;


    AddCommentImageAdapter(List<String> imageList) {
        this.imageList = imageList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        // Each tile is a bare ImageView with no inflated layout, so ViewHolder casts itemView
        // straight to ImageView.
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Width 160 dp and height 100 dp are converted with dp2px, while the right margin of 16 is
        // raw pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DisplayUtils.dp2px(mContext, 160),
                DisplayUtils.dp2px(mContext, 100));
        layoutParams.setMargins(0, 0,
                16, 0);
        imageView.setLayoutParams(layoutParams);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        String imageUrl = imageList.get(position);
        // An empty string binds nothing, so a recycled holder keeps whatever it showed before.
        if (!imageUrl.isEmpty()) {
            if (imageUrl.equals("add")) {
                holder.mImageView.setImageResource(R.drawable.ic_add_image);
                // A holder that switches role keeps its old long-click listener; the cleared
                // long-click flag keeps it from firing. An image drops the add button's listener.
                holder.mImageView.setLongClickable(false);
                holder.mImageView.setClickable(true);
                holder.mImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnAddImageClickListener != null) {
                            mOnAddImageClickListener.onClick();
                        }
                    }
                });
            } else {
                Glide.with(mContext).load(imageUrl).into(holder.mImageView);
                holder.mImageView.setOnClickListener(null);
                holder.mImageView.setClickable(false);
                holder.mImageView.setLongClickable(true);
                // position is the value at bind time; the caller's full refresh after each change
                // rebinds holders, so it matches the list again.
                holder.mImageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mOnDeleteImageListener != null) {
                            mOnDeleteImageListener.onDelete(position);
                            return true;
                        }
                        // Without a delete listener the long press is not consumed.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    void setOnAddImageClickListener(OnAddImageClickListener onAddImageClickListener) {
        mOnAddImageClickListener = onAddImageClickListener;
    }

    void setOnDeleteImageListener(OnDeleteImageListener onDeleteImageListener) {
        mOnDeleteImageListener = onDeleteImageListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView;
        }

    }

    interface OnAddImageClickListener {
        void onClick();
    }

    interface OnDeleteImageListener {
        void onDelete(int position);
    }

}
