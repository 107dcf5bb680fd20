/*
 * Butterknife binder for RecoverPasswordActivity: the constructor finds the views in source,
 * stores them on the activity and hooks the send button to handleRegistration, and unbind undoes
 * this once.
 */
package com.miretor.wingdriver.accounts;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shipox.driver.R;

/**
 * Binds the e-mail field, the send button and the toolbar of RecoverPasswordActivity and routes
 * taps on the send button to handleRegistration.
 */
public class RecoverPasswordActivity_ViewBinding implements Unbinder {
    private RecoverPasswordActivity target;

    private View registerView;

    public RecoverPasswordActivity_ViewBinding(final RecoverPasswordActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired calls throw when the layout lacks the id, so a renamed id fails at bind
        // time with the quoted field name in the message.
        target.codeText = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'codeText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_register, "field 'registerButton' and method 'handleRegistration'");
        target.registerButton = Utils.castView(view, R.id.btn_register, "field 'registerButton'", Button.class);
        // Kept so unbind can still remove the listener after the activity's fields are cleared.
        registerView = view;
        // DebouncingOnClickListener filters out a rapid second tap, so a double tap does not call
        // handleRegistration twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.handleRegistration(p0);
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        RecoverPasswordActivity target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.codeText = null;
        target.registerButton = null;
        target.toolbar = null;

        registerView.setOnClickListener(null);
        registerView = null;
    }
}
