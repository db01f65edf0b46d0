/*
 * Shows one year group reservation. onCreate inflates the layout, binds the TextView fields,
 * titles the action bar and enables its up arrow. It then takes the bean that
 * MyYearGroupOrderAdapter put under "orderData" and copies its fields into the views through
 * showOrderData. Binding has to come first, because the view fields are null until
 * ButterKnife.bind runs.
 */
package com.selvedor.android.customer.homeFragmentPages.groupOrder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvedor.android.customer.MyBaseActivity;
import com.selvedor.android.customer.R;

public class MyYearGroupOrderDetailActivity extends MyBaseActivity {

    @BindView(R.id.my_year_group_order_detail_company) TextView myYearGroupOrderDetailCompany;
    @BindView(R.id.my_year_group_order_detail_address) TextView myYearGroupOrderDetailAddress;
    @BindView(R.id.my_year_group_order_detail_linkman) TextView myYearGroupOrderDetailLinkman;
    @BindView(R.id.my_year_group_order_detail_contact) TextView myYearGroupOrderDetailContact;
    @BindView(R.id.my_year_group_order_detail_people) TextView myYearGroupOrderDetailPeople;
    @BindView(R.id.my_year_group_order_detail_date) TextView myYearGroupOrderDetailDate;
    @BindView(R.id.my_year_group_order_detail_time) TextView myYearGroupOrderDetailTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_year_group_order_detail_layout);
        ButterKnife.bind(this);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("预订详情");
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // The key and bean type must match what MyYearGroupOrderAdapter puts into the Intent,
            // or this cast fails.
            MyYearGroupOrderModel.DataBeanX.DataBean orderData = (MyYearGroupOrderModel.DataBeanX.DataBean)intent.getSerializableExtra("orderData");
            showOrderData(orderData);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home and finishes this screen; all items are still
        // passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    private void showOrderData(MyYearGroupOrderModel.DataBeanX.DataBean orderData) {
        myYearGroupOrderDetailCompany.setText(orderData.getCompany());
        // The address view shows the bean's area value.
        myYearGroupOrderDetailAddress.setText(orderData.getArea());
        myYearGroupOrderDetailLinkman.setText(orderData.getLinkman());
        myYearGroupOrderDetailContact.setText(orderData.getReal_mobile());
        // People is shown as the raw value, without the 人 suffix or the "100" rule that the list
        // row applies.
        myYearGroupOrderDetailPeople.setText(orderData.getPeople());
        myYearGroupOrderDetailDate.setText(orderData.getArrive_time());
        myYearGroupOrderDetailTime.setText(orderData.getTime());
    }

}
