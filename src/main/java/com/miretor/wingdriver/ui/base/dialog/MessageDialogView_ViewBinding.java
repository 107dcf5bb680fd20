/*
 * Fills the title, message, cancel and ok fields of a MessageDialogView from a source view, and
 * sends clicks on both buttons to the same target.onClick, which must tell them apart by the view
 * it is given. unbind reverses this once: it nulls the fields, detaches both click listeners and
 * forgets the button views.
 */
package com.miretor.wingdriver.ui.base.dialog;

import android.view.View;

import com.shipox.driver.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miretor.wingdriver.utility.FontButton;
import com.miretor.wingdriver.utility.FontTextView;

public class MessageDialogView_ViewBinding implements Unbinder {
    private MessageDialogView target;

    /**
     * The button views are kept so that unbind can remove their listeners after the target's
     * fields are cleared.
     */
    private View cancelView;
    private View okView;

    public MessageDialogView_ViewBinding(final MessageDialogView target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", FontTextView.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", FontTextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
        target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", FontButton.class);
        cancelView = view;
        // The debouncing listener drops a click that comes too soon after the one before it, so a
        // quick double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onClick'");
        target.ok = Utils.castView(view, R.id.ok, "field 'ok'", FontButton.class);
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MessageDialogView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.message = null;
        target.cancel = null;
        target.ok = null;

        // Detaching the listeners drops the buttons' hold on the target through the anonymous
        // listeners.
        cancelView.setOnClickListener(null);
        cancelView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
