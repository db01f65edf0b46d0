/*
 * A list row view that inflates a farm-card layout into itself and fills it from either a
 * FarmListItemData or a VillageFarmsModel.DataBeanX.DataBean. Both constructors inflate the same
 * layout and cache its child views in fields, so a setFarmListItemData overload can only be called
 * once construction has run. Each overload loads the main image with Glide, sets the text fields,
 * hides the coupon label when the source reports no coupons, and rebuilds the row of tags.
 */
package com.selvedor.android.customer.commonClasses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.utils.DisplayUtils;
import com.selvedor.android.customer.villageFragmentPages.VillageFarmsModel;

import java.util.List;

public class FarmListItem extends LinearLayout{

    /**
     * Used to build the tag TextViews and to convert dp to pixels in the setters.
     */
    private Context mContext;
    ImageView farmMainImageView;
    TextView farmNameTextView;
    TextView farmProjectTypeTextView;
    TextView farmHasCouponsTextView;
    TextView farmAddressTextView;
    TextView farmDistanceTextView;
    TextView farmVillageTextView;
    LinearLayout farmTagsLinearLayout;

    public FarmListItem(Context context) {
        super(context);

        mContext=context;

        // Inflating with this view as the root attaches the layout's views directly under this
        // LinearLayout, which is why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.farm_list_item_layout,this);

        farmMainImageView=(ImageView)findViewById(R.id.farm_list_item_image_view);
        farmNameTextView=(TextView)findViewById(R.id.farm_list_item_name);
        farmProjectTypeTextView=(TextView)findViewById(R.id.farm_list_item_type);
        farmHasCouponsTextView=(TextView)findViewById(R.id.farm_list_item_has_coupons);
        farmAddressTextView=(TextView)findViewById(R.id.farm_list_item_address);
        farmDistanceTextView=(TextView)findViewById(R.id.farm_list_item_distance);
        farmVillageTextView=(TextView)findViewById(R.id.farm_list_item_village);
        farmTagsLinearLayout=(LinearLayout)findViewById(R.id.farm_list_item_tags);
    }

    public FarmListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext=context;

        LayoutInflater.from(context).inflate(R.layout.farm_list_item_layout,this);
        // Only the XML constructor sets these params, full parent width and content height. The
        // one-argument constructor leaves layout params to whatever adds the view.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));


        farmMainImageView=(ImageView)findViewById(R.id.farm_list_item_image_view);
        farmNameTextView=(TextView)findViewById(R.id.farm_list_item_name);
        farmProjectTypeTextView=(TextView)findViewById(R.id.farm_list_item_type);
        farmHasCouponsTextView=(TextView)findViewById(R.id.farm_list_item_has_coupons);
        farmAddressTextView=(TextView)findViewById(R.id.farm_list_item_address);
        farmDistanceTextView=(TextView)findViewById(R.id.farm_list_item_distance);
        farmVillageTextView=(TextView)findViewById(R.id.farm_list_item_village);
        farmTagsLinearLayout=(LinearLayout)findViewById(R.id.farm_list_item_tags);
    }

    /**
     * These lifecycle overrides only call the superclass and add no behaviour.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public void setFarmListItemData(FarmListItemData farmListItemData){
        // An empty image URL skips the Glide load; with(this) ties the request to this view's
        // context.
        if (!farmListItemData.getMainImage().isEmpty()) {
            GlideApp.with(this).load(farmListItemData.getMainImage()).into(farmMainImageView);
        }

        farmNameTextView.setText(farmListItemData.getName());

        farmProjectTypeTextView.setText(farmListItemData.getProjectType());

        farmHasCouponsTextView.setVisibility(farmListItemData.isHasCoupons() ? VISIBLE : GONE);

        farmAddressTextView.setText(farmListItemData.getAddress());

        // The distance string is shown exactly as received, after the label prefix, so "1.2km"
        // becomes 距离：1.2km.
        String distance="距离："+farmListItemData.getDistance();
        farmDistanceTextView.setText(distance);

        farmVillageTextView.setText(farmListItemData.getVillage());

        List<String> tagList=farmListItemData.getTags();

        // Clearing first stops tags from piling up when the same row is filled again. Each tag
        // then gets its own wrap-content TextView with vertical centring, a 4 dp end margin, dark
        // text and a bordered background, added in list order. An empty tag list leaves the row
        // empty.
        farmTagsLinearLayout.removeAllViews();
        for (String tagStr:tagList){
            TextView textView=new TextView(mContext);
            LinearLayout.LayoutParams tagLayoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            tagLayoutParams.gravity= Gravity.CENTER_VERTICAL;
            tagLayoutParams.setMarginEnd(DisplayUtils.dp2px(mContext,4));
            textView.setLayoutParams(tagLayoutParams);
            textView.setTextColor(getResources().getColor(R.color.colorTextDark));
            textView.setBackground(getResources().getDrawable(R.drawable.tag_text_border));
            textView.setText(tagStr);

            farmTagsLinearLayout.addView(textView);
        }

    }

    /**
     * Follows the same steps as the overload above but reads the bean's fields instead:
     * main_image, project_type, area for the address line, and is_coupons, where 0 hides the
     * coupon label and any other value shows it.
     */
    public void setFarmListItemData(VillageFarmsModel.DataBeanX.DataBean dataBean){
        if (!dataBean.getMain_image().isEmpty()) {
            GlideApp.with(this).load(dataBean.getMain_image()).into(farmMainImageView);
        }

        farmNameTextView.setText(dataBean.getName());

        farmProjectTypeTextView.setText(dataBean.getProject_type());

        farmHasCouponsTextView.setVisibility(dataBean.getIs_coupons() == 0 ? GONE : VISIBLE);

        farmAddressTextView.setText(dataBean.getArea());

        String distance="距离："+dataBean.getDistance();
        farmDistanceTextView.setText(distance);

        farmVillageTextView.setText(dataBean.getVillage());

        List<String> tagList=dataBean.getTags();

        farmTagsLinearLayout.removeAllViews();
        for (String tagStr:tagList){
            TextView textView=new TextView(mContext);
            LinearLayout.LayoutParams tagLayoutParams=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            tagLayoutParams.gravity= Gravity.CENTER_VERTICAL;
            tagLayoutParams.setMarginEnd(DisplayUtils.dp2px(mContext,4));
            textView.setLayoutParams(tagLayoutParams);
            textView.setTextColor(getResources().getColor(R.color.colorTextDark));
            textView.setBackground(getResources().getDrawable(R.drawable.tag_text_border));
            textView.setText(tagStr);

            farmTagsLinearLayout.addView(textView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
