/*
 * Collects a reservation form for the pid passed in the launching intent and posts it to the
 * reserve endpoint. Every choice the user makes is written into one shared FarmOrderSubmitModel:
 * area via onActivityResult from AreaChooseActivity, date via the DatePickerFragment callback, and
 * party size, meal time and room type via radio listeners set up in onCreate. onCreate also starts
 * an asynchronous fetch of the deposit text. submit checks the two required text fields, copies
 * the text inputs into the model and sends all eleven fields. On success it opens the order detail
 * screen and finishes.
 */
package com.selvedor.android.customer.homeFragmentPages.farmOrder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvedor.android.customer.CheckLoginBaseActivity;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonClasses.City;
import com.selvedor.android.customer.commonClasses.District;
import com.selvedor.android.customer.commonClasses.Province;
import com.selvedor.android.customer.commonUis.AreaChooseActivity;
import com.selvedor.android.customer.commonUis.DatePickerFragment;
import com.selvedor.android.customer.commonUis.RadioContainer;
import com.selvedor.android.customer.mineFragmentPages.myPreOrder.preOrderDetail.MyPreOrderDetailActivity;
import com.selvedor.android.customer.utils.HttpUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FarmOrderActivity extends CheckLoginBaseActivity {
    @BindView(R.id.farm_order_linkman) EditText farmOrderLinkman;
    @BindView(R.id.farm_order_contact) EditText farmOrderContact;
    @BindView(R.id.farm_order_address) EditText farmOrderAddress;
    @BindView(R.id.farm_order_people_radio_container) RadioContainer farmOrderPeopleRadioContainer;
    @BindView(R.id.farm_order_date) TextView farmOrderDate;
    @BindView(R.id.farm_order_time) RadioGroup farmOrderTime;
    @BindView(R.id.farm_order_house_type) RadioGroup farmOrderHouseType;
    @BindView(R.id.farm_order_submit) Button farmOrderSubmit;
    @BindView(R.id.farm_order_deposit) TextView farmOrderDeposit;
    @BindView(R.id.farm_order_mark) EditText farmOrderMark;

    private static final String DIALOG_DATE = "DialogDate";

    private static final int REQUEST_ADDRESS_CODE = 0;

    /**
     * Shared state for the whole form. Fields the user never picks stay at whatever the model
     * holds and are still sent by submit.
     */
    private FarmOrderSubmitModel submitData = new FarmOrderSubmitModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_order_layout);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout. Every setup call below dereferences these bound fields.
        ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("预订");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra yields -1, which is stored as the string "-1".
            int pid = intent.getIntExtra("pid", -1);
            submitData.setPid(String.valueOf(pid));
        }

        // Order matters only in that the views must already be bound. The deposit request
        // completes later and fills its label whenever the response arrives.
        getDeposit();
        setPeopleConfig();
        setOrderTime();
        setHouseType();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the up arrow enabled above by closing this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One handler serves the three bound views and dispatches on the clicked view's id.
     */
    @OnClick({R.id.farm_order_address, R.id.farm_order_date, R.id.farm_order_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.farm_order_address:
                // The chosen area comes back in onActivityResult under this request code.
                startActivityForResult(new Intent(FarmOrderActivity.this, AreaChooseActivity.class),
                        REQUEST_ADDRESS_CODE);
                break;
            case R.id.farm_order_date:
                showDatePicker();
                break;
            case R.id.farm_order_submit:
                submit();
                break;
        }
    }

    /**
     * Asks the settings endpoint for the "deposit" entry and shows the returned data string
     * verbatim. A non-zero code or any parse error leaves the label unchanged; errors are only
     * printed.
     */
    private void getDeposit() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "deposit");
        HttpUtil httpUtil = new HttpUtil(this);
        httpUtil.nzGet("api/config/getSetting", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 0) {
                        String data = jsonObject.getString("data");
                        farmOrderDeposit.setText(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the address picker's result is handled, and a cancelled pick changes nothing.
        if (requestCode == REQUEST_ADDRESS_CODE) {
            if (resultCode == RESULT_OK) {
                Province province = (Province) data.getSerializableExtra("province");
                City city = (City) data.getSerializableExtra("city");
                District district = (District) data.getSerializableExtra("district");
                // The area is applied only when a district with a non-empty name came back;
                // otherwise the previous choice is kept. The model stores ids, while the field
                // shows the three names joined with no separator.
                if (!(district == null || district.getName().isEmpty())) {
                    submitData.setProvince(province.getId());
                    submitData.setCity(city.getId());
                    submitData.setDistrict(district.getId());

                    String address = province.getName() + city.getName() + district.getName();
                    farmOrderAddress.setText(address);
                }
            }
        }
    }

    private void showDatePicker() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        DatePickerFragment dialog = new DatePickerFragment();
        dialog.show(fragmentManager, DIALOG_DATE);
        dialog.setOnSelectedListener(new DatePickerFragment.OnSelectedListener() {
            @Override
            public void getDateString(String date) {
                if (!date.isEmpty()) {
                    // Expects the date as three colon-separated parts, year:month:day. For month
                    // "3" and day "7", the padding below gives "03" and "07", so the model gets
                    // "03-07" without the year. The visible label uses the unpadded parts.
                    String[] dates = date.split(":");
                    String month = dates[1];
                    if (month.length() <= 1) {
                        month = "0" + month;
                    }
                    String day = dates[2];
                    if (day.length() <= 1) {
                        day = "0" + day;
                    }
                    String monthDay = month + "-" + day;
                    Logger.d(monthDay);
                    submitData.setDay(monthDay);

                    String dateLabel = dates[0] + "年" + dates[1] + "月" + dates[2] + "日";
                    farmOrderDate.setText(dateLabel);
                }
            }
        });
    }

    private void setPeopleConfig() {
        // Five party-size ranges. The last button's label gets a different suffix from the others.
        // Labels are set only when the container holds exactly five buttons.
        String[] peopleConfig = {"1-5", "6-10", "11-15", "16-20", "20"};
        List<RadioButton> radioButtons = farmOrderPeopleRadioContainer.getRadioButtonList();
        if (!radioButtons.isEmpty() && radioButtons.size() == peopleConfig.length) {
            for (int i = 0; i < peopleConfig.length; i++) {
                if (i == peopleConfig.length - 1) {
                    radioButtons.get(i).setText(peopleConfig[i] + "人以上");
                } else {
                    radioButtons.get(i).setText(peopleConfig[i] + "人");
                }
            }
        }
        // checkedIndex is used directly as an index into peopleConfig, so it must fall between 0
        // and 4.
        farmOrderPeopleRadioContainer.setOnCheckedChangeListener(new RadioContainer.OnCheckedChangeListener() {
            @Override
            public void getCheckedButton(int checkedIndex) {
                // Stores the raw range, such as "6-10", not the button label.
                submitData.setPeople(peopleConfig[checkedIndex]);
            }
        });
    }

    private void setOrderTime() {
        String[] timeConfig = {"中午", "晚上"};
        // Labels, ids and the listener are applied only when the group has exactly two children.
        if (farmOrderTime.getChildCount() == timeConfig.length) {
            for (int i = 0; i < timeConfig.length; i++) {
                RadioButton radioButton = (RadioButton) farmOrderTime.getChildAt(i);
                radioButton.setText(timeConfig[i]);
                // the view id doubles as the index into timeConfig
                farmOrderTime.getChildAt(i).setId(i);
            }
            farmOrderTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // checkedId equals the child's position because of the setId call in the loop
                    // above.
                    submitData.setTime(timeConfig[checkedId]);
                }
            });
        }
    }

    private void setHouseType() {
        String[] typeConfig = {"宴会厅", "大厅", "包厢"};
        // Same id-as-index scheme as the meal-time group, using three room types.
        if (farmOrderHouseType.getChildCount() == typeConfig.length) {
            for (int i = 0; i < typeConfig.length; i++) {
                RadioButton radioButton = (RadioButton) farmOrderHouseType.getChildAt(i);
                radioButton.setText(typeConfig[i]);
                // the view id doubles as the index into typeConfig
                farmOrderHouseType.getChildAt(i).setId(i);
            }
        }
        // The listener is registered outside the count check. It maps checkedId through typeConfig
        // and depends on the ids assigned in the loop.
        farmOrderHouseType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                submitData.setPosition(typeConfig[checkedId]);
            }
        });
    }

    /**
     * Only contact name and phone are required. The remark may be empty, and area, date and the
     * radio choices are not checked.
     */
    private void submit() {
        String linkman = farmOrderLinkman.getText().toString();
        String contact = farmOrderContact.getText().toString();
        String mark = farmOrderMark.getText().toString();

        if (linkman.isEmpty()) {
            Toast.makeText(this, "请输入联系人", Toast.LENGTH_SHORT).show();
            return;
        }

        if (contact.isEmpty()) {
            Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
            return;
        }

        submitData.setLinkman(linkman);
        submitData.setContact(contact);
        submitData.setMark(mark);

        // Every model field is sent under its own key, including ones the user never set.
        Map<String, String> params = new HashMap<>();
        params.put("province", submitData.getProvince());
        params.put("city", submitData.getCity());
        params.put("district", submitData.getDistrict());
        params.put("contact", submitData.getContact());
        params.put("day", submitData.getDay());
        params.put("linkman", submitData.getLinkman());
        params.put("mark", submitData.getMark());
        params.put("people", submitData.getPeople());
        params.put("pid", submitData.getPid());
        params.put("position", submitData.getPosition());
        params.put("time", submitData.getTime());

        HttpUtil httpUtil = new HttpUtil(this);
        // On code 0 the response must contain data.orderid. Any other code shows the server's info
        // text instead.
        httpUtil.nzPOST("api/project/reserve", params, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject dataObj = jsonObject.getJSONObject("data");
                        String orderId = dataObj.getString("orderid");

                        // An empty order id leaves this screen open with no message.
                        if (!orderId.isEmpty()) {
                            // Converted to an int because the detail screen receives the order id
                            // as an int extra.
                            int order_id = Integer.parseInt(orderId);
                            startActivity(new Intent(FarmOrderActivity.this, MyPreOrderDetailActivity.class)
                            .putExtra("orderId", order_id));
                            finish();
                        }

                    } else {
                        Toast.makeText(FarmOrderActivity.this, jsonObject.getString("info"),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
