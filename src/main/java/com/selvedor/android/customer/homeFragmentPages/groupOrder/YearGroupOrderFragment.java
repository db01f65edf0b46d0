/*
 * Collects a booking form for an annual meeting or team event and posts it as JSON to
 * "api/v2/project/reserve". onCreateView binds the views and labels the buttons of the time
 * RadioGroup and the two RadioContainers from orderTime, orderType and orderPeople, so that a
 * button's position maps back to its string. The address comes back from AreaChooseActivity
 * through onActivityResult and the date through a DatePickerFragment listener. Both write straight
 * into submitData, which stays for the fragment's lifetime. submitData() checks each field in a
 * fixed order and stops at the first missing one with a toast. When the server returns code 0, it
 * calls setChecked(1) on the host GroupOrderActivity.
 */
package com.selvedor.android.customer.homeFragmentPages.groupOrder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonClasses.City;
import com.selvedor.android.customer.commonClasses.District;
import com.selvedor.android.customer.commonClasses.Province;
import com.selvedor.android.customer.commonUis.AreaChooseActivity;
import com.selvedor.android.customer.commonUis.DatePickerFragment;
import com.selvedor.android.customer.commonUis.RadioContainer;
import com.selvedor.android.customer.utils.AuthToken;
import com.selvedor.android.customer.utils.HttpUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心——预约团建
 */

public class YearGroupOrderFragment extends Fragment {
    @BindView(R.id.year_group_order_company_name)
    EditText yearGroupOrderCompanyName;
    @BindView(R.id.year_group_order_company_address)
    EditText yearGroupOrderCompanyAddress;
    @BindView(R.id.year_group_order_fragment_linkman)
    EditText yearGroupOrderFragmentLinkman;
    @BindView(R.id.year_group_order_fragment_contact)
    EditText yearGroupOrderFragmentContact;
    @BindView(R.id.year_group_order_fragment_date)
    TextView yearGroupOrderFragmentDate;
    @BindView(R.id.year_group_order_fragment_time)
    RadioGroup yearGroupOrderFragmentTime;
    @BindView(R.id.year_group_order_fragment_use_radio_container)
    RadioContainer yearGroupOrderFragmentUseRadioContainer;
    @BindView(R.id.year_group_order_fragment_people_radio_container)
    RadioContainer yearGroupOrderFragmentPeopleRadioContainer;
    @BindView(R.id.year_group_order_fragment_submit)
    Button yearGroupOrderFragmentSubmit;
    @BindView(R.id.year_group_order_mark)
    EditText yearGroupOrderMark;

    /**
     * Tag used when the date picker dialog is shown.
     */
    private final String DIALOG_DATE = "date_picker";
    /**
     * Request code that onActivityResult matches to accept the reply from AreaChooseActivity.
     */
    private final int REQUEST_ADDRESS_CODE = 1;

    Unbinder unbinder;
    private Context mContext;

    /**
     * Holds every choice made so far. Address and date are stored here when picked, not read from
     * the views at submit time.
     */
    private YearGroupOrderSubmitModel submitData = new YearGroupOrderSubmitModel();
    /**
     * Index i labels button i in its group and is looked up again at submit. A group with more
     * buttons than entries makes get(i) throw.
     */
    private List<String> orderTime = Arrays.asList("中午", "晚上", "两天");
    private List<String> orderType = Arrays.asList("年会", "团建", "聚会", "旅行团", "其它");
    private List<String> orderPeople = Arrays.asList("1-20", "21-50", "51-100", "100以上");


