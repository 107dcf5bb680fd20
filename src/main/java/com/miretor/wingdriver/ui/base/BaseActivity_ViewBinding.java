/*
 * Fills in and clears BaseActivity's toolbar field for ButterKnife. The constructor looks the view
 * up in source, leaving null when there is none, and unbind sets the field back to null.
 */
package com.miretor.wingdriver.ui.base;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shipox.driver.R;

/**
 * Binds the base activity's toolbar, which a layout may leave out.
 */
public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // Unbinding twice is an error: the cleared target marks the binding as used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
