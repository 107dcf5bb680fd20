/*
 * Adds three transfer-related views of MainActivity on top of the base activity binding. The super
 * constructor runs first with the same target and source. unbind nulls these three fields before
 * delegating to super.unbind(), so the subclass clears its own state first.
 */
package com.miretor.wingdriver.ui.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.miretor.wingdriver.ui.base.BaseActivity_ViewBinding;
import com.shipox.driver.R;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {

  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);
    this.target = target;
    target.transferLayout = Utils.findRequiredViewAsType(source, R.id.transferLayout, "field 'transferLayout'", LinearLayout.class);
    // The view with id transferOrders is stored in the field named transferSuccess.
    target.transferSuccess = Utils.findRequiredViewAsType(source, R.id.transferOrders, "field 'transferSuccess'", TextView.class);
    target.dismissButton = Utils.findRequiredViewAsType(source, R.id.dismissButton, "field 'dismissButton'", TextView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.transferLayout = null;
    target.transferSuccess = null;
    target.dismissButton = null;
    super.unbind();
  }
}
