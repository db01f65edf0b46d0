/*
 * Shows one coupon's details from the record passed as the "couponsData" extra: its rule text, its
 * start and end joined into one line, its code and a QR image loaded from a URL. onCreate looks up
 * the views first and then calls showCouponsInfo to fill them, so the lookups must come before
 * that call. The rules list gets one fixed entry built by createRuleItem.
 */
package com.selvedor.android.customer.mineFragmentPages.myCoupons;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.MyBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.utils.DisplayUtils;

public class MyCouponsDetailActivity extends MyBaseActivity {

    private ImageView couponsImage;
    private TextView offsetTextView;
    private TextView timeTextView;
    private TextView codeTextView;
    private LinearLayout rulesContainer;
    private LinearLayout rangeContainer;
    private ImageView qcodeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons_detail_layout);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("优惠券详情");
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        couponsImage = findViewById(R.id.my_coupons_detail_image);
        offsetTextView = findViewById(R.id.my_coupons_detail_offset_text_view);
        timeTextView = findViewById(R.id.my_coupons_detail_time);
        codeTextView = findViewById(R.id.my_coupons_detail_code);
        rulesContainer = findViewById(R.id.my_coupons_detail_rules);
        rangeContainer = findViewById(R.id.my_coupons_detail_range);
        qcodeImage = findViewById(R.id.my_coupons_detail_code_image);

        Intent intent = getIntent();
        // Without an intent nothing is filled and the layout's defaults stay.
        if (intent != null) {
            MyCouponsModel.DataBeanX.DataBean couponsData = (MyCouponsModel.DataBeanX.DataBean) intent.getSerializableExtra("couponsData");
            showCouponsInfo(couponsData);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returning true marks the up press as handled so it is not passed on.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showCouponsInfo(MyCouponsModel.DataBeanX.DataBean couponsData) {
        offsetTextView.setText(couponsData.getRuletxt());
        // Example: start "A" and end "B" show as "A——B".
        String time = couponsData.getStart() + "——" + couponsData.getEnd();
        timeTextView.setText(time);

        // An empty code leaves the layout's own text in place.
        if (!couponsData.getCode().isEmpty()) {
            codeTextView.setText(couponsData.getCode());
        }

        // Always adds the same single entry "无", whatever the record holds.
        LinearLayout linearLayout = createRuleItem("无");
        rulesContainer.addView(linearLayout);

        Log.d("Qcode", "二维码地址：" + couponsData.getQrcode_url());
        // The image is requested only for a non-empty URL; Glide loads it into qcodeImage
        // asynchronously.
        if (!couponsData.getQrcode_url().isEmpty()) {
            GlideApp.with(this).load(couponsData.getQrcode_url()).into(qcodeImage);
        }
    }

    /**
     * Builds one full-width, vertically centred row with a dot icon followed by the given text.
     * The values 4 (top and bottom padding), 10 (icon width and height) and 6 (icon end margin)
     * pass through DisplayUtils.dp2px before use.
     */
    private LinearLayout createRuleItem(String ruleItem) {

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setPadding(0, DisplayUtils.dp2px(this, 4), 0, DisplayUtils.dp2px(this, 4));
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(this, 10), DisplayUtils.dp2px(this, 10));
        layoutParams.setMarginEnd(DisplayUtils.dp2px(this, 6));
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.ic_dot);

        TextView textView = new TextView(this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(ruleItem);

        // The order of these addView calls puts the icon before the text.
        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        return linearLayout;
    }

}
