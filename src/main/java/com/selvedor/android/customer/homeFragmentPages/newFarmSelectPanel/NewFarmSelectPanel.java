/*
 * Builds drop-down filter panels that hang below an anchor view in a PopupWindow: a two-column
 * region and street picker, a fixed three-row rank list, and a tag-type list. Each public show
 * method first calls initPopUpView, which inflates a fresh layout, opens a new popup and stores
 * both in fields. The method then fills the main list, caps its height at six rows and wires row
 * taps to the caller's listener. Each tap that reports a choice also closes the popup. In the
 * region panel, tapping a district calls showSubList, which either shows a local placeholder or
 * asks the server for that district's streets.
 */
package com.selvedor.android.customer.homeFragmentPages.newFarmSelectPanel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonClasses.FarmRank;
import com.selvedor.android.customer.commonClasses.FarmTagModel;
import com.selvedor.android.customer.commonClasses.FarmTagsConfigModel;
import com.selvedor.android.customer.commonClasses.NewCityWithFarmModel;
import com.selvedor.android.customer.commonClasses.TradingAreaModel;
import com.selvedor.android.customer.utils.HttpUtil;
import com.selvedor.android.customer.utils.ProgressDialogUtil;
import com.selvedor.android.customer.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one popup at a time; every show call replaces the popup and layout fields, so the dismiss
 * and query methods always act on the latest panel.
 */
public class NewFarmSelectPanel {

    /**
     * Must be an AppCompatActivity, because initPopUpView casts it to one to read the screen
     * height.
     */
    private Context mContext;
    /**
     * Root of the inflated panel layout, looked up by each show method for its list views and the
     * mask; null until the first show call.
     */
    private LinearLayout mPopupViewLinearLayout;
    /**
     * Popup created by initPopUpView; null until the first show call.
     */
    private PopupWindow mPopupWindow;

    /**
     * Receives the chosen street, or a freshly built placeholder with id "000000000" when no
     * region is picked.
     */
    public interface OnRegionItemClickListener{
        void onClick(TradingAreaModel.DataBean dataBean);
    }
    /**
     * Receives one of the three fixed FarmRank entries built in showRankList.
     */
    public interface OnRankItemClickListener{
        void onClick(FarmRank farmRank);
    }
    /**
     * Receives a tag built in showTypeList, including the placeholder with tid -1.
     */
    public interface OnTypeItemClickListener{
        void onClick(FarmTagModel farmTagModel);
    }

    public NewFarmSelectPanel(Context context) {
        mContext = context;
    }

    /**
     * Shows the districts of the given model on the left and fills the right column with streets
     * only after a district is tapped.
     */
    public void showRegionList(@NonNull NewCityWithFarmModel newCityWithFarmModel, View view,
            final OnRegionItemClickListener onRegionItemClickListener) {

        initPopUpView(view);

        final List<NewCityWithFarmModel.DataBean> dataList = new ArrayList<>(newCityWithFarmModel.getData());
        // A sample simple_list_item_1 row is measured with UNSPECIFIED specs so its natural height
        // can size the lists before they are laid out.
        View item = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, null);
        item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int itemHeight = item.getMeasuredHeight();
        NewCityWithFarmModel.DataBean areaWithoutRegion = new NewCityWithFarmModel.DataBean();
        areaWithoutRegion.setId("000000000");
        areaWithoutRegion.setName("区域");
        // The "区域" sentinel with id "000000000" is inserted at index 0 of a copy, so the caller's
        // model is left as it was. Index 0 is relied on below to skip the farm count and in
        // showSubList to pick the no-region branch.
        dataList.add(0,areaWithoutRegion);
        String[] contentList = new String[dataList.size()];
        // Real districts show their farm count, so a district "A" with farm_count 3 appears as
        // "A(3)", while the sentinel row shows just "区域".
        for (int i=0;i<dataList.size();i++){
            if (i==0){
                contentList[i] = dataList.get(i).getName();
            }else{
                contentList[i] = dataList.get(i).getName()+"("+dataList.get(i).getFarm_count()+")";
            }

        }

        ListView mainListView = (ListView)mPopupViewLinearLayout.findViewById(R.id.item_new_farm_select_panel_main_list_view);
        // Width 0 with weight 1 on both lists splits the row evenly between the district and
        // street columns.
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // With nine entries the list is 6 * itemHeight tall and scrolls; with four entries it is 4
        // * itemHeight.
        mainParams.height = dataList.size()>6?itemHeight*6 : itemHeight*dataList.size();
        mainParams.weight=1;
        mainListView.setLayoutParams(mainParams);

        final ListView subListView = (ListView)mPopupViewLinearLayout.findViewById(R.id.item_new_farm_select_panel_sub_list_view);
        // Only the region panel sets the second list visible; the rank and type panels leave it as
        // the layout defines it.
        subListView.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        subParams.weight=1;
        // The street column copies the district column's height so both columns line up.
        subParams.height = mainParams.height;
        subListView.setLayoutParams(subParams);

