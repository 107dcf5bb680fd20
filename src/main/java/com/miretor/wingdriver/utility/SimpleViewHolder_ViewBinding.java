/*
 * Binder that ButterKnife.bind creates for SimpleViewHolder. It fills the title field with the
 * required FontTextView and clears it again on unbind.
 */
package com.miretor.wingdriver.utility;

import android.view.View;

import com.shipox.driver.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SimpleViewHolder_ViewBinding implements Unbinder {
    private SimpleViewHolder target;

    public SimpleViewHolder_ViewBinding(SimpleViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FontTextView.class);
    }

    /**
     * A second call throws, because target is set to null on the first.
     */
    @Override
    public void unbind() {
        SimpleViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
    }
}
