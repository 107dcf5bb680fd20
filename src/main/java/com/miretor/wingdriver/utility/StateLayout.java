package com.miretor.wingdriver.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.button.MaterialButton;
import com.shipox.driver.R;

/**
 * Overlay for a list screen: a spinner while loading, an empty text with a reload button when
 * there is nothing to show, and nothing at all while content is shown.
 */
public class StateLayout extends FrameLayout {

    @BindView(R.id.empty_text)
    TextView emptyText;

    @BindView(R.id.reload)
    MaterialButton reload;

    private ProgressBar loading;
    private View.OnClickListener onReloadListener;

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.state_layout, this);
        loading = findViewById(R.id.loading);
        if (isInEditMode()) {
            return;
        }
        ButterKnife.bind(this);
        showContent();
    }

    public void setEmptyText(int resId) {
        emptyText.setText(resId);
    }

    public void setOnReloadListener(View.OnClickListener listener) {
        this.onReloadListener = listener;
    }

    @OnClick(R.id.reload)
    void onReload() {
        if (onReloadListener != null) {
            onReloadListener.onClick(reload);
        }
    }

    public void showLoading() {
        loading.setVisibility(VISIBLE);
        emptyText.setVisibility(GONE);
        reload.setVisibility(GONE);
    }

    public void showContent() {
        loading.setVisibility(GONE);
        emptyText.setVisibility(GONE);
        reload.setVisibility(GONE);
    }

    /**
     * With empty true the empty text and the reload button show; otherwise the content does.
     */
    public void setEmptyState(boolean empty) {
        loading.setVisibility(GONE);
        emptyText.setVisibility(empty ? VISIBLE : GONE);
        reload.setVisibility(empty ? VISIBLE : GONE);
    }
}
