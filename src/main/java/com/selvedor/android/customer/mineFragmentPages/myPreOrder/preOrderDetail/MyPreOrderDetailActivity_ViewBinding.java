/*
 * Connects MyPreOrderDetailActivity's annotated fields to views found in the given source view,
 * and sends clicks on the pay button to onViewClicked. The constructor does every lookup at once,
 * and ButterKnife's Utils throws a message naming the field when an id is missing or the view has
 * the wrong type. unbind reverses the work by nulling every field and removing the pay button's
 * listener. It may run only once.
 */
package com.selvedor.android.customer.mineFragmentPages.myPreOrder.preOrderDetail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvedor.android.customer.R;

public class MyPreOrderDetailActivity_ViewBinding<T extends MyPreOrderDetailActivity> implements Unbinder {
    /**
     * Holds the activity until unbind. A null value marks bindings that have already been cleared.
     */
    protected T target;

    /**
     * Keeps the pay button so unbind can remove the click listener set on it here.
     */
    private View view2131231243;

    @UiThread
    public MyPreOrderDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.preOrderDetailFarmName = Utils.findRequiredViewAsType(source, R.id.pre_order_detail_farm_name, "field 'preOrderDetailFarmName'", TextView.class);
        target.preOrderDetailFarmAddress = Utils.findRequiredViewAsType(source, R.id.pre_order_detail_farm_address, "field 'preOrderDetailFarmAddress'", TextView.class);
        target.preOrderDetailFarmVillage = Utils.findRequiredViewAsType(source, R.id.pre_order_detail_farm_village, "field 'preOrderDetailFarmVillage'", TextView.class);
        target.preOrderDetailDescription = Utils.findRequiredViewAsType(source, R.id.pre_order_detail_description, "field 'preOrderDetailDescription'", TextView.class);
        target.preOrderDetailCode = Utils.findRequiredViewAsType(source, R.id.pre_order_detail_code, "field 'preOrderDetailCode'", TextView.class);
        target.preOrderDetailSubTime = Utils.findRequiredViewAsType(source, R.id.pre_order_detail_sub_time, "field 'preOrderDetailSubTime'", TextView.class);
        target.preOrderDetailTime = Utils.findRequiredViewAsType(source, R.id.pre_order_detail_time, "field 'preOrderDetailTime'", TextView.class);
        target.preOrderDetailPeople = Utils.findRequiredViewAsType(source, R.id.pre_order_detail_people, "field 'preOrderDetailPeople'", TextView.class);
        target.preOrderDetailHouseType = Utils.findRequiredViewAsType(source, R.id.pre_order_detail_house_type, "field 'preOrderDetailHouseType'", TextView.class);
        target.preOrderDetailDeposit = Utils.findRequiredViewAsType(source, R.id.pre_order_detail_deposit, "field 'preOrderDetailDeposit'", TextView.class);
        target.preOrderDetailToPay = Utils.findRequiredViewAsType(source, R.id.pre_order_detail_to_pay, "field 'preOrderDetailToPay'", TextView.class);
        // The pay button is looked up and cast in two steps because the same view is both a field
        // and a click source. The description names both, so a missing id reports the field and
        // the method together.
        view = Utils.findRequiredView(source, R.id.pre_order_detail_pay_now, "field 'preOrderDetailPayNow' and method 'onViewClicked'");
        target.preOrderDetailPayNow = Utils.castView(view, R.id.pre_order_detail_pay_now, "field 'preOrderDetailPayNow'", Button.class);
        view2131231243 = view;
        // ButterKnife's debouncing listener filters rapid repeated clicks, so a quick double tap
        // does not call onViewClicked twice at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.preOrderDetailNonPay = Utils.findRequiredViewAsType(source, R.id.pre_order_detail_non_pay, "field 'preOrderDetailNonPay'", LinearLayout.class);
        target.preOrderDetailMainImage = Utils.findRequiredViewAsType(source, R.id.pre_order_detail_main_image, "field 'preOrderDetailMainImage'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind call throws here because the first call left target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.preOrderDetailFarmName = null;
        target.preOrderDetailFarmAddress = null;
        target.preOrderDetailFarmVillage = null;
        target.preOrderDetailDescription = null;
        target.preOrderDetailCode = null;
        target.preOrderDetailSubTime = null;
        target.preOrderDetailTime = null;
        target.preOrderDetailPeople = null;
        target.preOrderDetailHouseType = null;
        target.preOrderDetailDeposit = null;
        target.preOrderDetailToPay = null;
        target.preOrderDetailPayNow = null;
        target.preOrderDetailNonPay = null;
        target.preOrderDetailMainImage = null;

        // Removing the listener drops the anonymous listener's reference to target, so the button
        // no longer keeps the activity reachable.
        view2131231243.setOnClickListener(null);
        view2131231243 = null;

        // Clearing target marks the bindings as cleared for the check at the top of this method.
        this.target = null;
    }
}
