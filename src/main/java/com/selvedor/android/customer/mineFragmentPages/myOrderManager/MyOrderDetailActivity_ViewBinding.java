/*
 * Connects MyOrderDetailActivity's annotated view fields and its pay-button click to the inflated
 * layout, and later undoes that link. The constructor looks up each view by id inside source and
 * assigns it straight into the target's fields. unbind clears those fields and the button's
 * listener, so the views are no longer reachable through this object or the target.
 */
package com.selvedor.android.customer.mineFragmentPages.myOrderManager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvedor.android.customer.R;

public class MyOrderDetailActivity_ViewBinding<T extends MyOrderDetailActivity> implements Unbinder {
  /**
   * Set to null by unbind, which also marks that the bindings are gone.
   */
  protected T target;

  /**
   * Kept only so that unbind can detach the click listener installed below.
   */
  private View payButtonView;

  @UiThread
  public MyOrderDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type makes these lookups throw, and the quoted field
    // description is used in that error message.
    target.myOrderDetailFarmImage = Utils.findRequiredViewAsType(source, R.id.my_order_detail_farm_image, "field 'myOrderDetailFarmImage'", ImageView.class);
    target.myOrderDetailFarmName = Utils.findRequiredViewAsType(source, R.id.my_order_detail_farm_name, "field 'myOrderDetailFarmName'", TextView.class);
    target.myOrderDetailFarmArea = Utils.findRequiredViewAsType(source, R.id.my_order_detail_farm_area, "field 'myOrderDetailFarmArea'", TextView.class);
    // The pay button is fetched and then cast in two steps because the same view also receives the
    // click listener.
    view = Utils.findRequiredView(source, R.id.my_order_detail_pay_button, "field 'myOrderDetailPayButton' and method 'onViewClicked'");
    target.myOrderDetailPayButton = Utils.castView(view, R.id.my_order_detail_pay_button, "field 'myOrderDetailPayButton'", Button.class);
    payButtonView = view;
    // The debouncing listener ignores further clicks that arrive before the first one has been
    // handled, so a quick double tap opens the pay page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.myOrderDetailDescription = Utils.findRequiredViewAsType(source, R.id.my_order_detail_description, "field 'myOrderDetailDescription'", TextView.class);
    target.myOrderDetailCode = Utils.findRequiredViewAsType(source, R.id.my_order_detail_code, "field 'myOrderDetailCode'", TextView.class);
    target.myOrderDetailSubmitTime = Utils.findRequiredViewAsType(source, R.id.my_order_detail_submit_time, "field 'myOrderDetailSubmitTime'", TextView.class);
    target.myOrderDetailArriveTime = Utils.findRequiredViewAsType(source, R.id.my_order_detail_arrive_time, "field 'myOrderDetailArriveTime'", TextView.class);
    target.myOrderDetailPeople = Utils.findRequiredViewAsType(source, R.id.my_order_detail_people, "field 'myOrderDetailPeople'", TextView.class);
    target.myOrderDetailDeposit = Utils.findRequiredViewAsType(source, R.id.my_order_detail_deposit, "field 'myOrderDetailDeposit'", TextView.class);
    target.myOrderDetailType = Utils.findRequiredViewAsType(source, R.id.my_order_detail_type, "field 'myOrderDetailType'", TextView.class);
    target.myOrderDetailVillage = Utils.findRequiredViewAsType(source, R.id.my_order_detail_village, "field 'myOrderDetailVillage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myOrderDetailFarmImage = null;
    target.myOrderDetailFarmName = null;
    target.myOrderDetailFarmArea = null;
    target.myOrderDetailPayButton = null;
    target.myOrderDetailDescription = null;
    target.myOrderDetailCode = null;
    target.myOrderDetailSubmitTime = null;
    target.myOrderDetailArriveTime = null;
    target.myOrderDetailPeople = null;
    target.myOrderDetailDeposit = null;
    target.myOrderDetailType = null;
    target.myOrderDetailVillage = null;

    // Removing the listener releases the anonymous class that refers to the target.
    payButtonView.setOnClickListener(null);
    payButtonView = null;

    this.target = null;
  }
}
