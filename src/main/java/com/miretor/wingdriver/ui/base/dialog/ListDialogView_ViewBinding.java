/*
 * Fills the ListDialogView's title, recycler and fastScroller fields with views found in a source
 * view, and nulls them again in unbind, which may be called only once.
 */
package com.miretor.wingdriver.ui.base.dialog;

import android.view.View;

import com.shipox.driver.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.miretor.wingdriver.utility.FontTextView;
import com.miretor.wingdriver.utility.recyclerview.DynamicRecyclerView;
import com.miretor.wingdriver.utility.recyclerview.scroll.RecyclerViewFastScroller;

public class ListDialogView_ViewBinding implements Unbinder {
  private ListDialogView target;

  public ListDialogView_ViewBinding(ListDialogView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the source or the view is not of the given
    // class.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FontTextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", DynamicRecyclerView.class);
    target.fastScroller = Utils.findRequiredViewAsType(source, R.id.fastScroller, "field 'fastScroller'", RecyclerViewFastScroller.class);
  }

  @Override
  public void unbind() {
    ListDialogView target = this.target;
    // Because target is cleared just below, a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.recycler = null;
    target.fastScroller = null;
  }
}
