/*
 * Draws each FarmDistance as one line of text showing its name in the dark text colour, and reuses
 * recycled rows. FarmSelectPaneWithXML builds it over android.R.layout.simple_list_item_1 for the
 * distance dropdown.
 */
package com.selvedor.android.customer.homeFragmentPages.farmSelectPane;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonClasses.FarmDistance;

import java.util.List;

public class FarmSelectPaneDistanceAdapter extends ArrayAdapter<FarmDistance> {
    private int resourceId;
    private Context mContext;

    /**
     * Keeps the layout id and the context so that getView can inflate rows and look up the text
     * colour itself.
     */
    public FarmSelectPaneDistanceAdapter(Context context, int resource, List<FarmDistance> distanceList) {
        super(context, resource, distanceList);
        resourceId = resource;
        mContext = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Inflates a row only when no recycled one is offered. The layout's root must be a
        // TextView because it is cast directly below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(resourceId, parent, false);
        }
        FarmDistance distance = getItem(position);    // 得到当前项的实例
        // A null item leaves the row as it is, so a recycled row would keep its old text.
        if (distance != null) {
            ((TextView) convertView).setText(distance.getName());
            ((TextView) convertView).setTextColor(mContext.getResources().getColor(R.color.colorTextDark));
        }
        return convertView;
    }

}
