/*
 * Feeds the all-cities RecyclerView with one row per CityWithPinYin showing its name, reading
 * straight from the list the activity passes in. A tap on a row hands that row's city to the
 * listener set through setOnItemClickListener, which the activity uses to fetch coordinates.
 */
package com.selvedor.android.customer.commonUis;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonClasses.CityWithPinYin;

import java.util.List;

public class NewAreaChooseRecyclerAdapter extends RecyclerView.Adapter<NewAreaChooseRecyclerAdapter.ViewHolder>{

    private List<CityWithPinYin> cityList;
    private Context context;
    private OnItemClickListener onItemClickListener;

    NewAreaChooseRecyclerAdapter(List<CityWithPinYin> cityList) {
        this.cityList = cityList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is taken from the parent because the constructor receives none.
        context = parent.getContext();
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_new_area_choose_recycler_view, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final CityWithPinYin city = cityList.get(position);
        holder.mCityNameTextView.setText(city.getCityName());
        // The click listener is replaced on each bind, so a recycled row reports the city it now
        // shows. With no listener registered, a tap does nothing.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(city);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cityList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View mView;
        TextView mCityNameTextView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mView = itemView;
            mCityNameTextView = itemView.findViewById(R.id.item_new_area_choose_recycler_view_text);
        }
    }

    /**
     * May be set after the adapter is attached, because bound rows read the field at tap time.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(CityWithPinYin city);
    }
}
