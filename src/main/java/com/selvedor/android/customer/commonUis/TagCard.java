/*
 * A card view that fills itself with the item_tag_card_view layout once inflated from XML, then
 * shows one farm tag: an image loaded through GlideApp and the tag name. The two setTagData
 * overloads do the same for the use and food tag beans. A tap on the card passes the tag's tid to
 * the listener set with setOnCardClickListener.
 */
package com.selvedor.android.customer.commonUis;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.homeFragmentPages.targetFarms.FarmTagsModel;

public class TagCard extends CardView {

    private Context mContext;
    private View rootView;
    private ImageView cardImage;
    private TextView cardName;
    private OnCardClickListener mOnCardClickListener;

    public TagCard(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public TagCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initView runs here and not in the constructors, so setTagData only works on a card
        // inflated from a layout.
        initView();
    }

    private void initView() {
        // With this card as the parent and attached, inflate returns the card itself. So rootView
        // is this card, and the views found are its new children.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.item_tag_card_view, this);
        cardImage = rootView.findViewById(R.id.item_tag_card_view_image);
        cardName = rootView.findViewById(R.id.item_tag_card_view_name);
    }

    public void setTagData(final FarmTagsModel.DataBean.UseBean useBean) {
        // An empty URL skips the load and leaves whatever image the view already holds.
        if (!useBean.getImage_url().isEmpty()) {
            GlideApp.with(mContext).load(useBean.getImage_url()).into(cardImage);
        }

        cardName.setText(useBean.getTagname());

        // Each call replaces the click listener, so the card reports the tid of the last bean set.
        // With no listener registered, a tap does nothing.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCardClickListener != null) {
                    mOnCardClickListener.onClick(useBean.getTid());
                }
            }
        });
    }

    public void setTagData(final FarmTagsModel.DataBean.FoodBean foodBean) {
        if (!foodBean.getImage_url().isEmpty()) {
            GlideApp.with(mContext).load(foodBean.getImage_url()).into(cardImage);
        }

        cardName.setText(foodBean.getTagname());

        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCardClickListener != null) {
                    mOnCardClickListener.onClick(foodBean.getTid());
                }
            }
        });
    }

    /**
     * May be called before or after setTagData, since the click handler reads the field when the
     * card is tapped.
     */
    public void setOnCardClickListener(OnCardClickListener onCardClickListener) {
        this.mOnCardClickListener = onCardClickListener;
    }

    public interface OnCardClickListener {
        void onClick(int tid);
    }
}
