/*
 * Bottom sheet with a horizontal row of share targets and a cancel button, which reports the
 * tapped target's position to the host. IconAdapter holds two parallel lists, icon resources and
 * labels, filled in its constructor, so position 0 is the first entry and 1 the second.
 * onCreateView chains the adapter's click callback to the fragment's OnShareItemClickListener and
 * then dismisses the sheet. Each row is an ItemView built in code, with an icon above a centered
 * label.
 */
package com.selvedor.android.customer.commonUis;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.android.customer.R;

import java.util.ArrayList;
import java.util.List;

public class BottomShareDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener{
    /**
     * Must be set by the host before the sheet is shown. While it is null, tapping an icon does
     * nothing and the sheet stays open.
     */
    private OnShareItemClickListener mOnShareItemClickListener;

    public BottomShareDialogFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View shareView = inflater.inflate(R.layout.item_bottom_dialog_fragment_share, container, false);
        // Full width, height wrapped to the content, so the sheet is only as tall as the icon row
        // and the cancel button.
        shareView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        RecyclerView shareRecyclerView = (RecyclerView)shareView.findViewById(R.id.item_bottom_share_dialog_fragment_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Horizontal, so the targets sit side by side in one scrollable row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shareRecyclerView.setLayoutManager(layoutManager);
        final IconAdapter iconAdapter = new IconAdapter();
        shareRecyclerView.setAdapter(iconAdapter);
        iconAdapter.setOnIconRecyclerViewItemClickListener(new OnIconRecyclerViewItemClickListener() {
            @Override
            public void onClick(int position) {
                // Dismisses only after the host has been told, and only when a host listener
                // exists.
                if (mOnShareItemClickListener != null) {
                    mOnShareItemClickListener.onShare(position);
                    dismiss();
                }
            }
        });

        Button cancelButton = (Button)shareView.findViewById(R.id.item_bottom_share_dialog_fragment_cancel);
        // The fragment itself handles the click; onClick switches on the view id, so other views
        // could share the same handler.
        cancelButton.setOnClickListener(this);



        return shareView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_bottom_share_dialog_fragment_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnShareItemClickListener(OnShareItemClickListener onShareItemClickListener) {
        this.mOnShareItemClickListener = onShareItemClickListener;
    }

    private class IconAdapter extends RecyclerView.Adapter<IconAdapter.ViewHolder> {
        /**
         * Parallel to nameList: the same index gives one target's icon and label. getItemCount
         * reads only this list, so both must grow together or onBindViewHolder would throw on
         * nameList.
         */
        private List<Integer> imageResourceList = new ArrayList<>();
        private List<String> nameList = new ArrayList<>();
        private OnIconRecyclerViewItemClickListener mOnIconRecyclerViewItemClickListener;

        IconAdapter() {
            imageResourceList.add(R.drawable.icon_wx_share_session);
            // Entry order fixes the positions passed to onShare: index 0 is the session icon and
            // index 1 the timeline icon.
            nameList.add("微信");
            imageResourceList.add(R.drawable.icon_wx_share_time_line);
            nameList.add("朋友圈");
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            View mView;

            ViewHolder(@NonNull View itemView) {
                super(itemView);
                mView = itemView;
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // No XML is inflated; the row view is constructed in code, and onBindViewHolder casts
            // back to ItemView to fill it.
            ItemView itemView = new ItemView(parent.getContext());
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            ((ItemView)holder.mView).setImageResource(imageResourceList.get(position));
            ((ItemView)holder.mView).setName(nameList.get(position));
            // A fresh listener is attached on every bind and captures that bind's position, so a
            // recycled row reports its current position.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnIconRecyclerViewItemClickListener != null)
                        mOnIconRecyclerViewItemClickListener.onClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return imageResourceList.size();
        }

        void setOnIconRecyclerViewItemClickListener(OnIconRecyclerViewItemClickListener onIconRecyclerViewItemClickListener) {
            this.mOnIconRecyclerViewItemClickListener = onIconRecyclerViewItemClickListener;
        }
    }

    private class ItemView extends LinearLayout {
        private ImageView imageView;
        private TextView textView;

        public ItemView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams thisLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Raw pixels, not dp: 48 * 2 = 96 px of space after each icon, so the spacing varies
            // with screen density.
            thisLayoutParams.setMarginEnd(48 * 2);
            setLayoutParams(thisLayoutParams);

            imageView = new ImageView(context);
            // FIT_XY stretches every icon to exactly the 196 x 196 px box set below, ignoring its
            // aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams imageViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageViewLayoutParams.width = 196;
            imageViewLayoutParams.height = 196;
            imageViewLayoutParams.bottomMargin = 8 * 2;
            imageView.setLayoutParams(imageViewLayoutParams);

            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            // TextView.setTextSize with one argument is in sp, unlike the pixel sizes above.
            textView.setTextSize(16);
            textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            addView(imageView);
            addView(textView);
        }

        void setImageResource(int resId) {
            imageView.setImageResource(resId);
        }

        void setName(String name) {
            textView.setText(name);
        }
    }

    public interface OnShareItemClickListener{
        void onShare(int position);
    }

    interface OnIconRecyclerViewItemClickListener {
        void onClick(int position);
    }
}
