/*
 * Binder that ButterKnife.bind creates for SlackBottomSheetDialog. It assigns the required title,
 * message, cancel and ok views to the dialog's fields and sends clicks on both buttons to
 * onViewClicked; unbind undoes this and may run only once.
 */
package com.miretor.wingdriver.utility;

import android.view.View;

import com.shipox.driver.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SlackBottomSheetDialog_ViewBinding implements Unbinder {
    private SlackBottomSheetDialog target;

    /**
     * The button views are kept here so unbind can remove their listeners after the dialog's
     * fields are nulled.
     */
    private View cancelClickView;
    private View okClickView;

    public SlackBottomSheetDialog_ViewBinding(SlackBottomSheetDialog target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FontTextView.class);
        target.message = Utils.findRequiredViewAsType(source, com.shipox.driver.R.id.message, "field 'message'", FontTextView.class);
        // findRequiredView fails with the quoted description when the layout lacks the view,
        // naming the field and method that need it.
        view = Utils.findRequiredView(source, com.shipox.driver.R.id.cancel, "field 'cancel' and method 'onViewClicked'");
        target.cancel = Utils.castView(view, com.shipox.driver.R.id.cancel, "field 'cancel'", FontButton.class);
        cancelClickView = view;
        // Debounced so that repeat taps before the first has settled produce a single
        // onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, com.shipox.driver.R.id.ok, "field 'ok' and method 'onViewClicked'");
        target.ok = Utils.castView(view, com.shipox.driver.R.id.ok, "field 'ok'", FontButton.class);
        okClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        SlackBottomSheetDialog target = this.target;
        // Guards against a second unbind, since target is nulled on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.message = null;
        target.cancel = null;
        target.ok = null;

        cancelClickView.setOnClickListener(null);
        cancelClickView = null;
        okClickView.setOnClickListener(null);
        okClickView = null;
    }
}
