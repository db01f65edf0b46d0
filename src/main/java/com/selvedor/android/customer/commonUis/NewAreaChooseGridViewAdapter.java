/*
 * Feeds the hot-city grid, where each cell shows one DataBean's name. The list is the activity's
 * own hotCityList, so changes made there appear after notifyDataSetChanged.
 */
package com.selvedor.android.customer.commonUis;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvedor.android.customer.R;

import java.util.List;

public class NewAreaChooseGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<NewCityModel.DataBean> cityList;

    NewAreaChooseGridViewAdapter(Context context, List<NewCityModel.DataBean> cityList) {
        this.context = context;
        this.cityList = cityList;
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public Object getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; the activity's click handler indexes its list by position
        // instead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridItemView = convertView;
        ViewHolder holder;
        NewCityModel.DataBean cityModel = cityList.get(position);

        // A recycled cell already carries its ViewHolder as its tag, so only a new cell is
        // inflated and has its TextView looked up.
        if (gridItemView == null) {
            holder = new ViewHolder();
            gridItemView = LayoutInflater.from(context).inflate(R.layout.item_new_area_choose_grid_view, null);
            holder.textView = gridItemView.findViewById(R.id.item_new_area_choose_grid_text);
            gridItemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView.setText(cityModel.getName());

        return gridItemView;
    }

    class ViewHolder {
        TextView textView;
    }
}
