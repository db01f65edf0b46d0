/*
 * Lets the user enter a bill amount for a farm or an existing order, apply an optional coupon and
 * start payment through WXUtils. onCreate reads the launch intent to set the deposit and either
 * orderId or projectId, then attaches the input listeners. Each change to the amount or the coupon
 * recomputes the payable figure with calculate() and writes it into the pay button. payNow() posts
 * the amount to the server and hands the returned settle order id to WXUtils. A local broadcast
 * for payment success closes the screen, and that receiver stays registered from onCreate until
 * onDestroy.
 */
package com.selvedor.android.customer.mineFragmentPages.myOrderManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvedor.android.customer.CheckLoginBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.mineFragmentPages.myCoupons.MyCouponsModel;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.ProgressDialogUtil;
import com.selvedor.android.customer.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderPayActivity extends CheckLoginBaseActivity {

    @BindView(R.id.my_order_pay_farm_name)
    TextView myOrderPayFarmName;
    @BindView(R.id.my_order_pay_total_money)
    EditText myOrderPayTotalMoney;
    @BindView(R.id.my_order_pay_coupons)
    RelativeLayout myOrderPayCoupons;
    @BindView(R.id.my_order_pay_deposit)
    TextView myOrderPayDeposit;
    @BindView(R.id.my_order_pay_button)
    Button myOrderPayButton;
    @BindView(R.id.my_order_pay_coupons_code)
    TextView myOrderPayCouponsCode;
    @BindView(R.id.my_order_pay_coupons_info_text)
    TextView myOrderPayCouponsInfoText;
    @BindView(R.id.my_order_pay_coupons_info)
    RelativeLayout myOrderPayCouponsInfo;

    /**
     * Amount the user typed, in yuan; it stays 0 until a valid number is entered.
     */
    private double totalMoney;
    /**
     * Deposit already paid on an order; it is set to 0 when the screen is opened from a farm and
     * is not changed afterwards.
     */
    private double deposit;
    /**
     * Discount of the chosen coupon, or 0 when no coupon is chosen.
     */
    private double couponsOffset;
    /**
     * Code of the selected coupon, empty when none is chosen; it is sent to the server as is and
     * checked by the long-click handler.
     */
    private String couponsCode = "";
    /**
     * Filled only when the screen is opened from an order; payNow sends it instead of projectId
     * whenever it is non-empty.
     */
    private String orderId = "";
    private String projectId = "";

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private PaySuccessReceiver mPaySuccessReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_pay_layout);
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("优惠买单");
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setElevation(0);
        }
        Intent intent = getIntent();
        if (intent != null) {
            // The "from" extra chooses the mode: "order" uses orderId together with its deposit,
            // and "farm" uses the project id with no deposit. A missing int extra turns into the
            // string "-1".
            if (intent.getStringExtra("from").equals("order")) {
                orderId = intent.getIntExtra("orderId", -1) + "";
                totalMoney = 0;
                couponsOffset = 0;
                deposit = intent.getDoubleExtra("deposit", 0);
                String farmName = intent.getStringExtra("farmName");
                myOrderPayFarmName.setText(farmName);
                myOrderPayDeposit.setText(String.valueOf(deposit));
            } else if (intent.getStringExtra("from").equals("farm")) {
                projectId = intent.getIntExtra("pid", -1) + "";
                deposit = 0;
                totalMoney = 0;
                String farmName = intent.getStringExtra("farmName");
                myOrderPayDeposit.setText(String.valueOf(deposit));
                myOrderPayFarmName.setText(farmName);
            }
        }
        // When the keyboard's Done action fires, the amount is checked again and the keyboard is
        // hidden. An invalid amount shows a toast and leaves totalMoney unchanged.
        myOrderPayTotalMoney.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String input = v.getText().toString();
                    v.clearFocus();
                    //隐藏输入法
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    if (checkDouble(input)) {
                        totalMoney = Double.parseDouble(input);
                        myOrderPayButton.setText("实付" + calculate() + "(元) 立即付款");
                    } else {
                        Toast.makeText(MyOrderPayActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true consumes Done; any other action falls through to the default
                    // handling.
                    return true;
                }
                return false;
            }
        });
        myOrderPayTotalMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // Invalid or partial input such as "12." is skipped silently, so totalMoney keeps
                // its last valid value; an empty field sets it back to 0.
                if (checkDouble(input) || input.isEmpty()) {
                    totalMoney = input.isEmpty() ? 0 : Double.parseDouble(input);
                    myOrderPayButton.setText("实付" + calculate() + "(元) 立即付款");
                }
            }
        });
        myOrderPayTotalMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the field clears it so the user starts a fresh amount, and totalMoney
                // goes back to 0 until a valid number is typed.
                if (hasFocus && !myOrderPayTotalMoney.getText().toString().isEmpty()) {
                    myOrderPayTotalMoney.setText("");
                }
            }
        });
        // A long press on the coupon row offers to drop the selected coupon. With no coupon
        // selected it returns false and leaves the event unhandled.
        myOrderPayCoupons.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (couponsCode.isEmpty()) {
                    return false;
                }
                cancelSelectedCoupons();
                return true;
            }
        });
        // The receiver goes through LocalBroadcastManager, so only broadcasts sent through that
        // manager inside this app's process can close the screen.
        mPaySuccessReceiver = new PaySuccessReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.selvedor.android.customer.wxapi_PAY_SUCCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(mPaySuccessReceiver, intentFilter);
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

    @OnClick({R.id.my_order_pay_coupons, R.id.my_order_pay_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.my_order_pay_coupons:
                showCouponsList();
                break;
            case R.id.my_order_pay_button:
                payNow();
                break;
        }
    }

    /**
     * Opens the coupon picker and shows the chosen coupon's code and offset text. The offset
     * replaces couponsOffset only when it parses as a number, so a non-numeric offset keeps the
     * previous discount while the new code is used.
     */
    private void showCouponsList() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        MyOrderPayCouponsSelectDialog couponsDialog = new MyOrderPayCouponsSelectDialog();
        couponsDialog.setOnCouponsItemSelectedListener(new MyOrderPayCouponsSelectDialog.OnCouponsItemSelectedListener() {
            @Override
            public void onSelected(MyCouponsModel.DataBeanX.DataBean dataBean) {
                couponsCode = dataBean.getCode();
                myOrderPayCouponsCode.setText(couponsCode);
                if (myOrderPayCouponsInfo.getVisibility() == View.GONE) {
                    myOrderPayCouponsInfo.setVisibility(View.VISIBLE);
                }
                myOrderPayCouponsInfoText.setText(dataBean.getOffset_money());
                if (checkDouble(dataBean.getOffset_money())) {
                    couponsOffset = Double.parseDouble(dataBean.getOffset_money());
                }
                myOrderPayButton.setText("实付" + calculate() + "(元) 立即付款");
            }
        });
        couponsDialog.show(fragmentManager, "order_pay_coupons_dialog");
    }

    /**
     * The confirmation cannot be cancelled, so only Yes or No closes it. No does nothing; Yes
     * clears the code, restores the hint, hides the info row, sets the offset to 0 and refreshes
     * the button text.
     */
    private void cancelSelectedCoupons() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage("是否取消使用这张优惠券")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        couponsCode = "";
                        myOrderPayCouponsCode.setText("");
                        myOrderPayCouponsCode.setHint("点击选择要使用的优惠券");
                        myOrderPayCouponsInfo.setVisibility(View.GONE);
                        couponsOffset = 0;
                        myOrderPayButton.setText("实付" + calculate() + "(元) 立即付款");
                    }
                })
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    /**
     * Works in whole cents so the subtraction is exact. For example, a total of 100, deposit of 20
     * and coupon of 5.5 give 10000 - 2000 - 550 = 7450, returned as 74.5. When the deposit plus
     * the coupon exceed the total, the result is 0 instead of a negative number.
     */
    private double calculate() {
        int totalCents = (int) Math.round(totalMoney * 100);
        int depositCents = (int) Math.round(deposit * 100);
        int offsetCents = (int) Math.round(couponsOffset * 100);
        if (totalCents >= (depositCents + offsetCents)) {
            return (totalCents - depositCents - offsetCents) / 100.0;
        } else {
            return 0;
        }
    }

    /**
     * Accepts only plain non-negative decimals: "12" and "3.50" pass, while "", "12.", ".5",
     * "1.2.3", "-1" and "1e3" fail. String.split drops trailing empty parts, so "12." splits into
     * one part and then fails the digits-only pattern.
     */
    private boolean checkDouble(String price) {
        if (price.isEmpty() || price.split("\\.").length > 2) {
            return false;
        }
        if (price.split("\\.").length == 2) {
            Pattern pattern = Pattern.compile("^\\d+\\.\\d+$");
            return pattern.matcher(price).matches();
        } else if (price.split("\\.").length == 1) {
            return Pattern.matches("^\\d+$", price);
        } else {
            return false;
        }
    }

    /**
     * Sends the raw typed amount, not the calculated payable figure, along with the coupon code
     * and either the order id or the project id. Payment starts only when the reply has code 0 and
     * a non-empty data.settle_orderid. A non-zero code shows the server's info text, and a JSON
     * parse failure shows a retry message.
     */
    private void payNow() {
        ProgressDialogUtil.showProgressDialog(this);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("coupons_code", couponsCode);
        parameters.put("money", String.valueOf(totalMoney));
        if (!orderId.isEmpty()) {
            parameters.put("orderid", orderId);
        } else if (!projectId.isEmpty()) {
            parameters.put("project_id", projectId);
        }
        new HttpUtil(this).nzPOST("api/v2/member/settle_order", parameters, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                // The progress dialog is closed before parsing, so it also goes away on error
                // replies and parse failures.
                ProgressDialogUtil.closeProgressDialog();
                Log.d("Response", "onResponse: " + response);
                try {
                    JSONObject responseJSON = new JSONObject(response);
                    if (responseJSON.getInt("code") != 0) {
                        Toast.makeText(MyOrderPayActivity.this, responseJSON.getString("info"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject dataJSON = responseJSON.getJSONObject("data");
                    if (dataJSON != null) {
                        String settleOrderId = dataJSON.getString("settle_orderid");
                        if (settleOrderId != null && !settleOrderId.isEmpty()) {
                            payMoney(settleOrderId);
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(MyOrderPayActivity.this, "发生未知的错误，请重新付款", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Payment completion is not handled here; the screen closes only when PaySuccessReceiver
     * receives its broadcast.
     */
    private void payMoney(String settleOrderId) {
        WXUtils.registerToWx(this);
        WXUtils.wxCustomerBuy(this, settleOrderId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so the receiver does not
        // outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPaySuccessReceiver);
    }

    private class PaySuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips finish() when the activity is already finishing, so a repeated broadcast has
            // no further effect.
            if (!isFinishing()) {
                MyOrderPayActivity.this.finish();
            }
        }
    }
}
