/*
 * Draws each FarmRank as one line of text with its name in the dark text colour. The constructor
 * is package-private, so only code in this package, such as FarmSelectPaneWithXML's rank dropdown,
 * can build it.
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
import com.selvedor.android.customer.commonClasses.FarmRank;

import java.util.List;

public class FarmSelectPaneTypeAdapter extends ArrayAdapter<FarmRank> {
    private int resourceId;
    private Context mContext;

    /**
     * The resource id is kept for inflation in getView, and the context is kept for resolving the
     * colour.
     */
    FarmSelectPaneTypeAdapter(Context context, int resource, List<FarmRank> rankList) {
        super(context, resource, rankList);
        resourceId = resource;
        mContext = context;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Inflates through getContext(), which is the same context passed in. The row root is cast
        // to TextView, so the layout must be a single TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        }
        FarmRank farmRank = getItem(position);    // 得到当前项的实例
        // A null item skips the update, leaving a recycled row's earlier text in place.
        if (farmRank != null) {
            ((TextView) convertView).setText(farmRank.getName());
            ((TextView) convertView).setTextColor(mContext.getResources().getColor(R.color.colorTextDark));
        }
        return convertView;
    }

}
