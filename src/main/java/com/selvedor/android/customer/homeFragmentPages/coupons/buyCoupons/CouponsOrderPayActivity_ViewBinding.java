/*
 * Connects CouponsOrderPayActivity's annotated fields to views inside source and sends pay-button
 * clicks to onViewClicked. The constructor looks up each id through Utils and fails if a view is
 * missing or has the wrong type. It keeps the pay button in a field so that unbind can detach its
 * listener. unbind nulls all six view fields and the target, and it can run only once.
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

public class CouponsOrderPayActivity_ViewBinding<T extends CouponsOrderPayActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the pay button so that unbind can remove its click listener after target's fields are
   * nulled.
   */
  private View view2131230822;

  @UiThread
  public CouponsOrderPayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.couponsOrderPayDescription = Utils.findRequiredViewAsType(source, R.id.coupons_order_pay_description, "field 'couponsOrderPayDescription'", TextView.class);
    target.couponsOrderPayCode = Utils.findRequiredViewAsType(source, R.id.coupons_order_pay_code, "field 'couponsOrderPayCode'", TextView.class);
    target.couponsOrderPayTime = Utils.findRequiredViewAsType(source, R.id.coupons_order_pay_time, "field 'couponsOrderPayTime'", TextView.class);
    target.couponsOrderPayMoney = Utils.findRequiredViewAsType(source, R.id.coupons_order_pay_money, "field 'couponsOrderPayMoney'", TextView.class);
    target.couponsOrderRealMoney = Utils.findRequiredViewAsType(source, R.id.coupons_order_real_money, "field 'couponsOrderRealMoney'", TextView.class);
    // The lookup message names both the field and the click method that depend on this id.
    view = Utils.findRequiredView(source, R.id.coupons_order_pay_now_button, "field 'couponsOrderPayNowButton' and method 'onViewClicked'");
    target.couponsOrderPayNowButton = Utils.castView(view, R.id.coupons_order_pay_now_button, "field 'couponsOrderPayNowButton'", Button.class);
    view2131230822 = view;
    // Debouncing filters rapid repeat taps, which keeps a burst of taps from starting several
    // payments.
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
    // A null target means bindings were already released, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.couponsOrderPayDescription = null;
    target.couponsOrderPayCode = null;
    target.couponsOrderPayTime = null;
    target.couponsOrderPayMoney = null;
    target.couponsOrderRealMoney = null;
    target.couponsOrderPayNowButton = null;

    // Without this the button would keep calling onViewClicked on a target whose fields are null.
    view2131230822.setOnClickListener(null);
    view2131230822 = null;
  }
}
