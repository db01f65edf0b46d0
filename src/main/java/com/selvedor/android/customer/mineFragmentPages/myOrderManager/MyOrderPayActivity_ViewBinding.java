/*
 * Connects MyOrderPayActivity's view fields to the views in its layout and sends clicks on the
 * coupon row and on the pay button to onViewClicked. The constructor requires every view to exist
 * with the expected type, so it must run after the layout has been set. unbind() undoes all of
 * this and may be called only once.
 */
package com.selvedor.android.customer.mineFragmentPages.myOrderManager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvedor.android.customer.R;

public class MyOrderPayActivity_ViewBinding<T extends MyOrderPayActivity> implements Unbinder {
    /**
     * The activity that receives the views; unbind sets it to null, which is how a second call is
     * detected.
     */
    protected T target;

    /**
     * The two clickable views are kept so that unbind can detach their listeners.
     */
    private View view2131231184;
    private View view2131231183;

    @UiThread
    public MyOrderPayActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.myOrderPayFarmName = Utils.findRequiredViewAsType(source, R.id.my_order_pay_farm_name, "field 'myOrderPayFarmName'", TextView.class);
        target.myOrderPayTotalMoney = Utils.findRequiredViewAsType(source, R.id.my_order_pay_total_money, "field 'myOrderPayTotalMoney'", EditText.class);
        view = Utils.findRequiredView(source, R.id.my_order_pay_coupons, "field 'myOrderPayCoupons' and method 'onViewClicked'");
        target.myOrderPayCoupons = Utils.castView(view, R.id.my_order_pay_coupons, "field 'myOrderPayCoupons'", RelativeLayout.class);
        view2131231184 = view;
        // DebouncingOnClickListener ignores a click that arrives too soon after another, so
        // near-simultaneous taps produce one onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.myOrderPayDeposit = Utils.findRequiredViewAsType(source, R.id.my_order_pay_deposit, "field 'myOrderPayDeposit'", TextView.class);
        view = Utils.findRequiredView(source, R.id.my_order_pay_button, "field 'myOrderPayButton' and method 'onViewClicked'");
        target.myOrderPayButton = Utils.castView(view, R.id.my_order_pay_button, "field 'myOrderPayButton'", Button.class);
        view2131231183 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.myOrderPayCouponsCode = Utils.findRequiredViewAsType(source, R.id.my_order_pay_coupons_code, "field 'myOrderPayCouponsCode'", TextView.class);
        target.myOrderPayCouponsInfoText = Utils.findRequiredViewAsType(source, R.id.my_order_pay_coupons_info_text, "field 'myOrderPayCouponsInfoText'", TextView.class);
        target.myOrderPayCouponsInfo = Utils.findRequiredViewAsType(source, R.id.my_order_pay_coupons_info, "field 'myOrderPayCouponsInfo'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call throws instead of silently clearing bindings that are already gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.myOrderPayFarmName = null;
        target.myOrderPayTotalMoney = null;
        target.myOrderPayCoupons = null;
        target.myOrderPayDeposit = null;
        target.myOrderPayButton = null;
        target.myOrderPayCouponsCode = null;
        target.myOrderPayCouponsInfoText = null;
        target.myOrderPayCouponsInfo = null;

        // Listeners are removed before the references are dropped, so these views no longer hold
        // the activity through the anonymous listeners.
        view2131231184.setOnClickListener(null);
        view2131231184 = null;
        view2131231183.setOnClickListener(null);
        view2131231183 = null;

        this.target = null;
    }
}
