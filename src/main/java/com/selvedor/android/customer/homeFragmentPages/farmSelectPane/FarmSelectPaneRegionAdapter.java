/*
 * Draws each District as one line of text showing its name in the dark text colour.
 * FarmSelectPaneWithXML uses it for the region dropdown, whose first entry is a title District
 * added there.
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
import com.selvedor.android.customer.commonClasses.District;

import java.util.List;

public class FarmSelectPaneRegionAdapter extends ArrayAdapter<District> {
    private int resourceId;
    private Context mContext;

    /**
     * Stores the layout id and the context used by getView for inflating rows and resolving the
     * colour resource.
     */
    public FarmSelectPaneRegionAdapter(Context context, int resource, List<District> districtList) {
        super(context, resource, districtList);
        resourceId = resource;
        mContext = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Reuses convertView when the list offers one. The inflated root is cast straight to
        // TextView, so the layout must be a bare TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(resourceId, parent, false);
        }
        District district = getItem(position);    // 得到当前项的实例
        // When the item is null, the row keeps whatever text it already had.
        if (district != null) {
            ((TextView) convertView).setText(district.getName());
            ((TextView) convertView).setTextColor(mContext.getResources().getColor(R.color.colorTextDark));
        }
        return convertView;
    }

}
