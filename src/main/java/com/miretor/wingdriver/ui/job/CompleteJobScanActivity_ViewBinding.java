/*
 * Connects CompleteJobScanActivity's annotated fields to views of its layout. The constructor
 * fills each field from source by id, and unbind clears the same fields when the activity lets go
 * of its views. The target is held until unbind, which both releases it and marks the binding as
 * spent.
 */
package com.miretor.wingdriver.ui.job;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.shipox.driver.R;

/**
 * Binds the twelve annotated views of complate_job_scan_view. Each lookup throws if its id is
 * missing or the view has another type.
 */
public class CompleteJobScanActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; while it is non-null, the activity's fields are still bound.
   */
  private CompleteJobScanActivity target;

  public CompleteJobScanActivity_ViewBinding(CompleteJobScanActivity target, View source) {
    this.target = target;

    target.tvOrderCount = Utils.findRequiredViewAsType(source, R.id.tvOrderCount, "field 'tvOrderCount'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.fab_sign = Utils.findRequiredViewAsType(source, R.id.fab_sign, "field 'fab_sign'", FloatingActionButton.class);
    target.failedButton = Utils.findRequiredViewAsType(source, R.id.failedButton, "field 'failedButton'", Button.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Field names don't always match the ids: cardAwb and etAwb come from card_awb and et_awb, so
    // renaming either side means changing this line and the next.
    target.cardAwb = Utils.findRequiredViewAsType(source, R.id.card_awb, "field 'cardAwb'", CardView.class);
    target.etAwb = Utils.findRequiredViewAsType(source, R.id.et_awb, "field 'etAwb'", EditText.class);
    target.failedLayout = Utils.findRequiredViewAsType(source, R.id.failedLayout, "field 'failedLayout'", LinearLayout.class);
    target.orderListLayout = Utils.findRequiredViewAsType(source, R.id.orderListLayout, "field 'orderListLayout'", LinearLayout.class);
    target.textNotScanned = Utils.findRequiredViewAsType(source, R.id.textNotScanned, "field 'textNotScanned'", TextView.class);
    // Only this field is bound as a plain View, so any view type the layout puts under
    // scannerLayout is accepted.
    target.scannerLayout = Utils.findRequiredView(source, R.id.scannerLayout, "field 'scannerLayout'");
    target.cameraLayout = Utils.findRequiredViewAsType(source, R.id.cameraLayout, "field 'cameraLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CompleteJobScanActivity target = this.target;
    // A second unbind throws IllegalStateException instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields go back to null, so code touching them after unbind gets a
    // NullPointerException rather than a stale view.
    target.tvOrderCount = null;
    target.recyclerView = null;
    target.fab_sign = null;
    target.failedButton = null;
    target.toolbar = null;
    target.cardAwb = null;
    target.etAwb = null;
    target.failedLayout = null;
    target.orderListLayout = null;
    target.textNotScanned = null;
    target.scannerLayout = null;
    target.cameraLayout = null;
  }
}