        final ArrayAdapter arrayAdapter = new ArrayAdapter(mContext,
                android.R.layout.simple_list_item_1, contentList);
        mainListView.setAdapter(arrayAdapter);

        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i matches dataList because contentList was built from dataList in the same
                // order, sentinel included.
                NewCityWithFarmModel.DataBean dataBean = dataList.get(i);
                showSubList(String.valueOf(dataBean.getId()),subListView,onRegionItemClickListener);
            }
        });
    }


    /**
     * 显示子列表
     * @param id               区域ID
     * @param subListView      显示的listView
     */
    private void showSubList(String id, final ListView subListView,final OnRegionItemClickListener onRegionItemClickListener) {

        // The sentinel id skips the network call and offers a single "区域" row that reports a new
        // placeholder bean and closes the popup.
        if (id.equals("000000000")){
            String[] items = {"区域"};
            final ArrayAdapter arrayAdapter = new ArrayAdapter(mContext,
                    android.R.layout.simple_list_item_1, items);
            subListView.setAdapter(arrayAdapter );
            subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    TradingAreaModel.DataBean areaWithoutRegion = new TradingAreaModel.DataBean();
                    areaWithoutRegion.setName("区域");
                    areaWithoutRegion.setId("000000000");
                    onRegionItemClickListener.onClick(areaWithoutRegion);
                    if (mPopupWindow.isShowing()){
                        mPopupWindow.dismiss();
                    }
                }
            });

        }else{
            // Any other id is posted to the street endpoint while a progress dialog is shown;
            // onResponse closes the dialog whether or not the reply code is 0.
            Map<String,String> paramsMap = new HashMap<>();
            paramsMap.put("id",id);
            ProgressDialogUtil.showProgressDialog(mContext);
            new HttpUtil(mContext).nzPOST("api/v2/region/getStreet", paramsMap, new HttpUtil.CallbackListener() {
                @Override
                public void onResponse(String response) {
                    // Only code 0 refreshes the street column; any other code leaves whatever the
                    // column last showed.
                    TradingAreaModel tradingAreaModel = new Gson().fromJson(response,TradingAreaModel.class);
                    if (tradingAreaModel.getCode()==0){
                        final List<TradingAreaModel.DataBean> dataBeanList = tradingAreaModel.getData();
                        if (!dataBeanList.isEmpty()){
                            // Names are copied in list order, so a tapped row index maps straight
                            // back to its bean in dataBeanList.
                            String[] items = new String[dataBeanList.size()];
                            for (int i=0;i<dataBeanList.size();i++){
                                items[i] = dataBeanList.get(i).getName();
                            }
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext,
                                    android.R.layout.simple_list_item_1, items);
                            subListView.setAdapter(arrayAdapter );
                            subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    TradingAreaModel.DataBean dataBean = dataBeanList.get(i);
                                    onRegionItemClickListener.onClick(dataBean);
                                    if (mPopupWindow.isShowing()){
                                        mPopupWindow.dismiss();
                                    }
                                }
                            });
                        }else{
                            // A district with no streets shows a message row; tapping it reports
                            // the same "000000000" placeholder as the "区域" row.
                            String[] items = {"该区域还没有商圈"};
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mContext,
                                    android.R.layout.simple_list_item_1, items);
                            subListView.setAdapter(arrayAdapter );
                            subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    TradingAreaModel.DataBean areaWithoutRegion = new TradingAreaModel.DataBean();
                                    areaWithoutRegion.setName("区域");
                                    areaWithoutRegion.setId("000000000");
                                    onRegionItemClickListener.onClick(areaWithoutRegion);
                                    if (mPopupWindow.isShowing()){
                                        mPopupWindow.dismiss();
                                    }
                                }
                            });

                        }
                    }
                    ProgressDialogUtil.closeProgressDialog();
                }
            });

        }
    }

    /**
     * Shows three fixed ranks: the "0" entry acts as the unset placeholder, while "2" and "1" are
     * real ranks.
     */
    public void showRankList(View view, final OnRankItemClickListener onRankItemClickListener) {
        initPopUpView(view);

        View item = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, null);
        item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int itemHeight = item.getMeasuredHeight();
        final List<FarmRank> farmRankList = new ArrayList<>();
        FarmRank notSetFarm = new FarmRank("0","商户等级");
        FarmRank brandFarm = new FarmRank("2","品牌农庄");
        FarmRank commonFarm = new FarmRank("1","普通农庄");
        farmRankList.add(notSetFarm);
        farmRankList.add(brandFarm);
        farmRankList.add(commonFarm);

        // Labels must stay in the same order as farmRankList, since the click handler indexes that
        // list by row position.
        String[] contentList = {"商户等级","品牌农庄","普通农庄"};
        ListView mainListView = (ListView)mPopupViewLinearLayout.findViewById(R.id.item_new_farm_select_panel_main_list_view);
        // Full width, because this panel uses only the main list; with three rows the height is 3
        // * itemHeight.
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mainParams.height = farmRankList.size()>6?itemHeight*6 : itemHeight*farmRankList.size();
        mainListView.setLayoutParams(mainParams);

        final ArrayAdapter arrayAdapter = new ArrayAdapter(mContext,
                android.R.layout.simple_list_item_1, contentList);
        mainListView.setAdapter(arrayAdapter);

        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FarmRank farmRank = farmRankList.get(i);
                onRankItemClickListener.onClick(farmRank);
                if (mPopupWindow.isShowing()){
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Lists a placeholder with tid -1, then the first four "use" tags, then every "food" tag, in
     * that order.
     */
    public void showTypeList(FarmTagsConfigModel tagsConfigModel, View view, final OnTypeItemClickListener onTypeItemClickListener) {
        initPopUpView(view);
        List<FarmTagsConfigModel.DataBean.UseBean> use = tagsConfigModel.getData().getUse();
        List<FarmTagsConfigModel.DataBean.FoodBean> food = tagsConfigModel.getData().getFood();
        final List<FarmTagModel> farmTagModelList = new ArrayList<>();
        FarmTagModel defaultItem = new FarmTagModel();
        defaultItem.setTid(-1);
        defaultItem.setTagname("农庄类型");
        defaultItem.setTag_type(-1);
        defaultItem.setImage_url("");
        farmTagModelList.add(defaultItem);

        // Takes exactly the first four "use" tags, so the list must hold at least four; any
        // further entries are not shown.
        for (int i=0;i<4;i++){
            FarmTagModel farmTagModel = new FarmTagModel();
            farmTagModel.setTid(use.get(i).getTid());
            farmTagModel.setTagname(use.get(i).getTagname());
            farmTagModel.setTag_type(use.get(i).getTag_type());
            farmTagModel.setImage_url(use.get(i).getImage_url());
            farmTagModelList.add(farmTagModel);
        }

        for (int i = 0;i<food.size();i++){
            FarmTagModel farmTagModel = new FarmTagModel();
            farmTagModel.setTid(food.get(i).getTid());
            farmTagModel.setTagname(food.get(i).getTagname());
            farmTagModel.setTag_type(food.get(i).getTag_type());
            farmTagModel.setImage_url(food.get(i).getImage_url());
            farmTagModelList.add(farmTagModel);
        }

        // Row labels follow farmTagModelList in order, so the tapped index picks the matching tag.
        String[] items = new String[farmTagModelList.size()];
        for (int i=0;i<farmTagModelList.size();i++){
            items[i] = farmTagModelList.get(i).getTagname();
        }

        View item = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, null);
        item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int itemHeight = item.getMeasuredHeight();
        ListView mainListView = (ListView)mPopupViewLinearLayout.findViewById(R.id.item_new_farm_select_panel_main_list_view);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The height follows the rows shown (1 + 4 + food.size()), capped at six; the rest scrolls.
        mainParams.height = items.length>6?itemHeight*6 : itemHeight*items.length;
        mainListView.setLayoutParams(mainParams);

        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext,
                android.R.layout.simple_list_item_1, items);
        mainListView.setAdapter(arrayAdapter);

        mainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FarmTagModel farmTagModel = farmTagModelList.get(i);
                onTypeItemClickListener.onClick(farmTagModel);
                if (mPopupWindow.isShowing()){
                    mPopupWindow.dismiss();
                }
            }
        });
    }
    /**
     * Inflates a new panel and opens it directly beneath the anchor view, stretched to the bottom
     * of the screen.
     */
    private void initPopUpView(View view) {
        mPopupViewLinearLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.item_new_farm_select_panel, null);

        int[] location = {0, 0};
        view.getLocationOnScreen(location);

        int y = location[1];
        int height = view.getHeight();
        // Space left below the anchor: with a 1920 px screen, an anchor top at 300 and an anchor
        // height of 120, remainHeight is 1920 - 120 - 300 = 1500.
        int remainHeight = ScreenUtil.getScreenHeight((AppCompatActivity) mContext) - height - y;

        mPopupWindow = new PopupWindow(mPopupViewLinearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Overrides WRAP_CONTENT so the popup, and with it the mask around the short lists, covers
        // everything below the anchor.
        mPopupWindow.setHeight(remainHeight);
        mPopupWindow.showAsDropDown(view, 0, 0);
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);

        // Tapping the mask area closes the panel without calling any listener.
        mPopupViewLinearLayout.findViewById(R.id.item_new_farm_select_panel_mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow.isShowing()){
                    mPopupWindow.dismiss();
                }
            }
        });
    }


    /**
     * Returns false before any show method has created a popup.
     */
    public boolean isPopupWindowShowing() {
        return mPopupWindow == null ? false : mPopupWindow.isShowing();
    }

    /**
     * Requires a prior show call, because mPopupWindow stays null until initPopUpView runs.
     */
    public void dismissPopupWindow() {
        if (mPopupWindow.isShowing()){
            mPopupWindow.dismiss();
        }
    }
}
