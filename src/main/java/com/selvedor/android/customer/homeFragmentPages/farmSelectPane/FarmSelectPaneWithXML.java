/*
 * Shows a dropdown under an anchor view: a popup holding a tap-to-close mask and a list of
 * District, FarmRank or FarmDistance rows, picked by the type of the list's second element.
 * showSelectList must run first: it stores the callback, builds and shows the popup, and then
 * fills the list view, which each list builder finds inside the popup view it created. Clicking a
 * row passes that item to the ItemClickListener and closes the popup; tapping the mask only closes
 * it. isPopupWindowShowing and dismissPopupWindow act on the most recent popup, which each
 * showSelectList call replaces.
 */
package com.selvedor.android.customer.homeFragmentPages.farmSelectPane;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonClasses.District;
import com.selvedor.android.customer.commonClasses.FarmDistance;
import com.selvedor.android.customer.commonClasses.FarmRank;
import com.selvedor.android.customer.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/*下拉列表时的遮罩和列表View*/

public class FarmSelectPaneWithXML {
    /**
     * Must be an AppCompatActivity, because initPopupView casts it to ask for the screen height.
     */
    private Context mContext;

    /**
     * Root of the inflated popup layout. The list builders look up the list view inside it, so it
     * is valid only after initPopupView.
     */
    private LinearLayout mPopupViewLinearLayout;
    /**
     * Null until the first showSelectList call, then overwritten by each later call.
     */
    private PopupWindow mPopupWindow;
    private ItemClickListener mItemClickListener;

    //列表数据点击进行回调的接口
    public interface ItemClickListener {
        /**
         * Receives the clicked District, FarmRank or FarmDistance as a plain Object, so the
         * receiver must test or cast its type.
         */
        void itemClick(Object object);
    }

    public FarmSelectPaneWithXML(Context context) {
        this.mContext = context;
    }

    /**
     * The popup is shown before its list is filled. The type test reads index 1, so the list needs
     * at least two entries. If that element matches none of the three types, the popup appears
     * with no adapter on its list.
     */
    public void showSelectList(@NonNull List<Object> objectList, View anchor, ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
        initPopupView(anchor);
        //判断绑定的数据集合是什么类型，绑定不同的自定义item布局
        if (objectList.get(1) instanceof District) {
            initFarmRegionListView(objectList);
        } else if (objectList.get(1) instanceof FarmRank) {
            initFarmTypeListView(objectList);
        } else if (objectList.get(1) instanceof FarmDistance) {
            initFarmDistanceListView(objectList);
        }
    }

