/*
 * Connects FarmOrderActivity's annotated fields to views found under a source view and routes
 * clicks on the address, date and submit views to its onViewClicked. The constructor fills each
 * field with a required lookup, so a layout missing any id fails at bind time. The constructor
 * also keeps the three clickable views so unbind can detach their listeners. unbind clears the
 * fields and listeners and may be called only once.
 */
package com.selvedor.android.customer.homeFragmentPages.farmOrder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvedor.android.customer.R;
import com.selvedor.android.customer.commonUis.RadioContainer;

public class FarmOrderActivity_ViewBinding<T extends FarmOrderActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove this view's click listener. The same holds for the next two
   * fields.
   */
  private View view2131230895;

  private View view2131230897;

  private View view2131230903;

  @UiThread
  public FarmOrderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.farmOrderLinkman = Utils.findRequiredViewAsType(source, R.id.farm_order_linkman, "field 'farmOrderLinkman'", EditText.class);
    target.farmOrderContact = Utils.findRequiredViewAsType(source, R.id.farm_order_contact, "field 'farmOrderContact'", EditText.class);
    // One lookup serves both the field and the click handler. The view is then cast to EditText
    // and wired to onViewClicked.
    view = Utils.findRequiredView(source, R.id.farm_order_address, "field 'farmOrderAddress' and method 'onViewClicked'");
    target.farmOrderAddress = Utils.castView(view, R.id.farm_order_address, "field 'farmOrderAddress'", EditText.class);
    view2131230895 = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.farmOrderPeopleRadioContainer = Utils.findRequiredViewAsType(source, R.id.farm_order_people_radio_container, "field 'farmOrderPeopleRadioContainer'", RadioContainer.class);
    view = Utils.findRequiredView(source, R.id.farm_order_date, "field 'farmOrderDate' and method 'onViewClicked'");
    target.farmOrderDate = Utils.castView(view, R.id.farm_order_date, "field 'farmOrderDate'", TextView.class);
    view2131230897 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.farmOrderTime = Utils.findRequiredViewAsType(source, R.id.farm_order_time, "field 'farmOrderTime'", RadioGroup.class);
    target.farmOrderHouseType = Utils.findRequiredViewAsType(source, R.id.farm_order_house_type, "field 'farmOrderHouseType'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.farm_order_submit, "field 'farmOrderSubmit' and method 'onViewClicked'");
    target.farmOrderSubmit = Utils.castView(view, R.id.farm_order_submit, "field 'farmOrderSubmit'", Button.class);
    view2131230903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.farmOrderDeposit = Utils.findRequiredViewAsType(source, R.id.farm_order_deposit, "field 'farmOrderDeposit'", TextView.class);
    target.farmOrderMark = Utils.findRequiredViewAsType(source, R.id.farm_order_mark, "field 'farmOrderMark'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.farmOrderLinkman = null;
    target.farmOrderContact = null;
    target.farmOrderAddress = null;
    target.farmOrderPeopleRadioContainer = null;
    target.farmOrderDate = null;
    target.farmOrderTime = null;
    target.farmOrderHouseType = null;
    target.farmOrderSubmit = null;
    target.farmOrderDeposit = null;
    target.farmOrderMark = null;

    // Removing the listeners drops the views' references back to the activity through the
    // anonymous click handlers.
    view2131230895.setOnClickListener(null);
    view2131230895 = null;
    view2131230897.setOnClickListener(null);
    view2131230897 = null;
    view2131230903.setOnClickListener(null);
    view2131230903 = null;

    this.target = null;
  }
}
