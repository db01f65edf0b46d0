/*
 * Shows one order handed over by the order list. onCreate reads the serialized order from the
 * launching Intent and fills the bound views from the order and its reserve sub-object. It also
 * keeps the order id, farm name and parsed deposit in fields. Those three fields are the only
 * state carried from onCreate to the pay-button handler, which forwards them to
 * MyOrderPayActivity.
 */
package com.selvedor.android.customer.mineFragmentPages.myOrderManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvedor.android.customer.CheckLoginBaseActivity;
import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.R;

public class MyOrderDetailActivity extends CheckLoginBaseActivity {

    @BindView(R.id.my_order_detail_farm_image) ImageView myOrderDetailFarmImage;
    @BindView(R.id.my_order_detail_farm_name) TextView myOrderDetailFarmName;
    @BindView(R.id.my_order_detail_farm_area) TextView myOrderDetailFarmArea;
    @BindView(R.id.my_order_detail_pay_button) Button myOrderDetailPayButton;

    @BindView(R.id.my_order_detail_arrive_time) TextView myOrderDetailArriveTime;
    @BindView(R.id.my_order_detail_code) TextView myOrderDetailCode;
    @BindView(R.id.my_order_detail_submit_time) TextView myOrderDetailSubmitTime;
    @BindView(R.id.my_order_detail_type) TextView myOrderDetailType;
    @BindView(R.id.my_order_detail_village) TextView myOrderDetailVillage;

    @BindView(R.id.my_order_detail_description) TextView myOrderDetailDescription;
    @BindView(R.id.my_order_detail_deposit) TextView myOrderDetailDeposit;
    @BindView(R.id.my_order_detail_people) TextView myOrderDetailPeople;

    private String farmName;
    /**
     * Stays -1 when the Intent carries no order or the order has no reserve, and the pay handler
     * then forwards -1 unchanged.
     */
    private int orderId = -1;
    /**
     * The deposit as a number for the pay page. For example, "200.5" gives 200.5, while an empty
     * money string leaves it at 0.
     */
    private double deposit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_detail_layout);

        // Must follow setContentView, because the bindings look up views by id in the layout
        // inflated there.
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("订单详情");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }

        Intent intent = getIntent();
        // This is the same key the list adapter uses when it puts the whole order into the Intent
        // on an item click.
        MyOrderModel.DataBeanX.DataBean orderData = (MyOrderModel.DataBeanX.DataBean) intent.getSerializableExtra("orderData");

        // With no order or no reserve, nothing is filled in, so the views keep their layout
        // defaults and the fields keep their initial values.
        if (orderData != null && orderData.getReserve() != null) {
            orderId = orderData.getOrderid();
            if (!orderData.getMoney().isEmpty()) {
                deposit = Double.parseDouble(orderData.getMoney());
            }
            if (!orderData.getReserve().getMain_image().isEmpty()) {
                // 使用Glide加载图片
                GlideApp.with(this).load(orderData.getReserve().getMain_image()).into(myOrderDetailFarmImage);
            }
            farmName = orderData.getReserve().getName();
            myOrderDetailFarmName.setText(farmName);
            myOrderDetailType.setText(orderData.getReserve().getProject_type());
            myOrderDetailFarmArea.setText(orderData.getReserve().getArea());
            myOrderDetailVillage.setText(orderData.getReserve().getVillage());

            // Here only status 1 hides the button, whereas the list shows it only for status 0, so
            // the two screens treat other values differently.
            if (orderData.getSettle_status() == 1) {
                myOrderDetailPayButton.setVisibility(View.GONE);
            }

            myOrderDetailDescription.setText(orderData.getOrder_desc());
            myOrderDetailCode.setText(orderData.getOrder_code());
            myOrderDetailSubmitTime.setText(orderData.getAddtime());
            myOrderDetailArriveTime.setText(orderData.getReserve().getArrive_time());
            myOrderDetailPeople.setText(orderData.getReserve().getPeople());
            // Shows the raw money string rather than the parsed deposit.
            myOrderDetailDeposit.setText(orderData.getMoney());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * These extra keys match the ones the list adapter sends to the same pay page, so both entry
     * points give MyOrderPayActivity the same inputs.
     */
    @OnClick(R.id.my_order_detail_pay_button)
    public void onViewClicked() {
        startActivity(new Intent(MyOrderDetailActivity.this, MyOrderPayActivity.class)
                .putExtra("from", "order")
                .putExtra("orderId", orderId)
                .putExtra("farmName", farmName)
                .putExtra("deposit", deposit)
        );
    }
}
