/*
 * Hosts the group-order screen: an action bar whose up arrow closes the activity, a radio group
 * whose four buttons each pick a fragment, and a frame that replaceFragment swaps that fragment
 * into. The year fragment is shown and its button checked before the listener is attached, so that
 * first check does not start a second transaction. Later changes to the selection, from a tap or
 * from setChecked, go through the same listener.
 */
package com.selvedor.android.customer.homeFragmentPages.groupOrder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvedor.android.customer.CheckLoginBaseActivity;
import com.selvedor.android.customer.R;

/**
 * 年会预定页面
 */
public class GroupOrderActivity extends CheckLoginBaseActivity {

    /**
     * Assigned in onCreate; setChecked reads it, so that method can only be used after onCreate
     * has run.
     */
    private RadioGroup mRadioGroup;

    /**
     * Shows the year tab with its first radio button checked; CheckLoginBaseActivity turns away
     * users with no auth token.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_order_layout);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setElevation(0);
            actionBar.setTitle("年会团餐");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Shown directly rather than through the listener, because the listener is not attached
        // until after the first button is checked.
        replaceFragment(new YearGroupOrderFragment());

        mRadioGroup = findViewById(R.id.group_order_radio_group);
        // Overwrites the layout ids with positions, which the listener compares against 0 to 3.
        for (int i = 0; i < mRadioGroup.getChildCount(); i++){
            mRadioGroup.getChildAt(i).setId(i);
        }
        ((RadioButton)mRadioGroup.getChildAt(0)).setChecked(true);

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 0 shows YearGroupOrderFragment, 1 MyYearGroupOrderFragment, 2 GroupOrderFragment
                // and 3 MyGroupOrderFragment. Other ids do nothing.
                if (checkedId == 0){
                    replaceFragment(new YearGroupOrderFragment());
                } else if (checkedId ==1){
                    replaceFragment(new MyYearGroupOrderFragment());
                } else if (checkedId == 2){
                    replaceFragment(new GroupOrderFragment());
                } else if (checkedId == 3){
                    replaceFragment(new MyGroupOrderFragment());
                }

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Each call commits a replace into group_order_frame_layout without adding it to the back
     * stack, so Back leaves the activity instead of stepping back through earlier tabs.
     */
    private void replaceFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.group_order_frame_layout, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Checks the button at index, which fires the listener and swaps in its fragment; indexes
     * outside 1 to child count minus one are ignored.
     */
    void setChecked(int index){
        if (index > 0 && index < mRadioGroup.getChildCount()){
            ((RadioButton)mRadioGroup.getChildAt(index)).setChecked(true);
        }

    }
}
