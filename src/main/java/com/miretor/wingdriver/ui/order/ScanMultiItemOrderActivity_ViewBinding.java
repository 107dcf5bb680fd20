/*
 * Connects five view fields of a ScanMultiItemOrderActivity to views found by id and type in a
 * source view, and clears them again. The constructor throws through ButterKnife's
 * findRequiredViewAsType if any view is absent or has a different type. unbind drops its stored
 * target before nulling the fields, so a second call fails at the guard instead of touching the
 * activity again.
 */
package com.miretor.wingdriver.ui.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.shipox.driver.R;

public class ScanMultiItemOrderActivity_ViewBinding implements Unbinder {
  private ScanMultiItemOrderActivity target;

  public ScanMultiItemOrderActivity_ViewBinding(ScanMultiItemOrderActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.orderListLayout = Utils.findRequiredViewAsType(source, R.id.orderListLayout, "field 'orderListLayout'", LinearLayout.class);
    target.tvOrderScanCount = Utils.findRequiredViewAsType(source, R.id.tvOrderCount, "field 'tvOrderScanCount'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.fab_driver = Utils.findRequiredViewAsType(source, R.id.fab_driver, "field 'fab_driver'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    ScanMultiItemOrderActivity target = this.target;
    // The null target is the marker that unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.orderListLayout = null;
    target.tvOrderScanCount = null;
    target.recyclerView = null;
    target.fab_driver = null;
  }
}
