/*
 * Binds YearGroupOrderFragment's annotated fields to views in its inflated layout and sends clicks
 * on the address, date and submit views to onViewClicked. The constructor looks up each id with
 * Utils, which fails with the given field description if a view is missing or has the wrong type.
 * The three clickable views are kept so that unbind can detach their listeners. unbind then clears
 * every bound field, and calling it a second time throws.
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

/**
 * yearGroupOrderFragment ViewBinding
 */

public class YearGroupOrderFragment_ViewBinding<T extends YearGroupOrderFragment> implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the bindings as already cleared.
     */
    protected T target;

    /**
     * These are the views that carry click listeners, kept only so unbind can remove them.
     */
    private View view2131231371;
    private View view2131231374;
    private View view2131231377;

    @UiThread
    public YearGroupOrderFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.yearGroupOrderCompanyName = Utils.findRequiredViewAsType(source, R.id.year_group_order_company_name, "field 'yearGroupOrderCompanyName'", EditText.class);
        // The view is fetched once and used both for the field, after castView checks its type,
        // and for the click listener.
        View view = Utils.findRequiredView(source, R.id.year_group_order_company_address, "field 'yearGroupOrderCompanyAddress' and method 'onViewClicked'");
        target.yearGroupOrderCompanyAddress = Utils.castView(view, R.id.year_group_order_company_address, "field 'yearGroupOrderCompanyAddress'", EditText.class);
        view2131231371 = view;
        // DebouncingOnClickListener ignores further clicks until a posted reset runs on the main
        // thread, so a quick double tap calls onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.yearGroupOrderFragmentLinkman = Utils.findRequiredViewAsType(source, R.id.year_group_order_fragment_linkman, "field 'yearGroupOrderFragmentLinkman'", EditText.class);
        target.yearGroupOrderFragmentContact = Utils.findRequiredViewAsType(source, R.id.year_group_order_fragment_contact, "field 'yearGroupOrderFragmentContact'", EditText.class);
        view = Utils.findRequiredView(source, R.id.year_group_order_fragment_date, "field 'yearGroupOrderFragmentDate' and method 'onViewClicked'");
        target.yearGroupOrderFragmentDate = Utils.castView(view, R.id.year_group_order_fragment_date, "field 'yearGroupOrderFragmentDate'", TextView.class);
        view2131231374 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The fragment later reads this group's children as RadioButtons, but the type is checked
        // here only for the group.
        target.yearGroupOrderFragmentTime = Utils.findRequiredViewAsType(source, R.id.year_group_order_fragment_time, "field 'yearGroupOrderFragmentTime'", RadioGroup.class);
        target.yearGroupOrderFragmentUseRadioContainer = Utils.findRequiredViewAsType(source, R.id.year_group_order_fragment_use_radio_container, "field 'yearGroupOrderFragmentUseRadioContainer'", RadioContainer.class);
        target.yearGroupOrderFragmentPeopleRadioContainer = Utils.findRequiredViewAsType(source, R.id.year_group_order_fragment_people_radio_container, "field 'yearGroupOrderFragmentPeopleRadioContainer'", RadioContainer.class);
        view = Utils.findRequiredView(source, R.id.year_group_order_fragment_submit, "field 'yearGroupOrderFragmentSubmit' and method 'onViewClicked'");
        target.yearGroupOrderFragmentSubmit = Utils.castView(view, R.id.year_group_order_fragment_submit, "field 'yearGroupOrderFragmentSubmit'", Button.class);
        view2131231377 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.yearGroupOrderMark = Utils.findRequiredViewAsType(source, R.id.year_group_order_mark, "field 'yearGroupOrderMark'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing the fields lets the fragment let go of its views after onDestroyView.
        target.yearGroupOrderCompanyName = null;
        target.yearGroupOrderCompanyAddress = null;
        target.yearGroupOrderFragmentLinkman = null;
        target.yearGroupOrderFragmentContact = null;
        target.yearGroupOrderFragmentDate = null;
        target.yearGroupOrderFragmentTime = null;
        target.yearGroupOrderFragmentUseRadioContainer = null;
        target.yearGroupOrderFragmentPeopleRadioContainer = null;
        target.yearGroupOrderFragmentSubmit = null;
        target.yearGroupOrderMark = null;

        // Removing the listeners stops the views from keeping this binding, and through it the
        // fragment, reachable.
        view2131231371.setOnClickListener(null);
        view2131231371 = null;
        view2131231374.setOnClickListener(null);
        view2131231374 = null;
        view2131231377.setOnClickListener(null);
        view2131231377 = null;

        this.target = null;
    }
}
