package com.miretor.wingdriver.ui.base.dialog;

import android.view.View;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.c.b;
import butterknife.c.c;

import com.miretor.wingdriver.utility.FontButton;
import com.miretor.wingdriver.utility.FontTextView;

/**
 * Binds the title, message and both buttons of a MessageDialogView and routes clicks on cancel and
 * ok to its onClick.
 */
public class MessageDialogView_ViewBinding implements Unbinder {
    private MessageDialogView target;

    /**
     * The button views are kept apart from the target so a() can still detach their click
     * listeners after the target fields are nulled.
     */
    private View cancelView;
    private View okView;

    public MessageDialogView_ViewBinding(final MessageDialogView target, View source) {
        this.target = target;

        target.title = c.d(source, R.id.title, "field 'title'", FontTextView.class);
        target.message = c.d(source, com.shipox.driver.R.id.message, "field 'message'", FontTextView.class);
        View view;
        view = c.c(source, com.shipox.driver.R.id.cancel, "field 'cancel' and method 'onClick'");
        target.cancel = c.a(view, com.shipox.driver.R.id.cancel, "field 'cancel'", FontButton.class);
        cancelView = view;
        view.setOnClickListener(new b() {
            @Override
            public void a(View p0) {
                target.onClick(p0);
            }
        });
        view = c.c(source, com.shipox.driver.R.id.ok, "field 'ok' and method 'onClick'");
        target.ok = c.a(view, com.shipox.driver.R.id.ok, "field 'ok'", FontButton.class);
        okView = view;
        view.setOnClickListener(new b() {
            @Override
            public void a(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void a() {
        MessageDialogView target = this.target;
        // A repeated a() call throws instead of clearing listeners twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.message = null;
        target.cancel = null;
        target.ok = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