    // 显示PopupView
    private void initPopupView(View anchor) {
        // 获取到PopupView
        mPopupViewLinearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.farm_select_pane_pop_window_layout, null);
        // 获取到anchor的y坐标
        int[] location = new int[]{0, 0};
        // Writes the anchor's on-screen top-left corner into location; only the y value is used.
        anchor.getLocationOnScreen(location);
        int locationY = location[1];
        int height = anchor.getHeight();
        // Height from the anchor's bottom edge to the screen bottom. For example, a 1920-pixel
        // screen with a 120-pixel anchor at y 300 gives 1920 - 120 - 300 = 1500.
        int maxHeight = ScreenUtil.getScreenHeight((AppCompatActivity) mContext) - height - locationY;
        mPopupWindow = new PopupWindow(mPopupViewLinearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(maxHeight);

        // 显示在对应view下方
        mPopupWindow.showAsDropDown(anchor, 0, 0);
        // 设置焦点
        mPopupWindow.setFocusable(false);
        // With outside touches off, the popup closes only through the mask listener, a row click
        // or dismissPopupWindow.
        mPopupWindow.setOutsideTouchable(false);
        // Tapping the mask closes the popup without calling the item callback.
        mPopupViewLinearLayout.findViewById(R.id.farm_select_pane_mask_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

    }

    //初始化列表视图
    private void initFarmRegionListView(List<Object> objectList) {
        // Measures one unconstrained simple_list_item_1 row to get the single-row height h that
        // sizes the list.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(android.R.layout.simple_list_item_1, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        int h = view.getMeasuredHeight();
        List<District> farmDistrictList = new ArrayList<>();
        // A title entry is put ahead of the given districts, so the list has one more row than the
        // input. Clicking the title also returns it through the callback.
        District titleDistrict = new District("000000000", "区域", "000000000", "区域");
        farmDistrictList.add(titleDistrict);
        // The double cast lets the Object list be read as Districts; a non-District element throws
        // ClassCastException while copying.
        for (District district : (List<District>) (Object) objectList) {
            farmDistrictList.add(district);
        }
        ListView listView = (ListView) mPopupViewLinearLayout.findViewById(R.id.farm_select_pane_list_view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Shows at most six rows. With h at 96 pixels, 10 districts plus the title make 11 entries
        // and a height of 576, while 3 entries give 288.
        params.height = farmDistrictList.size() > 6 ? h * 6 : h * farmDistrictList.size();
        listView.setLayoutParams(params);

        FarmSelectPaneRegionAdapter farmSelectPaneRegionAdapter = new FarmSelectPaneRegionAdapter(mContext, android.R.layout.simple_list_item_1, farmDistrictList);
        listView.setAdapter(farmSelectPaneRegionAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes farmDistrictList directly, so position 0 is the title entry.
                District district = farmDistrictList.get(position);
                //回调，返回当前点击类实体对象
                mItemClickListener.itemClick(district);
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

    }

    private void initFarmTypeListView(List<Object> objectList) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(android.R.layout.simple_list_item_1, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        int h = view.getMeasuredHeight();
        // The entries are built here in a fixed order: the header with id "0" first, then ids "2"
        // and "1".
        List<FarmRank> farmRankList = new ArrayList<>();
        FarmRank notSetRank = new FarmRank("0", "商户等级");
        FarmRank brandRank = new FarmRank("2", "品牌农庄");
        FarmRank commonRank = new FarmRank("1", "普通农庄");
        farmRankList.add(notSetRank);
        farmRankList.add(brandRank);
        farmRankList.add(commonRank);
        ListView listView = (ListView) mPopupViewLinearLayout.findViewById(R.id.farm_select_pane_list_view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With three fixed entries the list is always 3 * h tall.
        params.height = farmRankList.size() > 6 ? h * 6 : h * farmRankList.size();
        listView.setLayoutParams(params);

        FarmSelectPaneTypeAdapter farmSelectPaneTypeAdapter = new FarmSelectPaneTypeAdapter(mContext, android.R.layout.simple_list_item_1, farmRankList);
        listView.setAdapter(farmSelectPaneTypeAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 hands the header rank, id "0", to the callback like any other entry.
                FarmRank rank = farmRankList.get(position);
                //回调，返回当前点击类实体对象
                mItemClickListener.itemClick(rank);
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

    }

    private void initFarmDistanceListView(List<Object> objectList) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(android.R.layout.simple_list_item_1, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        int h = view.getMeasuredHeight();
        List<FarmDistance> farmDistanceList = new ArrayList<>();
        // Unlike the region list, no title row is added; entries appear in the order given, and a
        // non-FarmDistance element fails the cast here.
        for (FarmDistance farmDistance : (List<FarmDistance>) (Object) objectList) {
            farmDistanceList.add(farmDistance);
        }
        ListView listView = (ListView) mPopupViewLinearLayout.findViewById(R.id.farm_select_pane_list_view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // For example, 4 distances give a height of 4 * h, and 9 are capped at 6 * h.
        params.height = farmDistanceList.size() > 6 ? h * 6 : h * farmDistanceList.size();
        listView.setLayoutParams(params);

        FarmSelectPaneDistanceAdapter farmSelectPaneDistanceAdapter = new FarmSelectPaneDistanceAdapter(mContext, android.R.layout.simple_list_item_1, farmDistanceList);
        listView.setAdapter(farmSelectPaneDistanceAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen FarmDistance goes to the callback before the popup closes.
                FarmDistance distance = farmDistanceList.get(position);
                //回调，返回当前点击类实体对象
                mItemClickListener.itemClick(distance);
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
            }
        });

    }

    /**
     * Returns false before any popup exists; otherwise reports whether the latest one is on
     * screen.
     */
    public boolean isPopupWindowShowing() {
        if (mPopupWindow == null) {
            return false;
        } else {
            return mPopupWindow.isShowing();
        }
    }

    public void dismissPopupWindow() {
        // Does nothing before the first showSelectList call or when the popup is already closed.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

}
