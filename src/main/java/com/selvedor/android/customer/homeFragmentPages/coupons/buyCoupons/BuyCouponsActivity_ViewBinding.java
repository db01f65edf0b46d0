/*
 * Connects BuyCouponsActivity's annotated fields to views inside source and sends submit-button
 * clicks to onViewClicked. The constructor looks up each id through Utils and fails if a view is
 * missing or has the wrong type. It keeps the button in a field so that unbind can later detach
 * the click listener. unbind clears every field and works once.
 */
package com.selvedor.android.customer.homeFragmentPages.coupons.buyCoupons;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvedor.android.customer.R;

public class BuyCouponsActivity_ViewBinding<T extends BuyCouponsActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the submit button so that unbind can remove its click listener after target's fields are
   * nulled.
   */
  private View view2131230795;

  @UiThread
  public BuyCouponsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.buyCouponsNameText = Utils.findRequiredViewAsType(source, R.id.buy_coupons_name_text, "field 'buyCouponsNameText'", TextView.class);
    target.buyCouponsTypeText = Utils.findRequiredViewAsType(source, R.id.buy_coupons_type_text, "field 'buyCouponsTypeText'", TextView.class);
    target.buyCouponsTimeText = Utils.findRequiredViewAsType(source, R.id.buy_coupons_time_text, "field 'buyCouponsTimeText'", TextView.class);
    target.buyCouponsPriceText = Utils.findRequiredViewAsType(source, R.id.buy_coupons_price_text, "field 'buyCouponsPriceText'", TextView.class);
    // The description string names both the field and the method, and it only appears in the error
    // raised when the id is not found.
    view = Utils.findRequiredView(source, R.id.buy_coupons_submit_button, "field 'buyCouponsSubmitButton' and method 'onViewClicked'");
    target.buyCouponsSubmitButton = Utils.castView(view, R.id.buy_coupons_submit_button, "field 'buyCouponsSubmitButton'", Button.class);
    view2131230795 = view;
    // The debouncing listener filters rapid repeat taps before doClick reaches the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target marks bindings already released, so a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buyCouponsNameText = null;
    target.buyCouponsTypeText = null;
    target.buyCouponsTimeText = null;
    target.buyCouponsPriceText = null;
    target.buyCouponsSubmitButton = null;

    // Removing the listener stops later clicks from calling into an activity whose view fields are
    // now null.
    view2131230795.setOnClickListener(null);
    view2131230795 = null;
  }
}
