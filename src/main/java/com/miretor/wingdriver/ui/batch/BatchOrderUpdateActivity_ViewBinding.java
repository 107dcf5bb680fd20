package com.miretor.wingdriver.ui.batch;

import android.view.View;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.c.b;
import butterknife.c.c;

import com.google.android.material.button.MaterialButton;
import com.shipox.driver.R;

/**
 * Binds the activity's views and routes both button clicks to onClick; a() undoes the binding.
 */
public class BatchOrderUpdateActivity_ViewBinding implements Unbinder {
  private BatchOrderUpdateActivity target;

  /**
   * Button views are kept so unbinding can detach their click listeners.
   */
  private View view7f0a009e;

  private View view7f0a0096;

  public BatchOrderUpdateActivity_ViewBinding(final BatchOrderUpdateActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = c.d(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.etAwb = c.d(source, R.id.et_awb, "field 'etAwb'", EditText.class);
    target.cardAwb = c.d(source, R.id.card_awb, "field 'cardAwb'", CardView.class);
    view = c.c(source, R.id.btnPickup, "field 'btnPickup' and method 'onClick'");
    target.btnPickup = c.a(view, R.id.btnPickup, "field 'btnPickup'", MaterialButton.class);
    view7f0a009e = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
    view = c.c(source, R.id.btnDelivered, "field 'btnDelivered' and method 'onClick'");
    target.btnDelivered = c.a(view, R.id.btnDelivered, "field 'btnDelivered'", MaterialButton.class);
    view7f0a0096 = view;
    view.setOnClickListener(new b() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void a() {
    BatchOrderUpdateActivity target = this.target;
    // Unbinding a second time throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.etAwb = null;
    target.cardAwb = null;
    target.btnPickup = null;
    target.btnDelivered = null;

    view7f0a009e.setOnClickListener(null);
    view7f0a009e = null;
    view7f0a0096.setOnClickListener(null);
    view7f0a0096 = null;
  }
}
