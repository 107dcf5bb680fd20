/*
 * Binds seven views of NewOrderGroupFragment: the root layout, list, refresh layout, state layout,
 * fast scroller, and the duty status title and name. unbind sets them all back to null. Each
 * lookup throws with a message naming the field if the id is absent or the view has another type.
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

public class NewOrderGroupFragment_ViewBinding implements Unbinder {
  private NewOrderGroupFragment target;

  public NewOrderGroupFragment_ViewBinding(NewOrderGroupFragment target, View source) {
    this.target = target;

    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", FrameLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", DynamicRecyclerView.class);
    // The refresh view must be an AppbarRefreshLayout in this layout, unlike the
    // SwipeRefreshLayout that CompletedOrdersFragment expects. A plain refresh layout here makes
    // the lookup throw.
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", AppbarRefreshLayout.class);
    target.stateLayout = Utils.findRequiredViewAsType(source, R.id.stateLayout, "field 'stateLayout'", StateLayout.class);
    target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fastScroller, "field 'fastScroller'", RecyclerViewFastScroller.class);
    target.tv_dutyStatusName = Utils.findRequiredViewAsType(source, R.id.tv_dutyStatusName, "field 'tv_dutyStatusName'", TextView.class);
    target.titleDutyStatusId = Utils.findRequiredViewAsType(source, R.id.titleDutyStatusId, "field 'titleDutyStatusId'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    NewOrderGroupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw instead of nulling the fields a
    // second time.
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
