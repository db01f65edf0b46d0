/*
 * Connects MyGroupOrderDetailActivity's annotated TextView fields to views. The constructor looks
 * up each id in the source view and assigns the result straight into the target's fields. unbind
 * later sets those fields and the held target back to null. The constructor must run on the UI
 * thread after the layout holding these ids is set, and unbind may run only once.
 */
package com.selvedor.android.customer.homeFragmentPages.groupOrder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvedor.android.customer.R;

public class MyGroupOrderDetailActivity_ViewBinding<T extends MyGroupOrderDetailActivity> implements Unbinder {
  /**
   * Holds the activity until unbind; a null value marks the bindings as already cleared.
   */
  protected T target;

  @UiThread
  public MyGroupOrderDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing from the
    // layout or is not a TextView. A layout change therefore fails at bind time rather than
    // leaving a null field.
    target.myGroupOrderDetailLinkman = Utils.findRequiredViewAsType(source, R.id.my_group_order_detail_linkman, "field 'myGroupOrderDetailLinkman'", TextView.class);
    target.myGroupOrderDetailContact = Utils.findRequiredViewAsType(source, R.id.my_group_order_detail_contact, "field 'myGroupOrderDetailContact'", TextView.class);
    target.myGroupOrderDetailVillage2 = Utils.findRequiredViewAsType(source, R.id.my_group_order_detail_village2, "field 'myGroupOrderDetailVillage2'", TextView.class);
    target.myGroupOrderDetailPeople = Utils.findRequiredViewAsType(source, R.id.my_group_order_detail_people, "field 'myGroupOrderDetailPeople'", TextView.class);
    target.myGroupOrderDetailDate = Utils.findRequiredViewAsType(source, R.id.my_group_order_detail_date, "field 'myGroupOrderDetailDate'", TextView.class);
    target.myGroupOrderDetailTime = Utils.findRequiredViewAsType(source, R.id.my_group_order_detail_time, "field 'myGroupOrderDetailTime'", TextView.class);
    target.myGroupOrderDetailRoom = Utils.findRequiredViewAsType(source, R.id.my_group_order_detail_room, "field 'myGroupOrderDetailRoom'", TextView.class);
    target.myGroupOrderDetailUse = Utils.findRequiredViewAsType(source, R.id.my_group_order_detail_use, "field 'myGroupOrderDetailUse'", TextView.class);
    target.myGroupOrderDetailFood = Utils.findRequiredViewAsType(source, R.id.my_group_order_detail_food, "field 'myGroupOrderDetailFood'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myGroupOrderDetailLinkman = null;
    target.myGroupOrderDetailContact = null;
    target.myGroupOrderDetailVillage2 = null;
    target.myGroupOrderDetailPeople = null;
    target.myGroupOrderDetailDate = null;
    target.myGroupOrderDetailTime = null;
    target.myGroupOrderDetailRoom = null;
    target.myGroupOrderDetailUse = null;
    target.myGroupOrderDetailFood = null;

    // Dropping the reference lets the activity be collected, and it also arms the check above.
    this.target = null;
  }
}
