/*
 * Hosts four main tabs: onCreate builds one fragment per tab, and a bottom navigation bar swaps
 * them into a single frame layout. Selecting a tab maps the menu item id to a list index and
 * replaces the frame's content with that fragment. The back button must be pressed twice within
 * 1.5 seconds to finish every registered activity.
 */
package com.selvedor.android.customer;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.widget.Toast;

import com.selvedor.android.customer.homeFragmentPages.HomeFragment;
import com.selvedor.android.customer.mineFragmentPages.MineFragment;
import com.selvedor.android.customer.saleFragmentPages.SaleFragment;
import com.selvedor.android.customer.villageFragmentPages.VillageFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends MyBaseActivity {
    //存储四个碎片页
    private List<Fragment> mFragmentList =new ArrayList<>();
    private BottomNavigationView mBottomNavigationView;

    /**
     * Time in milliseconds of the last back press that showed the toast. It starts at 0, so the
     * first press always shows the toast.
     */
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //添加碎片页
        mFragmentList.add(new HomeFragment());
        mFragmentList.add(new SaleFragment());
        mFragmentList.add(new VillageFragment());
        mFragmentList.add(new MineFragment());

        //找到底部导航视图
        mBottomNavigationView =(BottomNavigationView)findViewById(R.id.bottom_navigation_view);

        //给底部导航视图设置监听
        mBottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        //设置默认item
        mBottomNavigationView.setSelectedItemId(R.id.bottom_navigation_home);

    }

    /**
     * Each case's list index must match the order the fragments are added in onCreate: home 0,
     * sale 1, village 2, mine 3. Returning true marks the item as selected; an unknown id returns
     * false and leaves the selection as it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener=new BottomNavigationView.OnNavigationItemSelectedListener(){

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            switch (item.getItemId()){
                case R.id.bottom_navigation_home:
                    replaceFragment(mFragmentList.get(0));
                    return true;
                case R.id.bottom_navigation_sale:
                    replaceFragment(mFragmentList.get(1));
                    return true;
                case R.id.bottom_navigation_village:
                    replaceFragment(mFragmentList.get(2));
                    return true;
                case R.id.bottom_navigation_mine:
                    replaceFragment(mFragmentList.get(3));
                    return true;
            }


            return false;
        }
    };

    /**
     * Each call commits a new transaction that replaces the fragment in the frame; the same
     * fragment objects from the list are reused across tab switches.
     */
    private void replaceFragment(Fragment fragment){
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_view_frame_layout,fragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // For example, a press at 10,000 ms stores that time and shows the toast. A press at
        // 11,000 ms gives 1,000 < 1,500 and finishes all activities, while a press at 12,000 ms
        // restarts the window instead.
        if (System.currentTimeMillis()-lastBackPressTime<1500){
            ActivityCollector.finishAll();
        }else {
            lastBackPressTime=System.currentTimeMillis();
            Toast.makeText(this,"再按一次推出程序",Toast.LENGTH_SHORT).show();
        }
    }
}
