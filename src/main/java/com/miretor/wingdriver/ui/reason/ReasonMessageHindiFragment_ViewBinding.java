/*
 * Fills the Hindi reason-message fragment's fields with its seven text views and its No and Yes
 * buttons, all looked up by id under the given root view. unbind reverses this. It forgets the
 * fragment first and then sets each field back to null, so the fragment holds no views after its
 * layout is destroyed.
 */
package com.miretor.wingdriver.ui.reason;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.shipox.driver.R;

public final class ReasonMessageHindiFragment_ViewBinding implements Unbinder {
  private ReasonMessageHindiFragment target;

  public ReasonMessageHindiFragment_ViewBinding(ReasonMessageHindiFragment target, View source) {
    this.target = target;

    // Each lookup is optional, so an id missing from the layout simply leaves that field null. A
    // type mismatch still raises an error, and the error names the field in quotes.
    target.tv_reason_desc_title = Utils.findOptionalViewAsType(source, R.id.tv_reason_desc_title, "field 'tv_reason_desc_title'", TextView.class);
    target.tv_reason_desc_text = Utils.findOptionalViewAsType(source, R.id.tv_reason_desc_text, "field 'tv_reason_desc_text'", TextView.class);
    target.tv_reason_use_it_title = Utils.findOptionalViewAsType(source, R.id.tv_reason_use_it_title, "field 'tv_reason_use_it_title'", TextView.class);
    target.tv_reason_use_it_text = Utils.findOptionalViewAsType(source, R.id.tv_reason_use_it_text, "field 'tv_reason_use_it_text'", TextView.class);
    target.tv_reason_dont_title = Utils.findOptionalViewAsType(source, R.id.tv_reason_dont_title, "field 'tv_reason_dont_title'", TextView.class);
    target.tv_reason_dont_text = Utils.findOptionalViewAsType(source, R.id.tv_reason_dont_text, "field 'tv_reason_dont_text'", TextView.class);
    target.tv_reason_valid_text = Utils.findOptionalViewAsType(source, R.id.tv_reason_valid_text, "field 'tv_reason_valid_text'", TextView.class);

    target.btnNo = Utils.findOptionalViewAsType(source, R.id.btnNo, "field 'btnNo'", Button.class);
    target.btnYes = Utils.findOptionalViewAsType(source, R.id.btnYes, "field 'btnYes'", Button.class);
  }

  @Override
  public void unbind() {
    ReasonMessageHindiFragment target = this.target;
    // target doubles as an "already unbound" flag: a repeated unbind sees null and throws rather
    // than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_reason_desc_title = null;
    target.tv_reason_desc_text = null;
    target.tv_reason_use_it_title = null;
    target.tv_reason_use_it_text = null;
    target.tv_reason_dont_title = null;
    target.tv_reason_dont_text = null;
    target.tv_reason_valid_text = null;

    target.btnNo = null;
    target.btnYes = null;
  }
}
