package com.miretor.wingdriver.utility;

import android.view.View;

import butterknife.Unbinder;
import butterknife.c.b;
import butterknife.c.c;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.shipox.driver.R;

public class AvatarLayout_ViewBinding implements Unbinder {
    private AvatarLayout target;

    private View avatarView;

    /**
     * Binds the avatar view and sends its clicks to AvatarLayout.onClick.
     */
    public AvatarLayout_ViewBinding(AvatarLayout target, View source) {
        this.target = target;

        View view;
        view = c.c(source, R.id.avatar, "field 'avatar' and method 'onClick'");
        target.avatar = c.a(view, R.id.avatar, "field 'avatar'", ShapedImageView.class);
        avatarView = view;
        view.setOnClickListener(new b() {
            @Override
            public void a(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void a() {
        AvatarLayout target = this.target;
        // Unbinding twice throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;

        // The listener is cleared so the view keeps no reference back to the layout.
        avatarView.setOnClickListener(null);
        avatarView = null;
    }
}
