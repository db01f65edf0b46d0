/*
 * Wires MyYearGroupOrderDetailActivity's seven annotated TextView fields. The constructor finds
 * each id in the source view and writes it into the target's fields, and unbind sets those fields
 * and the target back to null. Construction must run on the UI thread with the layout already set,
 * and unbind may be called only once.
 */
package com.selvedor.android.customer.homeFragmentPages.groupOrder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvedor.android.customer.R;

public class MyYearGroupOrderDetailActivity_ViewBinding<T extends MyYearGroupOrderDetailActivity> implements Unbinder {
  /**
   * Non-null while bound; unbind clears it, which makes a second unbind throw.
   */
  protected T target;

  @UiThread
  public MyYearGroupOrderDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or is not a TextView,
    // so every id here must exist in the layout.
    target.myYearGroupOrderDetailCompany = Utils.findRequiredViewAsType(source, R.id.my_year_group_order_detail_company, "field 'myYearGroupOrderDetailCompany'", TextView.class);
    target.myYearGroupOrderDetailAddress = Utils.findRequiredViewAsType(source, R.id.my_year_group_order_detail_address, "field 'myYearGroupOrderDetailAddress'", TextView.class);
    target.myYearGroupOrderDetailLinkman = Utils.findRequiredViewAsType(source, R.id.my_year_group_order_detail_linkman, "field 'myYearGroupOrderDetailLinkman'", TextView.class);
    target.myYearGroupOrderDetailContact = Utils.findRequiredViewAsType(source, R.id.my_year_group_order_detail_contact, "field 'myYearGroupOrderDetailContact'", TextView.class);
    target.myYearGroupOrderDetailPeople = Utils.findRequiredViewAsType(source, R.id.my_year_group_order_detail_people, "field 'myYearGroupOrderDetailPeople'", TextView.class);
    target.myYearGroupOrderDetailDate = Utils.findRequiredViewAsType(source, R.id.my_year_group_order_detail_date, "field 'myYearGroupOrderDetailDate'", TextView.class);
    target.myYearGroupOrderDetailTime = Utils.findRequiredViewAsType(source, R.id.my_year_group_order_detail_time, "field 'myYearGroupOrderDetailTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myYearGroupOrderDetailCompany = null;
    target.myYearGroupOrderDetailAddress = null;
    target.myYearGroupOrderDetailLinkman = null;
    target.myYearGroupOrderDetailContact = null;
    target.myYearGroupOrderDetailPeople = null;
    target.myYearGroupOrderDetailDate = null;
    target.myYearGroupOrderDetailTime = null;

    // Releasing the reference lets the activity be collected once it is destroyed.
    this.target = null;
  }
}
