/*
 * Butterknife binder for RegistrationSuccessActivity that only wires the confirm button's
 * debounced click to handleUpdating and removes the listener on unbind; it sets no fields on the
 * activity.
 */
package com.miretor.wingdriver.accounts;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shipox.driver.R;

/**
 * Routes taps on the confirm button of RegistrationSuccessActivity to handleUpdating.
 */
public class RegistrationSuccessActivity_ViewBinding implements Unbinder {
    private RegistrationSuccessActivity target;

    private View confirmView;

    public RegistrationSuccessActivity_ViewBinding(final RegistrationSuccessActivity target, View source) {
        this.target = target;

        View view;
        // The description text goes into the exception thrown when the layout has no
        // confirm_button.
        view = Utils.findRequiredView(source, R.id.confirm_button, "method 'handleUpdating'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleUpdating();
            }
        });
    }

    @Override
    public void unbind() {
        // Unbinding twice throws, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
