/*
 * Shows one group reservation on a detail screen. onCreate inflates the layout, binds the TextView
 * fields, titles the action bar and enables its up arrow. It then reads the order bean from the
 * launching Intent under the "orderData" key and hands it to showOrderData, which copies its
 * fields into the views. Binding has to come first, because every view field is null until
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

public class MyGroupOrderDetailActivity extends MyBaseActivity {

    /**
     * Each field is filled by ButterKnife.bind in onCreate from the view with the matching id, and
     * stays null before that call.
     */
    @BindView(R.id.my_group_order_detail_linkman) TextView myGroupOrderDetailLinkman;
    @BindView(R.id.my_group_order_detail_contact) TextView myGroupOrderDetailContact;
    @BindView(R.id.my_group_order_detail_village2) TextView myGroupOrderDetailVillage2;
    @BindView(R.id.my_group_order_detail_people) TextView myGroupOrderDetailPeople;
    @BindView(R.id.my_group_order_detail_date) TextView myGroupOrderDetailDate;
    @BindView(R.id.my_group_order_detail_time) TextView myGroupOrderDetailTime;
    @BindView(R.id.my_group_order_detail_room) TextView myGroupOrderDetailRoom;
    @BindView(R.id.my_group_order_detail_use) TextView myGroupOrderDetailUse;
    @BindView(R.id.my_group_order_detail_food) TextView myGroupOrderDetailFood;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_group_order_detail_layout);
        ButterKnife.bind(this);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("预订详情");
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is cast to the group order bean type, so any other Serializable stored
            // under this key fails here with a ClassCastException.
            MyGroupOrderModel.DataBeanX.DataBean orderData = (MyGroupOrderModel.DataBeanX.DataBean)intent.getSerializableExtra("orderData");
            showOrderData(orderData);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and closes this screen;
        // every item still goes to the superclass afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    private void showOrderData(MyGroupOrderModel.DataBeanX.DataBean orderData) {
        myGroupOrderDetailLinkman.setText(orderData.getLinkman());
        myGroupOrderDetailContact.setText(orderData.getReal_mobile());
        myGroupOrderDetailVillage2.setText(orderData.getVillage());
        // The count gets the 人 suffix, so a people value of 8 shows as "8人".
        String peopleText = orderData.getPeople() + "人";
        myGroupOrderDetailPeople.setText(peopleText);
        myGroupOrderDetailDate.setText(orderData.getArrive_time());
        myGroupOrderDetailTime.setText(orderData.getTime());
        myGroupOrderDetailRoom.setText(orderData.getPosition());
        // Only the first entry of the use and food lists is shown. An empty list skips setText, so
        // the view keeps its layout text.
        if (orderData.getUse().size() > 0) {
            myGroupOrderDetailUse.setText(orderData.getUse().get(0));
        }
        if (orderData.getFood().size() > 0) {
            myGroupOrderDetailFood.setText(orderData.getFood().get(0));
        }
    }

}
