/*
 * Binds the views of the order group screen into the fields of an OrderGroupFragment with
 * ButterKnife, and clears them again. The constructor looks up each view by its id inside the
 * given source view. unbind drops every reference so the fragment keeps no views after its layout
 * is gone, and it may run only once per binding.
 */
package com.miretor.wingdriver.ui.delivery;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.utility.AppbarRefreshLayout;
import com.miretor.wingdriver.utility.StateLayout;
import com.miretor.wingdriver.utility.recyclerview.DynamicRecyclerView;
import com.miretor.wingdriver.utility.recyclerview.scroll.RecyclerViewFastScroller;
import com.shipox.driver.R;

public class OrderGroupFragment_ViewBinding implements Unbinder {
  private OrderGroupFragment target;

  public OrderGroupFragment_ViewBinding(OrderGroupFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from source or the view is not of the
    // requested class, so the layout must contain all seven views.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", FrameLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", DynamicRecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", AppbarRefreshLayout.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", StateLayout.class);
    target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fastScroller, "field 'fastScroller'", RecyclerViewFastScroller.class);
    target.tv_dutyStatusName = Utils.findRequiredViewAsType(source, R.id.tv_dutyStatusName, "field 'tv_dutyStatusName'", TextView.class);
    target.titleDutyStatusId = Utils.findRequiredViewAsType(source, R.id.titleDutyStatusId, "field 'titleDutyStatusId'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OrderGroupFragment target = this.target;
    // A second call throws instead of doing nothing, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.recycler = null;
    target.refresh = null;
    target.stateLayout = null;
    target.fastScroller = null;
    target.tv_dutyStatusName = null;
    target.titleDutyStatusId = null;
  }
}
