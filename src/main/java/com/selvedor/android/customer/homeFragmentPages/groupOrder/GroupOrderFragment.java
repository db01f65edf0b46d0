/*
 * Collects a reservation form and posts it to api/project/reserve. Each control writes its choice
 * into the shared submitData when the user picks it: the area chooser through onActivityResult,
 * the date dialog through its listener, and the radio listeners by mapping a checked position to a
 * value table. submit then adds the typed contact fields and sends every field in one map.
 * initData, run from onActivityCreated once mContext is set, labels the radio controls and
 * requests the use and food tags, whose listeners exist only after that request succeeds.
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
import android.support.v7.app.AppCompatActivity;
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

import com.google.gson.Gson;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonClasses.City;
import com.selvedor.android.customer.commonClasses.District;
import com.selvedor.android.customer.commonClasses.Province;
import com.selvedor.android.customer.commonUis.AreaChooseActivity;
import com.selvedor.android.customer.commonUis.DatePickerFragment;
import com.selvedor.android.customer.commonUis.RadioContainer;
import com.selvedor.android.customer.homeFragmentPages.targetFarms.FarmTagsModel;
import com.selvedor.android.customer.utils.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 年会预定
 */
public class GroupOrderFragment extends Fragment {

    /**
     * Matched in onActivityResult to recognise the area chooser's result.
     */
    private static final int REQUEST_ADDRESS_CODE = 0;
    /**
     * Tag under which the date dialog is added to the fragment manager.
     */
    private static final String DIALOG_DATE = "DialogDate";

    @BindView(R.id.group_order_fragment_linkman)
    EditText groupOrderFragmentLinkman;
    @BindView(R.id.group_order_fragment_contact)
    EditText groupOrderFragmentContact;
    @BindView(R.id.group_order_fragment_address)
    EditText groupOrderFragmentAddress;
    @BindView(R.id.group_order_fragment_village)
    EditText groupOrderFragmentVillage;
    @BindView(R.id.group_order_fragment_people_radio_container)
    RadioContainer groupOrderFragmentPeopleRadioContainer;
    @BindView(R.id.group_order_fragment_date)
    TextView groupOrderFragmentDate;
    @BindView(R.id.group_order_fragment_time)
    RadioGroup groupOrderFragmentTime;
    @BindView(R.id.group_order_fragment_house_type)
    RadioGroup groupOrderFragmentHouseType;
    @BindView(R.id.group_order_fragment_use_radio_container)
    RadioContainer groupOrderFragmentUseRadioContainer;
    @BindView(R.id.group_order_fragment_food_radio_container)
    RadioContainer groupOrderFragmentFoodRadioContainer;
    @BindView(R.id.group_order_fragment_submit)
    Button groupOrderFragmentSubmit;