    /**
     * Filled with the RadioGroup's direct children cast to RadioButton, so the group must contain
     * only RadioButtons.
     */
    private List<RadioButton> timeRadioButtonList;
    private List<RadioButton> useRadioButtonList;
    private List<RadioButton> peopleRadioButtonList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_year_group_order_layout, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);

        /*获取time的数组*/
        int childCount = yearGroupOrderFragmentTime.getChildCount();

        timeRadioButtonList = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            timeRadioButtonList.add((RadioButton) yearGroupOrderFragmentTime.getChildAt(i));
        }

        for (int i = 0; i < timeRadioButtonList.size(); i++) {
            timeRadioButtonList.get(i).setText(orderTime.get(i));
        }

        /*获取use的数组*/
        useRadioButtonList = yearGroupOrderFragmentUseRadioContainer.getRadioButtonList();
        for (int i = 0; i < useRadioButtonList.size(); i++) {
            useRadioButtonList.get(i).setText(orderType.get(i));
        }


        /*获取people的数组*/
        peopleRadioButtonList = yearGroupOrderFragmentPeopleRadioContainer.getRadioButtonList();
        for (int i = 0; i < peopleRadioButtonList.size(); i++) {
            peopleRadioButtonList.get(i).setText(orderPeople.get(i));
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.year_group_order_company_address, R.id.year_group_order_fragment_date, R.id.year_group_order_fragment_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            /*公司地址*/
            case R.id.year_group_order_company_address:
                Intent intent = new Intent(getActivity(), AreaChooseActivity.class);
                startActivityForResult(intent, REQUEST_ADDRESS_CODE);
                break;

            /*预定日期*/
            case R.id.year_group_order_fragment_date:
                showDatePicker();
                break;

                /*提交内容*/
            case R.id.year_group_order_fragment_submit:

                submitData();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only replies to the address request are handled here. A cancelled pick leaves the
        // earlier address in place.
        if (requestCode == REQUEST_ADDRESS_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Province selectedProvince = (Province) data.getSerializableExtra("province");
                City selectedCity = (City) data.getSerializableExtra("city");
                District selectedDistrict = (District) data.getSerializableExtra("district");

                // The address is applied only when a district with a non-empty name came back. The
                // shown text joins the province, city and district names with no separator.
                if (selectedDistrict != null && !selectedDistrict.getName().isEmpty()) {

                    submitData.setProvince(selectedProvince.getId());
                    submitData.setCity(selectedCity.getId());
                    submitData.setDistrict(selectedDistrict.getId());
                    String address = selectedProvince.getName() + selectedCity.getName() + selectedDistrict.getName();
                    yearGroupOrderCompanyAddress.setText(address);
                }
            }
        }
        // The call is passed on so that other request codes still reach the base handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*预定日期*/
    private void showDatePicker() {
        FragmentManager fragmentManager = getFragmentManager();
        DatePickerFragment dialog = new DatePickerFragment();
        // Without a FragmentManager, the dialog is not shown and nothing changes.
        if (fragmentManager != null) {
            dialog.show(fragmentManager, DIALOG_DATE);
        }

        dialog.setOnSelectedListener(new DatePickerFragment.OnSelectedListener() {
            @Override
            public void getDateString(String date) {
                // The picker returns year, month and day joined by ":". Example: "2017:3:1" stores
                // arrive_time "2017-03-01" and shows "2017年3月1日", where the displayed month and
                // day are not zero-padded.
                if (!date.isEmpty()) {
                    String temp[] = date.split(":");

                    String month = temp[1].length() > 1 ? temp[1] : "0" + temp[1];
                    String day = temp[2].length() > 1 ? temp[2] : "0" + temp[2];
                    String selectdDate = temp[0] + "-" + month + "-" + day;

                    submitData.setArrive_time(selectdDate);
                    selectdDate = temp[0] + "年" + temp[1] + "月" + temp[2] + "日";
                    yearGroupOrderFragmentDate.setText(selectdDate);
                }
            }
        });
    }

    /*提交内容*/
    private void submitData() {

        // The current token is copied in on every submit attempt.
        submitData.setAuth_token(AuthToken.getInstance().getAuthToken());

        /*公司名称*/
        if (yearGroupOrderCompanyName.getText().toString().isEmpty()) {
            Toast.makeText(mContext, "请填写公司名称", Toast.LENGTH_SHORT).show();
            return;
        }else {
            submitData.setCompany(yearGroupOrderCompanyName.getText().toString());
        }

        /*联系人*/
        if (yearGroupOrderFragmentLinkman.getText().toString().isEmpty()) {
            Toast.makeText(mContext, "请填写联系人姓名", Toast.LENGTH_SHORT).show();
            return;
        }else {
            submitData.setLinkman(yearGroupOrderFragmentLinkman.getText().toString());
        }

        /*联系电话*/
        if (yearGroupOrderFragmentContact.getText().toString().isEmpty()) {
            Toast.makeText(mContext, "请填写联系人电话", Toast.LENGTH_SHORT).show();
            return;
        }else {
            submitData.setContact(yearGroupOrderFragmentContact.getText().toString());
        }


        /*公司地址*/
        if (submitData.getProvince().isEmpty()) {
            Toast.makeText(mContext, "请选择公司地址", Toast.LENGTH_SHORT).show();
            return;
        }

        /*预定日(format:2017-03-01)*/
        if (submitData.getArrive_time().isEmpty()) {
            Toast.makeText(mContext, "请选择预定日期", Toast.LENGTH_SHORT).show();
            return;
        }


        /*预定时间--中午、晚上、两天*/
        String orderTimeString = "";

        // The loop keeps the label of the last checked button, and the string stays empty if none
        // is checked.
        for (int i = 0; i < timeRadioButtonList.size(); i++) {
            if (timeRadioButtonList.get(i).isChecked()) {
                orderTimeString = orderTime.get(i);
            }
        }

        if (orderTimeString.isEmpty()) {
            Toast.makeText(mContext, "请选择预定时间", Toast.LENGTH_SHORT).show();
            return;
        }else {
            submitData.setTime(orderTimeString);
        }


        /*预定形式--年会、团建、聚会、旅行团、其它*/
        String orderFormat = "";

        // Same index lookup as for time, here over the RadioContainer's buttons.
        for (int i = 0; i < useRadioButtonList.size(); i++) {
            if (useRadioButtonList.get(i).isChecked()) {
                orderFormat = orderType.get(i);
            }
        }

        if (orderFormat.isEmpty()) {
            Toast.makeText(mContext, "请选择预定形式", Toast.LENGTH_SHORT).show();
            return;
        }else {
            submitData.setFormat(orderFormat);
        }

        /*预定人数--人数*/
        String orderPeopleNumber = "";

        for (int i = 0; i < peopleRadioButtonList.size(); i++) {
            if (peopleRadioButtonList.get(i).isChecked()) {
                orderPeopleNumber = orderPeople.get(i);
            }
        }

        if (orderPeopleNumber.isEmpty()) {
            Toast.makeText(mContext, "请选择预定人数", Toast.LENGTH_SHORT).show();
            return;
        }else {
            submitData.setPeople(orderPeopleNumber);
        }

        /*备注*/
        if (!yearGroupOrderMark.getText().toString().isEmpty()) {
            submitData.setMark(yearGroupOrderMark.getText().toString());
        }

        // The JSON body comes from submitData.toString(), so that method has to produce the
        // server's expected format.
        new HttpUtil(getActivity()).nzPOSTWithJson("api/v2/project/reserve", submitData.toString(), new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String response) {
                Log.d("Submit", "onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's "info" text is shown on success and on failure. A reply that is
                    // not JSON is only logged through printStackTrace.
                    if (jsonObject.getInt("code") == 0) {
                        Toast.makeText(mContext, jsonObject.getString("info"),
                                Toast.LENGTH_SHORT).show();

                        // The cast needs the host activity to be a GroupOrderActivity.
                        if (mContext != null) {
                            ((GroupOrderActivity) mContext).setChecked(1);
                        }

                    } else {
                        Toast.makeText(mContext, jsonObject.getString("info"),
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
