/*
 * Binds a StateLayout's empty-text label and reload button from a source view, and routes clicks
 * on the reload button to the layout's onReload through a Butter Knife debouncing listener. The
 * constructor fills the target's fields and keeps the button in view7f0a03ea so unbind can detach
 * its listener later. unbind works only once: a second call finds no target and throws.
 */
package com.miretor.wingdriver.utility;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.button.MaterialButton;
import com.shipox.driver.R;

public class StateLayout_ViewBinding implements Unbinder {
    private StateLayout target;
    private View view7f0a03ea;

    public StateLayout_ViewBinding(StateLayout target, View source) {
        this.target = target;
        target.emptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'emptyText'", TextView.class);
        // The same view serves as both the reload field and the click source, so it is looked up
        // once and then cast.
        View checkMethod = Utils.findRequiredView(source, R.id.reload, "field 'reload' and method 'onReload'");
        target.reload = Utils.castView(checkMethod, R.id.reload, "field 'reload'", MaterialButton.class);
        view7f0a03ea = checkMethod;
        checkMethod.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReload();
            }
        });
    }

    @Override
    public void unbind() {
        StateLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.emptyText = null;
        target.reload = null;
        view7f0a03ea.setOnClickListener(null);
        view7f0a03ea = null;
    }
}
