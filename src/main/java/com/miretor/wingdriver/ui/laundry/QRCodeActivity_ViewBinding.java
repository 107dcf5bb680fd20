/*
 * Fills QRCodeActivity's three view fields from the given source view and clears them again on
 * unbind. Each lookup uses ButterKnife's findRequiredViewAsType, which fails when the id is
 * missing or the view has another type, and names the field in that failure message.
 */
package com.miretor.wingdriver.ui.laundry;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shipox.driver.R;

public class QRCodeActivity_ViewBinding implements Unbinder {

  private QRCodeActivity target;

  public QRCodeActivity_ViewBinding(QRCodeActivity target, View source) {
    this.target = target;
    target.tv_qrcode_title = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_title, "field 'tv_qrcode_title'", TextView.class);
    target.iv_qrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'iv_qrcode'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    QRCodeActivity  target = this.target;
    // The target is dropped on the first unbind, so a second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_qrcode_title = null;
    target.iv_qrcode = null;
    target.progressBar = null;
  }
}
