/*
 * Shows one coupon passed in by CouponsAdapter under the extra "couponsData": its image, discount
 * text, validity period, scope and usage rule. onCreate binds the views, retitles the bar with the
 * coupon name, and then calls showCouponsInfo to fill them, adding rule rows built by
 * createRuleItem. The Up button finishes the activity.
 */
package com.selvedor.android.customer.homeFragmentPages.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.MyBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.utils.DisplayUtils;

/**
 * 优惠券详情页面
 */
public class CouponsDetailActivity extends MyBaseActivity {

    private ImageView couponsImage; //优惠券图片
    private TextView offsetTextView; //优惠券抵扣金额文字
    private TextView timeTextView; //优惠券使用时间文字
    private TextView scopeTextView; //优惠券使用范围文字
    private LinearLayout rulesContainer; //优惠券使用规则容器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_detail_layout); //绑定布局
        ActionBar actionBar = getSupportActionBar(); //初始化ActionBar
        if (actionBar != null) {
            // When the Intent is present, this title is overwritten below by the coupon name.
            actionBar.setTitle("优惠券详情");
            actionBar.setDisplayHomeAsUpEnabled(true); //启用返回键
        }
        couponsImage = (ImageView) findViewById(R.id.coupons_detail_image);
        offsetTextView = (TextView) findViewById(R.id.coupons_detail_offset_text_view);
        timeTextView = (TextView) findViewById(R.id.coupons_detail_time);
        scopeTextView = (TextView) findViewById(R.id.coupons_detail_scope);
        rulesContainer = (LinearLayout) findViewById(R.id.coupons_detail_rules);
        //判断Intent是否有数据
        Intent intent = getIntent();
        if (intent != null) {
            // The cast needs the extra to be the same DataBean type that CouponsAdapter put in.
            CouponsModel.DataBeanX.DataBean mData = (CouponsModel.DataBeanX.DataBean) intent.getSerializableExtra("couponsData"); //从Intent获取序列化的数据对象
            actionBar.setTitle(mData.getCoupons_name()); //根据优惠券名称修改Activity的顶部标题
            showCouponsInfo(mData); //显示优惠券信息
        }
    }

    /*
    监听返回键的方法
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //监听返回键
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // The switch never consumes the event itself; the result always comes from the superclass.
        return super.onOptionsItemSelected(item);
    }

    /*
    显示优惠券详情的方法
     */
    private void showCouponsInfo(CouponsModel.DataBeanX.DataBean dataBean) {
        //加载优惠券展示图片
        if (!dataBean.getImage_url().isEmpty()) {
            // Skipped for an empty URL, which leaves couponsImage as the layout defines it.
            GlideApp
                    .with(this)
                    .load(dataBean.getImage_url())
                    .into(couponsImage);
        }
        offsetTextView.setText(dataBean.getRuletxt()); //优惠券抵扣金额
        // Start and end are joined by a long dash, so "A" and "B" become "A——B".
        String time = dataBean.getStart() + "——" + dataBean.getEnd(); //优惠券使用时间
        timeTextView.setText(time);
        //优惠券使用范围
        if (dataBean.getUse_scope().isEmpty()) {
            // An empty scope shows "无" rather than a blank line.
            scopeTextView.setText("无");
        } else {
            scopeTextView.setText(dataBean.getUse_scope());
        }
        //添加优惠券使用规则文字
        if (dataBean.getContent().isEmpty()) {
            // The whole rule text goes into a single row, and an empty rule still gets a row
            // reading "无", so the rules section always has one entry.
            LinearLayout ruleItem = createRuleItem("无");
            rulesContainer.addView(ruleItem);
        } else {
            LinearLayout ruleItem = createRuleItem(dataBean.getContent());
            rulesContainer.addView(ruleItem);

        }
    }


    /*
    创建一条带圆点图标的优惠券规则条目的方法
     */
    private LinearLayout createRuleItem(String itemText) {
        // Builds a horizontal row (the LinearLayout default) of a 10 dp dot, a 6 dp gap and the
        // text, with 4 dp padding above and below; dp2px converts dp to pixels for the screen.
        LinearLayout itemView = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(params);
        itemView.setPadding(0, DisplayUtils.dp2px(this, 4), 0, DisplayUtils.dp2px(this, 4));
        itemView.setGravity(Gravity.CENTER_VERTICAL);

        ImageView dotImage = new ImageView(this); //创建点图标
        LinearLayout.LayoutParams dotImageParams = new LinearLayout.LayoutParams(DisplayUtils.dp2px(this, 10), DisplayUtils.dp2px(this, 10));
        dotImageParams.setMarginEnd(DisplayUtils.dp2px(this, 6));
        dotImage.setLayoutParams(dotImageParams);
        dotImage.setImageResource(R.drawable.ic_dot);

        TextView itemDataText = new TextView(this); //创建数据文字
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemDataText.setLayoutParams(textViewParams);
        itemDataText.setText(itemText);

        itemView.addView(dotImage);
        itemView.addView(itemDataText);

        return itemView;
    }

}
