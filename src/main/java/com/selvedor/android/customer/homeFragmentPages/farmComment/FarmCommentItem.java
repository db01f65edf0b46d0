/*
 * Renders one comment row: the commenter's avatar and name, a five-star rating, the text and a
 * sideways strip of pictures. Either constructor runs initView, which inflates the layout into
 * this view and finds its parts. setCommentData then fills the row. The list adapter reuses rows,
 * so each call sets the avatar, name, stars, text and pictures again, and none of them keep the
 * previous comment's values.
 */
package com.selvedor.android.customer.homeFragmentPages.farmComment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.R;

import java.util.ArrayList;
import java.util.List;

public class FarmCommentItem extends LinearLayout {
    private Context mContext;
    private View rootView;
    private ImageView userImageImageView;
    private TextView userNameTextView;
    /**
     * The five star views in display order, star0 first; setStars indexes them 0 to 4.
     */
    private List<ImageView> starImageList;
    private TextView contentTextView;
    private TextView viewNumTextView;
    private RecyclerView commentImageRecyclerView;
    private FarmCommentImageAdapter mImageAdapter;
    /**
     * Owned here and handed to FarmCommentImageAdapter, which keeps this same list. setCommentData
     * refills it in place, so the adapter only needs a notify.
     */
    private List<String> imageList;

    public FarmCommentItem(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public FarmCommentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    private void initView(){
        // With a parent given, the layout is attached to this view and the call returns this view,
        // so rootView is the item itself.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.item_farm_comment, this);
        userImageImageView = rootView.findViewById(R.id.item_farm_comment_user_image);
        userNameTextView = rootView.findViewById(R.id.item_farm_comment_user_name);
        starImageList = new ArrayList<>();
        starImageList.add((ImageView) rootView.findViewById(R.id.item_farm_comment_star0));
        starImageList.add((ImageView) rootView.findViewById(R.id.item_farm_comment_star1));
        starImageList.add((ImageView) rootView.findViewById(R.id.item_farm_comment_star2));
        starImageList.add((ImageView) rootView.findViewById(R.id.item_farm_comment_star3));
        starImageList.add((ImageView) rootView.findViewById(R.id.item_farm_comment_star4));
        contentTextView = rootView.findViewById(R.id.item_farm_comment_content);
        viewNumTextView = rootView.findViewById(R.id.item_farm_comment_view_num);
        commentImageRecyclerView = rootView.findViewById(R.id.item_farm_comment_image_recycler_view);
        imageList = new ArrayList<>();
        mImageAdapter = new FarmCommentImageAdapter(imageList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Horizontal, so the pictures lie in one row that scrolls sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        commentImageRecyclerView.setLayoutManager(linearLayoutManager);
        commentImageRecyclerView.setAdapter(mImageAdapter);
    }

    public void setCommentData(FarmCommentModel.DataBeanX.DataBean commentData){
        // With an empty plogo the placeholder avatar shows, so a reused row drops the previous one.
        if(!commentData.getPlogo().isEmpty()){
            GlideApp.with(mContext).load(commentData.getPlogo()).into(userImageImageView);
        } else {
            GlideApp.with(mContext).clear(userImageImageView);
            userImageImageView.setImageResource(R.drawable.default_placeholder);
        }
        userNameTextView.setText(commentData.getUsername());
        setStars(commentData.getTotal());
        contentTextView.setText(commentData.getContent());

        // 复用时先清掉上一条点评的图片
        imageList.clear();
        if(commentData.getImage_url().size() > 0){
            imageList.addAll(commentData.getImage_url());
        }
        mImageAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the first starNum stars to the full icon and the rest to the empty one; a value of 3
     * fills star0 to star2, so a reused row shows only its own rating.
     */
    private void setStars(int starNum){
        // Only indices 0 to 4 are set. A value of 0 or below leaves all five stars empty, and 5 or
        // more fills all five.
        for(int i=0; i<5; i++){
            starImageList.get(i).setImageResource(i < starNum ? R.drawable.ic_full_star : R.drawable.ic_no_star);
        }
    }
}
