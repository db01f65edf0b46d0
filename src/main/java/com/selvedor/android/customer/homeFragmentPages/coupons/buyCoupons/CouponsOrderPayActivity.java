/*
 * Shows the details of one coupon order and starts its payment. onCreate reads the "orderId"
 * extra, stores it and passes it to getOrderInfo. That method posts it as "orderid" to
 * "api/member/order_show", parses the reply with Gson into BuyCouponsOrderModel and, on code 0,
 * lets showOrderInfo fill the text views. The pay button hands the stored orderId to
 * WXUtils.registerToWx and WXUtils.wxPay.
 */
package com.selvedor.android.customer.homeFragmentPages.coupons.buyCoupons;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.selvedor.android.customer.MyBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

public class CouponsOrderPayActivity extends MyBaseActivity {
  @BindView(R.id.coupons_order_pay_description) TextView couponsOrderPayDescription;
  @BindView(R.id.coupons_order_pay_code) TextView couponsOrderPayCode;
  @BindView(R.id.coupons_order_pay_time) TextView couponsOrderPayTime;
  @BindView(R.id.coupons_order_pay_money) TextView couponsOrderPayMoney;
  @BindView(R.id.coupons_order_real_money) TextView couponsOrderRealMoney;
  @BindView(R.id.coupons_order_pay_now_button) Button couponsOrderPayNowButton;
  //记录订单id
  private String orderId;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_coupons_order_pay_layout);
    ButterKnife.bind(this);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle("订单详情");
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    Intent intent = getIntent();
    if (intent != null) {
      // getStringExtra yields null when the extra is absent, and then the pay button does nothing.
      orderId = intent.getStringExtra("orderId");
      getOrderInfo(orderId);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) finish();
    return super.onOptionsItemSelected(item);
  }

  @OnClick(R.id.coupons_order_pay_now_button) public void onViewClicked() {
    // registerToWx runs on every tap, each time just before wxPay.
    if (orderId != null) {
      WXUtils.registerToWx(this);
      WXUtils.wxPay(this, orderId);
    }
  }

  //获取订单详情
  private void getOrderInfo(String orderId) {
    // An empty id sends no request, so the detail views keep their layout content.
    if (!orderId.isEmpty()) {
      Map<String, String> params = new HashMap<>();
      params.put("orderid", orderId);
      new HttpUtil(this).nzPOST("api/member/order_show", params, new HttpUtil.CallbackListener() {
        @Override public void onResponse(String data) {
          // Any reply with a code other than 0 is ignored without a message, and the views stay as
          // they were.
          BuyCouponsOrderModel orderModel = new Gson().fromJson(data, BuyCouponsOrderModel.class);
          if (orderModel.getCode() == 0) {
            showOrderInfo(orderModel.getData());
          }
        }
      });
    }
  }

  //显示优惠券订单详情
  @SuppressLint("SetTextI18n") private void showOrderInfo(BuyCouponsOrderModel.DataBean bean) {
    couponsOrderPayDescription.setText(bean.getOrder_desc());
    couponsOrderPayCode.setText(bean.getOrder_code());
    couponsOrderPayTime.setText(bean.getAddtime());
    // The same string goes into both money views, so if getMoney gives 9.9 both show "9.9元".
    String money = bean.getMoney() + "元";
    couponsOrderPayMoney.setText(money);
    couponsOrderRealMoney.setText(money);
  }
}
