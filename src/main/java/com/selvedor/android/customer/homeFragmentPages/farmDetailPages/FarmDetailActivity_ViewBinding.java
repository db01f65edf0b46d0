/*
 * Wires the farm detail screen's views to fields of the target activity and routes taps on six of
 * them to its onViewClicked method. The constructor finds each view by id in the source view,
 * casts it to the field's type and assigns it. For each clickable view it also keeps its own
 * reference so the listener can be removed later. unbind reverses all of this: it nulls every
 * target field, detaches the six listeners, drops its own references and clears target, so it can
 * succeed only once per binding.
 */
package com.selvedor.android.customer.homeFragmentPages.farmDetailPages;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvedor.android.customer.R;

public class FarmDetailActivity_ViewBinding<T extends FarmDetailActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind. A null value marks a binding that has
   * already been released.
   */
  protected T target;

  /**
   * This field and the five below are read only by unbind, which uses them to remove each click
   * listener after the target's own fields have been nulled.
   */
  private View mobileClickView;

  private View moreProductsClickView;

  private View shareClickView;

  private View collectionClickView;

  private View preorderClickView;

  private View commentClickView;

  /**
   * Must run on the UI thread after the source view holds the farm detail layout. A missing id
   * makes the lookup helpers throw, and the quoted description names the field or method involved
   * in that error.
   */
  @UiThread
  public FarmDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view, so one lookup both fills the typed field and receives the
    // listener.
    View view;
    target.farmDetailMainImage = Utils.findRequiredViewAsType(source, R.id.farm_detail_main_image, "field 'farmDetailMainImage'", ImageView.class);
    target.farmDetailName = Utils.findRequiredViewAsType(source, R.id.farm_detail_name, "field 'farmDetailName'", TextView.class);
    target.farmDetailType = Utils.findRequiredViewAsType(source, R.id.farm_detail_type, "field 'farmDetailType'", TextView.class);
    target.farmDetailAddress = Utils.findRequiredViewAsType(source, R.id.farm_detail_address, "field 'farmDetailAddress'", TextView.class);
    target.farmDetailVillage = Utils.findRequiredViewAsType(source, R.id.farm_detail_village, "field 'farmDetailVillage'", TextView.class);
    // The mobile icon is both a field and a click target, so it is found untyped first and then
    // cast to ImageView for the field.
    view = Utils.findRequiredView(source, R.id.farm_detail_mobile, "field 'farmDetailMobile' and method 'onViewClicked'");
    target.farmDetailMobile = Utils.castView(view, R.id.farm_detail_mobile, "field 'farmDetailMobile'", ImageView.class);
    mobileClickView = view;
    // The debouncing listener ignores repeated taps that arrive in quick succession. All six click
    // targets call the same onViewClicked, which must tell them apart by the id of v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.farmDetailBusinessTimeMonth = Utils.findRequiredViewAsType(source, R.id.farm_detail_business_time_month, "field 'farmDetailBusinessTimeMonth'", TextView.class);
    target.farmDetailBusinessTimeWeek = Utils.findRequiredViewAsType(source, R.id.farm_detail_business_time_week, "field 'farmDetailBusinessTimeWeek'", TextView.class);
    // Same pattern as the mobile icon, but typed as a TextView for the more-products link.
    view = Utils.findRequiredView(source, R.id.farm_detail_more_products, "field 'farmDetailMoreProducts' and method 'onViewClicked'");
    target.farmDetailMoreProducts = Utils.castView(view, R.id.farm_detail_more_products, "field 'farmDetailMoreProducts'", TextView.class);
    moreProductsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Plain fields like this one get no listener and no kept reference. unbind only nulls them.
    target.farmDetailProductsRecyclerView = Utils.findRequiredViewAsType(source, R.id.farm_detail_products_recycler_view, "field 'farmDetailProductsRecyclerView'", RecyclerView.class);
    target.farmDetailAreaCover = Utils.findRequiredViewAsType(source, R.id.farm_detail_area_cover, "field 'farmDetailAreaCover'", TextView.class);
    target.farmDetailCompartmentNum = Utils.findRequiredViewAsType(source, R.id.farm_detail_compartment_num, "field 'farmDetailCompartmentNum'", TextView.class);
    target.farmDetailHouseNum = Utils.findRequiredViewAsType(source, R.id.farm_detail_house_num, "field 'farmDetailHouseNum'", TextView.class);
    target.farmDetailRepastNum = Utils.findRequiredViewAsType(source, R.id.farm_detail_repast_num, "field 'farmDetailRepastNum'", TextView.class);
    target.farmDetailPayForms = Utils.findRequiredViewAsType(source, R.id.farm_detail_pay_forms, "field 'farmDetailPayForms'", TextView.class);
    target.farmDetailFacilityDescription = Utils.findRequiredViewAsType(source, R.id.farm_detail_facility_description, "field 'farmDetailFacilityDescription'", TextView.class);
    target.farmDetailBusinessFacility = Utils.findRequiredViewAsType(source, R.id.farm_detail_business_facility, "field 'farmDetailBusinessFacility'", TextView.class);
    target.farmDetailCompreFacility = Utils.findRequiredViewAsType(source, R.id.farm_detail_compre_facility, "field 'farmDetailCompreFacility'", TextView.class);
    target.farmDetailServiceItems = Utils.findRequiredViewAsType(source, R.id.farm_detail_service_items, "field 'farmDetailServiceItems'", TextView.class);
    target.farmDetailFacilityRecyclerView = Utils.findRequiredViewAsType(source, R.id.farm_detail_facility_recycler_view, "field 'farmDetailFacilityRecyclerView'", RecyclerView.class);
    target.farmDetailServiceRecyclerView = Utils.findRequiredViewAsType(source, R.id.farm_detail_service_recycler_view, "field 'farmDetailServiceRecyclerView'", RecyclerView.class);
    target.farmDetailEnvironment = Utils.findRequiredViewAsType(source, R.id.farm_detail_environment, "field 'farmDetailEnvironment'", TextView.class);
    target.farmDetailEnvironmentRecyclerView = Utils.findRequiredViewAsType(source, R.id.farm_detail_environment_recycler_view, "field 'farmDetailEnvironmentRecyclerView'", RecyclerView.class);
    target.farmDetailTransportationDescription = Utils.findRequiredViewAsType(source, R.id.farm_detail_transportation_description, "field 'farmDetailTransportationDescription'", TextView.class);
    target.farmDetailLicenseImage = Utils.findRequiredViewAsType(source, R.id.farm_detail_license_image, "field 'farmDetailLicenseImage'", ImageView.class);
    target.farmDetailCultureDescription = Utils.findRequiredViewAsType(source, R.id.farm_detail_culture_description, "field 'farmDetailCultureDescription'", TextView.class);
    // The share, collection, preorder and comment entries are LinearLayout containers, and each
    // container is the view passed to onViewClicked as v.
    view = Utils.findRequiredView(source, R.id.farm_detail_share, "field 'farmDetailShare' and method 'onViewClicked'");
    target.farmDetailShare = Utils.castView(view, R.id.farm_detail_share, "field 'farmDetailShare'", LinearLayout.class);
    shareClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.farm_detail_collection, "field 'farmDetailCollection' and method 'onViewClicked'");
    target.farmDetailCollection = Utils.castView(view, R.id.farm_detail_collection, "field 'farmDetailCollection'", LinearLayout.class);
    collectionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.farm_detail_preorder, "field 'farmDetailPreorder' and method 'onViewClicked'");
    target.farmDetailPreorder = Utils.castView(view, R.id.farm_detail_preorder, "field 'farmDetailPreorder'", LinearLayout.class);
    preorderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.farm_detail_comment, "field 'farmDetailComment' and method 'onViewClicked'");
    target.farmDetailComment = Utils.castView(view, R.id.farm_detail_comment, "field 'farmDetailComment'", LinearLayout.class);
    commentClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.farmDetailConsume = Utils.findRequiredViewAsType(source, R.id.farm_detail_consume, "field 'farmDetailConsume'", TextView.class);
    target.farmDetailDistance = Utils.findRequiredViewAsType(source, R.id.farm_detail_distance, "field 'farmDetailDistance'", TextView.class);
    target.farmDetailContainNum = Utils.findRequiredViewAsType(source, R.id.farm_detail_contain_num, "field 'farmDetailContainNum'", TextView.class);
    target.farmDetailCultureImage = Utils.findRequiredViewAsType(source, R.id.farm_detail_culture_image, "field 'farmDetailCultureImage'", ImageView.class);
    // The collection icon is a field separate from the clickable collection container and has no
    // listener of its own.
    target.farmDetailCollectionIcon = Utils.findRequiredViewAsType(source, R.id.farm_detail_collection_icon, "field 'farmDetailCollectionIcon'", ImageView.class);
  }

  /**
   * Drops every view reference that the binding placed in the target and on itself. Calling it a
   * second time throws, because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local variable so the null check and the field clearing below work on one
    // reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field set in the constructor is nulled here, including the six clickable ones, whose
    // views stay reachable through the kept fields until the steps below.
    target.farmDetailMainImage = null;
    target.farmDetailName = null;
    target.farmDetailType = null;
    target.farmDetailAddress = null;
    target.farmDetailVillage = null;
    target.farmDetailMobile = null;
    target.farmDetailBusinessTimeMonth = null;
    target.farmDetailBusinessTimeWeek = null;
    target.farmDetailMoreProducts = null;
    target.farmDetailProductsRecyclerView = null;
    target.farmDetailAreaCover = null;
    target.farmDetailCompartmentNum = null;
    target.farmDetailHouseNum = null;
    target.farmDetailRepastNum = null;
    target.farmDetailPayForms = null;
    target.farmDetailFacilityDescription = null;
    target.farmDetailBusinessFacility = null;
    target.farmDetailCompreFacility = null;
    target.farmDetailServiceItems = null;
    target.farmDetailFacilityRecyclerView = null;
    target.farmDetailServiceRecyclerView = null;
    target.farmDetailEnvironment = null;
    target.farmDetailEnvironmentRecyclerView = null;
    target.farmDetailTransportationDescription = null;
    target.farmDetailLicenseImage = null;
    target.farmDetailCultureDescription = null;
    target.farmDetailShare = null;
    target.farmDetailCollection = null;
    target.farmDetailPreorder = null;
    target.farmDetailComment = null;
    target.farmDetailConsume = null;
    target.farmDetailDistance = null;
    target.farmDetailContainNum = null;
    target.farmDetailCultureImage = null;
    target.farmDetailCollectionIcon = null;

    // Each listener is removed before its kept view is dropped, so a later tap cannot call
    // onViewClicked on a target whose fields are now null.
    mobileClickView.setOnClickListener(null);
    mobileClickView = null;
    moreProductsClickView.setOnClickListener(null);
    moreProductsClickView = null;
    shareClickView.setOnClickListener(null);
    shareClickView = null;
    collectionClickView.setOnClickListener(null);
    collectionClickView = null;
    preorderClickView.setOnClickListener(null);
    preorderClickView = null;
    commentClickView.setOnClickListener(null);
    commentClickView = null;

    // Cleared last, so a second unbind fails the check above.
    this.target = null;
  }
}
