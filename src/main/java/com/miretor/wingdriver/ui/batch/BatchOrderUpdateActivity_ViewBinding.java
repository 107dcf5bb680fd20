/*
 * Connects BatchOrderUpdateActivity's annotated fields to views found under a layout root and
 * routes clicks on btnPickup and btnDelivered to the activity's onClick. The constructor does all
 * lookups and listener setup at once; unbind clears the fields, detaches both listeners and may
 * run only once per binding.
 */
package com.miretor.wingdriver.ui.batch;

import android.view.View;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.shipox.driver.R;

public class BatchOrderUpdateActivity_ViewBinding implements Unbinder {
  private BatchOrderUpdateActivity target;

  /**
   * Each of these fields keeps one clicked button view (btnPickup and btnDelivered in turn) so
   * unbind can remove its listener after the activity fields are cleared.
   */
  private View view7f0a009e;

  private View view7f0a0096;

  public BatchOrderUpdateActivity_ViewBinding(final BatchOrderUpdateActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an exception naming the field when the id is missing or
    // the view has another type, so a layout mismatch shows up as soon as binding runs.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.etAwb = Utils.findRequiredViewAsType(source, R.id.et_awb, "field 'etAwb'", EditText.class);
    target.cardAwb = Utils.findRequiredViewAsType(source, R.id.card_awb, "field 'cardAwb'", CardView.class);
    view = Utils.findRequiredView(source, R.id.btnPickup, "field 'btnPickup' and method 'onClick'");
    target.btnPickup = Utils.castView(view, R.id.btnPickup, "field 'btnPickup'", MaterialButton.class);
    view7f0a009e = view;
    // DebouncingOnClickListener ignores clicks that come too close together, so a fast double tap
    // does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDelivered, "field 'btnDelivered' and method 'onClick'");
    target.btnDelivered = Utils.castView(view, R.id.btnDelivered, "field 'btnDelivered'", MaterialButton.class);
    view7f0a0096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BatchOrderUpdateActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.etAwb = null;
    target.cardAwb = null;
    target.btnPickup = null;
    target.btnDelivered = null;

    // Listeners are removed so the buttons no longer hold references to the activity after unbind.
    view7f0a009e.setOnClickListener(null);
    view7f0a009e = null;
    view7f0a0096.setOnClickListener(null);
    view7f0a0096 = null;
  }
}
