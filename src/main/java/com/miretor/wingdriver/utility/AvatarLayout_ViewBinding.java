/*
 * Binder that ButterKnife.bind creates for AvatarLayout. It looks up the required avatar view,
 * assigns it to the target field and routes its clicks to AvatarLayout.onClick; unbind reverses
 * both and may run only once.
 */
package com.miretor.wingdriver.utility;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.shipox.driver.R;

public class AvatarLayout_ViewBinding implements Unbinder {
    private AvatarLayout target;

    /**
     * Kept so unbind can remove the click listener after the target field is cleared.
     */
    private View avatarView;

    public AvatarLayout_ViewBinding(AvatarLayout target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onClick'");
        target.avatar = Utils.castView(view, R.id.avatar, "field 'avatar'", ShapedImageView.class);
        avatarView = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive before the previous one has
        // settled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        AvatarLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;

        avatarView.setOnClickListener(null);
        avatarView = null;
    }
}
