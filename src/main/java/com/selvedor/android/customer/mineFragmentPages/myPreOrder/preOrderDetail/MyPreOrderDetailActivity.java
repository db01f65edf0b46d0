/*
 * Loads one reserve order using the id passed in the "orderId" int extra. It fills a detail screen
 * with farm, booking and order fields, and shows the pay section when the status is 0. ButterKnife
 * binds the annotated view fields in onCreate before any of them are read. getOrder posts the id
 * and then either passes the parsed data to showOrder or shows the server's info text in a dialog.
 * The pay button sends the same orderId to WXUtils.
 */
package com.selvedor.android.customer.mineFragmentPages.myPreOrder.preOrderDetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.selvedor.android.customer.GlideApp;
import com.selvedor.android.customer.MyBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

public class MyPreOrderDetailActivity extends MyBaseActivity {

    @BindView(R.id.pre_order_detail_farm_name)
    TextView preOrderDetailFarmName;
    @BindView(R.id.pre_order_detail_farm_address)
    TextView preOrderDetailFarmAddress;
    @BindView(R.id.pre_order_detail_farm_village)
    TextView preOrderDetailFarmVillage;
    @BindView(R.id.pre_order_detail_description)
    TextView preOrderDetailDescription;
    @BindView(R.id.pre_order_detail_code)
    TextView preOrderDetailCode;
    @BindView(R.id.pre_order_detail_sub_time)
    TextView preOrderDetailSubTime;
    @BindView(R.id.pre_order_detail_time)
    TextView preOrderDetailTime;
    @BindView(R.id.pre_order_detail_people)
    TextView preOrderDetailPeople;
    @BindView(R.id.pre_order_detail_house_type)
    TextView preOrderDetailHouseType;
    @BindView(R.id.pre_order_detail_deposit)
    TextView preOrderDetailDeposit;
    @BindView(R.id.pre_order_detail_to_pay)
    TextView preOrderDetailToPay;
    @BindView(R.id.pre_order_detail_pay_now)
    Button preOrderDetailPayNow;
    @BindView(R.id.pre_order_detail_non_pay)
    LinearLayout preOrderDetailNonPay;
    @BindView(R.id.pre_order_detail_main_image)
    ImageView preOrderDetailMainImage;

    /**
     * Stays -1 when the intent has no "orderId" extra, and in that case no request is made.
     */
    private int orderId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pre_order_detail_layout);
        // Must follow setContentView because the binding looks up views in the inflated layout.
        // The view fields are null before this call.
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("订单详情");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // The id is read as an int, so the sender must put an int extra under this exact key.
            orderId = intent.getIntExtra("orderId", -1);
            if (orderId != -1) {
                getOrder(orderId);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.pre_order_detail_pay_now)
    public void onViewClicked() {
        // On every click, registerToWx runs before wxPay, and the order id is passed as its
        // decimal string.
        WXUtils.registerToWx(this);
        WXUtils.wxPay(this, String.valueOf(orderId));
    }

    private void getOrder(int orderId) {
        Map<String, String> params = new HashMap<>();
        // The request key is lowercase "orderid", which differs from the intent extra key
        // "orderId".
        params.put("orderid", String.valueOf(orderId));
        new HttpUtil(this).nzPOST("api/member/order_show", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                PreOrderDetailModel model = new Gson().fromJson(response, PreOrderDetailModel.class);
                // A code of 0 means success. Any other code shows the server's info message in a
                // dialog with no buttons, and the fields keep their layout defaults.
                if (model.getCode() == 0) {
                    showOrder(model.getData());
                } else {
                    new AlertDialog.Builder(MyPreOrderDetailActivity.this)
                            .setMessage(model.getInfo())
                            .create()
                            .show();
                }
            }
        });

    }

    /**
     * Farm and booking fields come from the nested reserve object, while the description, order
     * code, time, money and status come from the top-level data.
     */
    private void showOrder(PreOrderDetailModel.DataBean dataBean) {
        String mainImage = dataBean.getReserve().getMain_image();
        // An empty image URL skips the Glide load, so the layout's default image stays.
        if (!mainImage.isEmpty()) {
            GlideApp.with(this).load(mainImage).into(preOrderDetailMainImage);
        }
        preOrderDetailFarmName.setText(dataBean.getReserve().getName());
        preOrderDetailFarmAddress.setText(dataBean.getReserve().getArea());
        preOrderDetailFarmVillage.setText(dataBean.getReserve().getVillage());
        preOrderDetailDescription.setText(dataBean.getOrder_desc());
        preOrderDetailCode.setText(dataBean.getOrder_code());
        preOrderDetailSubTime.setText(dataBean.getAddtime());
        preOrderDetailTime.setText(dataBean.getReserve().getArrive_time());
        // String concatenation turns the people count into text and appends a unit suffix.
        preOrderDetailPeople.setText(dataBean.getReserve().getPeople() + "人");
        preOrderDetailHouseType.setText(dataBean.getReserve().getPosition());
        preOrderDetailDeposit.setText(dataBean.getMoney());

        // Status 0 shows the pay section and repeats the money as the amount to pay. Status 9
        // hides the section. Any other status leaves its visibility as the layout defines it.
        if (dataBean.getStatus() == 0) {
            preOrderDetailNonPay.setVisibility(View.VISIBLE);
            preOrderDetailToPay.setText(dataBean.getMoney());
        } else if (dataBean.getStatus() == 9) {
            preOrderDetailNonPay.setVisibility(View.GONE);
        }

    }

}
