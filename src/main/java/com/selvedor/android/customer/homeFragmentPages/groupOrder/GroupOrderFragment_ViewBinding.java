/*
 * Binds GroupOrderFragment's views: the constructor finds each annotated id in the inflated view,
 * casts it to the field's type and assigns it to the target, and wires three of the views to
 * target.onViewClicked through debouncing listeners. unbind reverses this by nulling the fields,
 * detaching those listeners and dropping the target; a second call throws. ButterKnife.bind in
 * onCreateView creates it, and the fragment calls unbind in onDestroyView.
 */
package com.selvedor.android.customer.homeFragmentPages.groupOrder;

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

public class GroupOrderFragment_ViewBinding<T extends GroupOrderFragment> implements Unbinder {
  /**
   * Null after unbind; the guard in unbind uses this to detect a repeated call.
   */
  protected T target;

  /**
   * Kept so unbind can detach the address view's click listener.
   */
  private View view2131230943;

  /**
   * Kept so unbind can detach the date view's click listener.
   */
  private View view2131230945;

  /**
   * Kept so unbind can detach the submit button's click listener.
   */
  private View view2131230950;

  @UiThread
  public GroupOrderFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // mismatch fails here instead of later in the fragment.
    target.groupOrderFragmentLinkman = Utils.findRequiredViewAsType(source, R.id.group_order_fragment_linkman, "field 'groupOrderFragmentLinkman'", EditText.class);
    target.groupOrderFragmentContact = Utils.findRequiredViewAsType(source, R.id.group_order_fragment_contact, "field 'groupOrderFragmentContact'", EditText.class);
    // A view that has both a field and a click method is looked up once, cast for the field, and
    // reused for the listener.
    view = Utils.findRequiredView(source, R.id.group_order_fragment_address, "field 'groupOrderFragmentAddress' and method 'onViewClicked'");
    target.groupOrderFragmentAddress = Utils.castView(view, R.id.group_order_fragment_address, "field 'groupOrderFragmentAddress'", EditText.class);
    view2131230943 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so onViewClicked can switch on its id.
        target.onViewClicked(p0);
      }
    });
    target.groupOrderFragmentVillage = Utils.findRequiredViewAsType(source, R.id.group_order_fragment_village, "field 'groupOrderFragmentVillage'", EditText.class);
    target.groupOrderFragmentPeopleRadioContainer = Utils.findRequiredViewAsType(source, R.id.group_order_fragment_people_radio_container, "field 'groupOrderFragmentPeopleRadioContainer'", RadioContainer.class);
    view = Utils.findRequiredView(source, R.id.group_order_fragment_date, "field 'groupOrderFragmentDate' and method 'onViewClicked'");
    target.groupOrderFragmentDate = Utils.castView(view, R.id.group_order_fragment_date, "field 'groupOrderFragmentDate'", TextView.class);
    view2131230945 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.groupOrderFragmentTime = Utils.findRequiredViewAsType(source, R.id.group_order_fragment_time, "field 'groupOrderFragmentTime'", RadioGroup.class);
    target.groupOrderFragmentHouseType = Utils.findRequiredViewAsType(source, R.id.group_order_fragment_house_type, "field 'groupOrderFragmentHouseType'", RadioGroup.class);
    target.groupOrderFragmentUseRadioContainer = Utils.findRequiredViewAsType(source, R.id.group_order_fragment_use_radio_container, "field 'groupOrderFragmentUseRadioContainer'", RadioContainer.class);
    target.groupOrderFragmentFoodRadioContainer = Utils.findRequiredViewAsType(source, R.id.group_order_fragment_food_radio_container, "field 'groupOrderFragmentFoodRadioContainer'", RadioContainer.class);
    view = Utils.findRequiredView(source, R.id.group_order_fragment_submit, "field 'groupOrderFragmentSubmit' and method 'onViewClicked'");
    target.groupOrderFragmentSubmit = Utils.castView(view, R.id.group_order_fragment_submit, "field 'groupOrderFragmentSubmit'", Button.class);
    view2131230950 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here before the listener fields below, which are already null, can be
    // used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.groupOrderFragmentLinkman = null;
    target.groupOrderFragmentContact = null;
    target.groupOrderFragmentAddress = null;
    target.groupOrderFragmentVillage = null;
    target.groupOrderFragmentPeopleRadioContainer = null;
    target.groupOrderFragmentDate = null;
    target.groupOrderFragmentTime = null;
    target.groupOrderFragmentHouseType = null;
    target.groupOrderFragmentUseRadioContainer = null;
    target.groupOrderFragmentFoodRadioContainer = null;
    target.groupOrderFragmentSubmit = null;

    // The anonymous listeners capture target, so removing them stops the views from holding the
    // fragment.
    view2131230943.setOnClickListener(null);
    view2131230943 = null;
    view2131230945.setOnClickListener(null);
    view2131230945 = null;
    view2131230950.setOnClickListener(null);
    view2131230950 = null;

    this.target = null;
  }
}
