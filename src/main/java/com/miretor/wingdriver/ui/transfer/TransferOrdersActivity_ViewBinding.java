/*
 * Binds the activity's seven view fields. The constructor looks each id up in the source view and
 * casts it, failing at once if a view is missing or of the wrong type, and uses the quoted field
 * name in the message. unbind undoes this by nulling every field.
 */
package com.miretor.wingdriver.ui.transfer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.shipox.driver.R;

public class TransferOrdersActivity_ViewBinding implements Unbinder {
  private TransferOrdersActivity target;

  public TransferOrdersActivity_ViewBinding(TransferOrdersActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.orderListLayout = Utils.findRequiredViewAsType(source, R.id.orderListLayout, "field 'orderListLayout'", LinearLayout.class);
    target.tvOrderCount = Utils.findRequiredViewAsType(source, R.id.tvOrderCount, "field 'tvOrderCount'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.fab_driver = Utils.findRequiredViewAsType(source, R.id.fab_driver, "field 'fab_driver'", FloatingActionButton.class);
    target.notOrderText = Utils.findRequiredViewAsType(source, R.id.notOrderText, "field 'notOrderText'", TextView.class);
    target.tvReturn = Utils.findRequiredViewAsType(source, R.id.tvReturn, "field 'tvReturn'", TextView.class);
  }

  @Override
  public void unbind() {
    TransferOrdersActivity target = this.target;
    // A second unbind call throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this binding no longer
    // holds the activity.
    this.target = null;

    target.toolbar = null;
    target.orderListLayout = null;
    target.tvOrderCount = null;
    target.recyclerView = null;
    target.fab_driver = null;
    target.notOrderText = null;
    target.tvReturn = null;
  }
}
