/*
 * Shows one coupon handed over in the launching Intent under "couponsData" and buys it. onCreate
 * binds the views, reads the serialized coupon bean and passes it to showCouponsOrder, which fills
 * the text views and stores the coupon id in couponsId. Tapping the submit button runs
 * submitCouponsOrder, which posts a purchase of count 1 for that id to "api/coupons/buy". On code
 * 0 it opens CouponsOrderPayActivity with the returned order id and closes itself; otherwise it
 * toasts the server's "info" text.
 */
package com.selvedor.android.customer.homeFragmentPages.coupons.buyCoupons;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvedor.android.customer.CheckLoginBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.homeFragmentPages.coupons.CouponsModel;
import com.selvedor.android.customer.utils.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyCouponsActivity extends CheckLoginBaseActivity {
  @BindView(R.id.buy_coupons_name_text)
  TextView buyCouponsNameText;
  @BindView(R.id.buy_coupons_type_text)
  TextView buyCouponsTypeText;
  @BindView(R.id.buy_coupons_time_text)
  TextView buyCouponsTimeText;
  @BindView(R.id.buy_coupons_price_text)
  TextView buyCouponsPriceText;
  @BindView(R.id.buy_coupons_submit_button)
  Button buyCouponsSubmitButton;
  //记录优惠券id
  private int couponsId = -1;

  /**
   * ButterKnife.bind has to come after setContentView so the bound ids resolve against the
   * inflated layout. The fixed title set here is then replaced by the coupon's name.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_buy_coupons_layout);
    ButterKnife.bind(this);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setTitle("优惠券购买");
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    //接收数据并显示
    Intent intent = getIntent();
    if (intent != null) {
      // The caller is expected to put a CouponsModel.DataBeanX.DataBean under "couponsData", since
      // the extra is cast straight to that type.
      CouponsModel.DataBeanX.DataBean data =
          (CouponsModel.DataBeanX.DataBean) intent.getSerializableExtra("couponsData");
      actionBar.setTitle(data.getCoupons_name());
      showCouponsOrder(data);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The Up arrow closes the screen, but the item is still handed to the superclass and its
    // result returned.
    if (item.getItemId() == android.R.id.home) finish();
    return super.onOptionsItemSelected(item);
  }

  @OnClick(R.id.buy_coupons_submit_button) public void onViewClicked() {
    submitCouponsOrder();
  }

  //显示优惠券订单
  @SuppressLint("SetTextI18n") private void showCouponsOrder(CouponsModel.DataBeanX.DataBean bean) {
    // Kept so the later submit request can name this coupon; couponsId stays -1 until this line
    // runs.
    couponsId = bean.getId();
    buyCouponsNameText.setText(bean.getCoupons_name());
    //优惠券类型,0：通用券
    if (bean.getType() == 0) {
      buyCouponsTypeText.setText("通用券");
    }
    //时间字符串分割
    if (!bean.getStart().isEmpty() && !bean.getEnd().isEmpty()) {
      String time = bean.getStart().split(" ")[0] + "——" + bean.getEnd().split(" ")[0];
      buyCouponsTimeText.setText(time);
    }
    buyCouponsPriceText.setText(bean.getPrice());
  }

  //提交订单
  private void submitCouponsOrder() {
    Map<String, String> params = new HashMap<>();
    // The order always asks for exactly one coupon.
    params.put("count", "1");
    params.put("id", String.valueOf(couponsId));
    new HttpUtil(this).nzPOST("api/coupons/buy", params, new HttpUtil.CallbackListener() {
      @Override public void onResponse(String data) {
        try {
          JSONObject jsonObject = new JSONObject(data);
          // A code of 0 marks success, and "data.orderid" is read as a string to hand to the
          // payment screen.
          if (jsonObject.getInt("code") == 0) {
            String orderId = jsonObject.getJSONObject("data").getString("orderid");
            Intent intent = new Intent(BuyCouponsActivity.this, CouponsOrderPayActivity.class);
            //传递优惠券订单id
            intent.putExtra("orderId", orderId);
            startActivity(intent);
            // Closing here means Back from the payment screen skips this coupon page.
            finish();
          } else {
            Toast.makeText(BuyCouponsActivity.this, jsonObject.getString("info"), Toast.LENGTH_SHORT)
                .show();
          }
        } catch (JSONException e) {
          // Malformed JSON or a missing key is only logged, so the user gets no message.
          e.printStackTrace();
        }
      }
    });
  }
}