    private Context mContext;
    /**
     * Filled piece by piece by the listeners and callbacks below and read field by field in
     * submit; it lives as long as the fragment, so earlier choices are kept after a failed submit.
     */
    private GroupOrderSubmitModel submitData = new GroupOrderSubmitModel();

    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields are null outside
     * that span.
     */
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_order_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before initData, because getUseFoodTags builds its HttpUtil from it.
        mContext = getActivity();
        initData();
    }

    /**
     * One handler for three views; the binding routes each click here and the switch picks the
     * action by view id.
     */
    @OnClick({R.id.group_order_fragment_address, R.id.group_order_fragment_date, R.id.group_order_fragment_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.group_order_fragment_address:
                Intent areaIntent = new Intent(mContext, AreaChooseActivity.class);
                startActivityForResult(areaIntent, REQUEST_ADDRESS_CODE);
                break;
            case R.id.group_order_fragment_date:
                showDatePicker();
                break;
            case R.id.group_order_fragment_submit:
                submit();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results leave the form unchanged.
        if (requestCode == REQUEST_ADDRESS_CODE && resultCode == Activity.RESULT_OK) {
            Province province = (Province) data.getSerializableExtra("province");
            City city = (City) data.getSerializableExtra("city");
            District district = (District) data.getSerializableExtra("district");
            // A missing or unnamed district aborts the whole update, so province and city are not
            // stored either and the address text keeps its old value.
            if (district == null || district.getName().isEmpty()) {
                return;
            }
            submitData.setProvince(province.getId());
            submitData.setCity(city.getId());
            submitData.setDistrict(district.getId());
            // The names are joined with no separator for display, while submitData keeps only the
            // ids.
            String address = province.getName() + city.getName() + district.getName();
            groupOrderFragmentAddress.setText(address);
        }
    }

    private void showDatePicker() {
        final FragmentManager fragmentManager = getFragmentManager();
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.show(fragmentManager, DIALOG_DATE);
        datePickerFragment.setOnSelectedListener(new DatePickerFragment.OnSelectedListener() {
            @Override
            public void getDateString(String dateString) {
                if (dateString.isEmpty()) {
                    return;
                }
                // Expects year, month and day separated by colons: index 0 is the year, 1 the
                // month and 2 the day.
                String[] dateStrings = dateString.split(":");

                // Month and day are each zero-padded to two digits and joined by a hyphen; a
                // single digit such as 3 becomes 03, two digits stay as they are. The year is not
                // sent.
                String postDate = (dateStrings[1].length() > 1 ? dateStrings[1] : "0" + dateStrings[1]) + "-" +
                        (dateStrings[2].length() > 1 ? dateStrings[2] : "0" + dateStrings[2]);
                submitData.setDay(postDate);

                // The label uses the unpadded parts and keeps the year, each part followed by its
                // own unit character.
                dateString = dateStrings[0] + "年" + dateStrings[1] + "月" + dateStrings[2] + "日";
                groupOrderFragmentDate.setText(dateString);
            }
        });
    }

    private void initData() {
        // The label setters finish here; getUseFoodTags only starts a request, so the tag labels
        // and listeners arrive later.
        setPeopleConfig();
        setOrderTime();
        setHouseType();
        getUseFoodTags();
    }

    private void setPeopleConfig() {
        // These strings are what gets sent as people; only the last entry, "20", is labelled with
        // a different suffix from the rest.
        final String[] peopleConfig = {"1-5", "6-10", "11-15", "16-20", "20"};
        List<RadioButton> radioButtonList = groupOrderFragmentPeopleRadioContainer.getRadioButtonList();
        // Labels are set only when the container holds exactly five buttons; otherwise the layout
        // text stays.
        if (!radioButtonList.isEmpty() && radioButtonList.size() == peopleConfig.length) {
            for (int i = 0; i < peopleConfig.length; i++) {
                String people;
                if (i == peopleConfig.length - 1) {
                    people = peopleConfig[i] + "人以上";
                } else {
                    people = peopleConfig[i] + "人";
                }
                radioButtonList.get(i).setText(people);
            }
        }
        // index is used as a position in peopleConfig, so the second button sends "6-10".
        groupOrderFragmentPeopleRadioContainer.setOnCheckedChangeListener(new RadioContainer.OnCheckedChangeListener() {
            @Override
            public void getCheckedButton(int index) {
                submitData.setPeople(peopleConfig[index]);
            }
        });
    }

    private void setOrderTime() {
        final String[] timeConfig = {"中午", "晚上"};
        // Labels, id reset and listener all depend on the group having exactly two children.
        if (groupOrderFragmentTime.getChildCount() == timeConfig.length) {
            for (int i = 0; i < timeConfig.length; i++) {
                RadioButton radioButton = (RadioButton) groupOrderFragmentTime.getChildAt(i);
                radioButton.setText(timeConfig[i]);
                // Ids become positions 0 and 1 so checkedId can index timeConfig directly.
                groupOrderFragmentTime.getChildAt(i).setId(i);
            }

            groupOrderFragmentTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    submitData.setTime(timeConfig[checkedId]);
                }
            });
        }
    }

    private void setHouseType() {
        final String[] typeConfig = {"宴会厅", "大厅", "包厢"};
        if (groupOrderFragmentHouseType.getChildCount() == typeConfig.length) {
            for (int i = 0; i < typeConfig.length; i++) {
                ((RadioButton)groupOrderFragmentHouseType.getChildAt(i)).setText(typeConfig[i]);
                groupOrderFragmentHouseType.getChildAt(i).setId(i);
            }
        }
        // checkedId is the position assigned to the button above, so the second button sends the
        // second entry of typeConfig.
        groupOrderFragmentHouseType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                submitData.setPosition(typeConfig[checkedId]);
            }
        });
    }

    private void getUseFoodTags() {
        HttpUtil httpUtil = new HttpUtil(mContext);
        // GET with no parameters; the body is parsed as FarmTagsModel on response.
        httpUtil.nzGet("api/config/get_tag", null, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String responseString) {
                FarmTagsModel farmTagsModel = new Gson().fromJson(responseString, FarmTagsModel.class);
                // For any other code, or once the view is destroyed, the containers keep their
                // layout labels and get no listener.
                if (farmTagsModel.getCode() == 0 && getView() != null) {
                    setTags(farmTagsModel);
                }
            }
        });
    }

    private void setTags(FarmTagsModel farmTagsModel) {
        final List<FarmTagsModel.DataBean.UseBean> useBeanList = farmTagsModel.getData().getUse();
        final List<FarmTagsModel.DataBean.FoodBean> foodBeanList = farmTagsModel.getData().getFood();

        List<RadioButton> radioButtonList = groupOrderFragmentUseRadioContainer.getRadioButtonList();
        if (!useBeanList.isEmpty() && !radioButtonList.isEmpty()) {
            // Only the first min(tags, buttons) buttons get tag names; with 3 tags and 5 buttons,
            // buttons 0 to 2 are relabelled and 3 and 4 keep their layout text.
            int size = Math.min(useBeanList.size(), radioButtonList.size());
            for (int i = 0; i < size; i++) {
                radioButtonList.get(i).setText(useBeanList.get(i).getTagname());
            }
        }

        List<RadioButton> foodRadioButtonList = groupOrderFragmentFoodRadioContainer.getRadioButtonList();
        if (!foodBeanList.isEmpty() && !foodRadioButtonList.isEmpty()) {
            int size = Math.min(foodBeanList.size(), foodRadioButtonList.size());
            for (int i = 0; i < size; i++) {
                foodRadioButtonList.get(i).setText(foodBeanList.get(i).getTagname());
            }
        }

        groupOrderFragmentUseRadioContainer.setOnCheckedChangeListener(new RadioContainer.OnCheckedChangeListener() {
            @Override
            public void getCheckedButton(int index) {
                // index is a position in useBeanList, the same order used for the labels. The
                // tag's tid is sent, not its name; a button past the last tag sends none.
                submitData.setUse(index < useBeanList.size() ? String.valueOf(useBeanList.get(index).getTid()) : "");
            }
        });
        // Works like the use listener: sends the tid of the food tag at index, or an empty string
        // for a button past the last tag.
        groupOrderFragmentFoodRadioContainer.setOnCheckedChangeListener(new RadioContainer.OnCheckedChangeListener() {
            @Override
            public void getCheckedButton(int index) {
                submitData.setFood(index < foodBeanList.size() ? String.valueOf(foodBeanList.get(index).getTid()) : "");
            }
        });
    }

    /**
     * Only linkman and contact are required; every other field is sent with whatever value
     * submitData holds, including fields the user never picked.
     */
    private void submit() {
        String linkman = groupOrderFragmentLinkman.getText().toString();
        String contact = groupOrderFragmentContact.getText().toString();
        String village = groupOrderFragmentVillage.getText().toString();
        // Validation stops at the first empty field with a toast, and nothing is stored or sent.
        if (linkman.isEmpty()) {
            Toast.makeText(mContext, "请输入联系人", Toast.LENGTH_SHORT).show();
            return;
        }
        if (contact.isEmpty()) {
            Toast.makeText(mContext, "请输入联系电话", Toast.LENGTH_SHORT).show();
            return;
        }
        submitData.setLinkman(linkman);
        submitData.setContact(contact);
        submitData.setVillage(village);
        // Keys are the request parameter names; values come from submitData.
        Map<String, String> postMap = new HashMap<>();
        postMap.put("province", submitData.getProvince());
        postMap.put("city", submitData.getCity());
        postMap.put("district", submitData.getDistrict());
        postMap.put("contact", submitData.getContact());
        postMap.put("day", submitData.getDay());
        postMap.put("linkman", submitData.getLinkman());
        postMap.put("people", submitData.getPeople());
        postMap.put("position", submitData.getPosition());
        postMap.put("food", submitData.getFood());
        postMap.put("use", submitData.getUse());
        postMap.put("time", submitData.getTime());
        postMap.put("village", submitData.getVillage());

        HttpUtil httpUtil = new HttpUtil(mContext);
        // On code 0 a toast is shown and the hosting activity is finished, closing the whole
        // screen; any other code shows the response's info text and keeps the form.
        httpUtil.nzPOST("api/project/reserve", postMap, new HttpUtil.CallbackListener() {
            @Override
            public void onResponse(String responseString) {
                try {
                    JSONObject resObj = new JSONObject(responseString);
                    if (resObj.getInt("code") == 0) {
                        Toast.makeText(mContext, "预定成功", Toast.LENGTH_SHORT).show();
                        ((AppCompatActivity)mContext).finish();
                    } else {
                        Toast.makeText(mContext, resObj.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or lacks code or info only prints the trace; the
                    // user gets no message.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views and detaches the click listeners.
        unbinder.unbind();
    }
}
