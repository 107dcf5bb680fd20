/*
 * Copies the check-in screen's address card, address label and done button from the layout into
 * the activity's fields, and nulls them again in unbind. Required lookups throw when an id is
 * missing or its view has the wrong class, so the layout must contain all three. ButterKnife.bind
 * in the activity's onCreate creates this binding.
 */
package com.miretor.wingdriver.ui.roster;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shipox.driver.R;

public class LocationCheckInActivity_ViewBinding implements Unbinder {
  private LocationCheckInActivity target;

  public LocationCheckInActivity_ViewBinding(LocationCheckInActivity target, View source) {
    this.target = target;

    target.cv_address = Utils.findRequiredViewAsType(source, R.id.cv_address, "field 'cv_address'", CardView.class);
    target.tv_address_map = Utils.findRequiredViewAsType(source, R.id.tv_address_map, "field 'tv_address_map'", TextView.class);
    target.btn_done_address = Utils.findRequiredViewAsType(source, R.id.btn_done_address, "field 'btn_done_address'", Button.class);
  }

  @Override
  public void unbind() {
    LocationCheckInActivity target = this.target;
    // Clearing target right after this check makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cv_address = null;
    target.tv_address_map = null;
    target.btn_done_address = null;
  }
}
