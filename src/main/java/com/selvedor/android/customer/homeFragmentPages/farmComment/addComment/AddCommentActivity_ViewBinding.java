/*
 * Connects AddCommentActivity's view fields to the views of its layout and routes submit clicks to
 * onViewClicked. The constructor looks up each id in source, where Utils fails if a view is absent
 * or has the wrong type, and stores it in the matching target field. Only the submit button gets a
 * listener, and its view is kept in addCommentSubmitView so unbind can detach that listener.
 * unbind nulls every field it set and then target, so a second call throws.
 */
package com.selvedor.android.customer.homeFragmentPages.farmComment.addComment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvedor.android.customer.R;

public class AddCommentActivity_ViewBinding<T extends AddCommentActivity> implements Unbinder {
    /**
     * Null only after unbind has run, which is how unbind detects a repeated call.
     */
    protected T target;

    /**
     * Kept separately because the button is the only view that carries a listener to remove later.
     */
    private View addCommentSubmitView;

    @UiThread
    public AddCommentActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.addCommentUserName = Utils.findRequiredViewAsType(source, R.id.add_comment_user_name, "field 'addCommentUserName'", TextView.class);
        target.addCommentConsumption = Utils.findRequiredViewAsType(source, R.id.add_comment_consumption, "field 'addCommentConsumption'", EditText.class);
        target.addCommentStarListGeneral = Utils.findRequiredViewAsType(source, R.id.add_comment_star_list_general, "field 'addCommentStarListGeneral'", StarListChooseItem.class);
        target.addCommentStarListFlavor = Utils.findRequiredViewAsType(source, R.id.add_comment_star_list_flavor, "field 'addCommentStarListFlavor'", StarListChooseItem.class);
        target.addCommentStarListEnvironment = Utils.findRequiredViewAsType(source, R.id.add_comment_star_list_environment, "field 'addCommentStarListEnvironment'", StarListChooseItem.class);
        target.addCommentStarListService = Utils.findRequiredViewAsType(source, R.id.add_comment_star_list_service, "field 'addCommentStarListService'", StarListChooseItem.class);
        target.addCommentOtherTitle0 = Utils.findRequiredViewAsType(source, R.id.add_comment_other_title0, "field 'addCommentOtherTitle0'", TextView.class);
        target.addCommentOtherItem00 = Utils.findRequiredViewAsType(source, R.id.add_comment_other_item00, "field 'addCommentOtherItem00'", CheckBox.class);
        target.addCommentOtherItem01 = Utils.findRequiredViewAsType(source, R.id.add_comment_other_item01, "field 'addCommentOtherItem01'", CheckBox.class);
        target.addCommentOtherItem02 = Utils.findRequiredViewAsType(source, R.id.add_comment_other_item02, "field 'addCommentOtherItem02'", CheckBox.class);
        target.addCommentOtherItem03 = Utils.findRequiredViewAsType(source, R.id.add_comment_other_item03, "field 'addCommentOtherItem03'", CheckBox.class);
        target.addCommentOtherTitle1 = Utils.findRequiredViewAsType(source, R.id.add_comment_other_title1, "field 'addCommentOtherTitle1'", TextView.class);
        target.addCommentOtherItem10 = Utils.findRequiredViewAsType(source, R.id.add_comment_other_item10, "field 'addCommentOtherItem10'", CheckBox.class);
        target.addCommentOtherItem11 = Utils.findRequiredViewAsType(source, R.id.add_comment_other_item11, "field 'addCommentOtherItem11'", CheckBox.class);
        target.addCommentOtherItem12 = Utils.findRequiredViewAsType(source, R.id.add_comment_other_item12, "field 'addCommentOtherItem12'", CheckBox.class);
        target.addCommentOtherItem13 = Utils.findRequiredViewAsType(source, R.id.add_comment_other_item13, "field 'addCommentOtherItem13'", CheckBox.class);
        target.addCommentImageRecyclerView = Utils.findRequiredViewAsType(source, R.id.add_comment_image_recycler_view, "field 'addCommentImageRecyclerView'", RecyclerView.class);
        // Uses findRequiredView and then castView, not findRequiredViewAsType, because the raw
        // view is also needed for the listener and for unbind.
        view = Utils.findRequiredView(source, R.id.add_comment_submit, "field 'addCommentSubmit' and method 'onViewClicked'");
        target.addCommentSubmit = Utils.castView(view, R.id.add_comment_submit, "field 'addCommentSubmit'", Button.class);
        addCommentSubmitView = view;
        // ButterKnife's DebouncingOnClickListener ignores a click that arrives before its reset
        // after the previous click has run, which guards onViewClicked against rapid repeated
        // taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
        target.addCommentDescription = Utils.findRequiredViewAsType(source, R.id.add_comment_description, "field 'addCommentDescription'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Fails fast so the bindings cannot be cleared twice or used after clearing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.addCommentUserName = null;
        target.addCommentConsumption = null;
        target.addCommentStarListGeneral = null;
        target.addCommentStarListFlavor = null;
        target.addCommentStarListEnvironment = null;
        target.addCommentStarListService = null;
        target.addCommentOtherTitle0 = null;
        target.addCommentOtherItem00 = null;
        target.addCommentOtherItem01 = null;
        target.addCommentOtherItem02 = null;
        target.addCommentOtherItem03 = null;
        target.addCommentOtherTitle1 = null;
        target.addCommentOtherItem10 = null;
        target.addCommentOtherItem11 = null;
        target.addCommentOtherItem12 = null;
        target.addCommentOtherItem13 = null;
        target.addCommentImageRecyclerView = null;
        target.addCommentSubmit = null;
        target.addCommentDescription = null;

        // Removing the listener releases the anonymous class that holds a reference to target.
        addCommentSubmitView.setOnClickListener(null);
        addCommentSubmitView = null;

        this.target = null;
    }
}
