package com.miretor.wingdriver.utility;

import android.view.View;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.c.b;
import butterknife.c.c;

public class SlackBottomSheetDialog_ViewBinding implements Unbinder {
    private SlackBottomSheetDialog target;

    private View cancelClickView;
    private View okClickView;

    /**
     * title and message are bound without listeners. cancel and ok both send clicks to
     * onViewClicked, which tells them apart by view id.
     */
    public SlackBottomSheetDialog_ViewBinding(SlackBottomSheetDialog target, View source) {
        this.target = target;

        View view;
        target.title = c.d(source, R.id.title, "field 'title'", FontTextView.class);
        target.message = c.d(source, com.shipox.driver.R.id.message, "field 'message'", FontTextView.class);
        // The clicked views are kept so that unbinding can clear their listeners.
        view = c.c(source, com.shipox.driver.R.id.cancel, "field 'cancel' and method 'onViewClicked'");
        target.cancel = c.a(view, com.shipox.driver.R.id.cancel, "field 'cancel'", FontButton.class);
        cancelClickView = view;
        view.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
        view = c.c(source, com.shipox.driver.R.id.ok, "field 'ok' and method 'onViewClicked'");
        target.ok = c.a(view, com.shipox.driver.R.id.ok, "field 'ok'", FontButton.class);
        okClickView = view;
        view.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void a() {
        SlackBottomSheetDialog target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.message = null;
        target.cancel = null;
        target.ok = null;

        // Removing the listeners drops the buttons' references to the dialog.
        cancelClickView.setOnClickListener(null);
        cancelClickView = null;
        okClickView.setOnClickListener(null);
        okClickView = null;
    }
}
