/*
 * Frame layout that inflates avatar_layout into itself, binds its ShapedImageView with ButterKnife
 * and fills it through Picasso from the user image URL stored in AppPreferences. Until an image
 * loads, the layout's own background shows the default avatar drawable.
 */
package com.miretor.wingdriver.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.shipox.driver.R;
import com.squareup.picasso.Picasso;

public class AvatarLayout extends FrameLayout {

    @BindView(R.id.avatar)
    ShapedImageView avatar;

    /**
     * Login passed to the last loadAvatar call, which is also used as the avatar's content
     * description.
     */
    private String login;

    public AvatarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * The child layout is inflated here, after the XML children are done. In edit mode, binding
     * and the background are skipped, which leaves avatar null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.avatar_layout, this);
        if (isInEditMode()) {
            return;
        }
        ButterKnife.bind(this);
        setDefaultBackground();
    }

    @OnClick(R.id.avatar)
    void onClick(View v) {
        if (TextUtils.isEmpty(login)) {
            return;
        }
    }

    private void setDefaultBackground() {
        setBackgroundResource(R.drawable.ic_avatar_default);
    }

    /**
     * Any NullPointerException is swallowed, such as the one from avatar being unbound in edit
     * mode. An empty stored URL leaves the image untouched; otherwise Picasso shows the default
     * avatar as a placeholder while loading.
     */
    public void loadAvatar(String imageUrl, String login, boolean isOnline) {
        try {
            this.login = login;
            avatar.setContentDescription(login);
            if (login != null) {
                androidx.appcompat.widget.TooltipCompat.setTooltipText(avatar, login);
            } else {
                // Without a login, the avatar loses its click and long-click listeners, including
                // the click listener ButterKnife attached.
                avatar.setOnClickListener(null);
                avatar.setOnLongClickListener(null);
            }

            String url = AppPreferences.getUserImage();
            if (!TextUtils.isEmpty(url)) {
                com.squareup.picasso.RequestCreator requestCreator = Picasso.get().load(url);
                requestCreator.placeholder(R.drawable.ic_avatar_default);
                requestCreator.into(avatar);
            }
        } catch (NullPointerException ex) {
            // ignored
        }
    }
}
