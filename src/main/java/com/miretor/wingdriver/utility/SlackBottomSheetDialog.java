/*
 * Bottom sheet dialog built on message_dialog that tells an OnDismissListener when it goes away.
 * The listener is the hosting context when that context implements the interface, set in onAttach
 * and dropped in onDetach. Button clicks, onUserDismiss and dismissSafely all notify it before
 * dismissing.
 */
package com.miretor.wingdriver.utility;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.miretor.wingdriver.ui.base.BaseBottomSheetDialog;
import com.shipox.driver.R;

public class SlackBottomSheetDialog extends BaseBottomSheetDialog {
    public static final String TAG = SlackBottomSheetDialog.class.getSimpleName();

    @BindView(R.id.title)
    FontTextView title;

    @BindView(R.id.message)
    FontTextView message;

    @BindView(R.id.cancel)
    FontButton cancel;

    @BindView(R.id.ok)
    FontButton ok;

    private OnDismissListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A context that does not implement OnDismissListener leaves listener null, so no
        // callbacks are made.
        if (context instanceof OnDismissListener) {
            listener = (OnDismissListener) context;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    /**
     * Cancel and OK act alike: both notify the listener, then call dismiss.
     */
    @OnClick({R.id.cancel, R.id.ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                break;
            case R.id.ok:
                break;
        }
        if (listener != null) {
            listener.onDismissed();
        }
        dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Notifies before the base class handles the dismissal, while listener is still set.
     */
    @Override
    protected void onUserDismiss() {
        if (listener != null) {
            listener.onDismissed();
        }
        super.onUserDismiss();
    }

    @Override
    protected void dismissSafely() {
        if (listener != null) {
            listener.onDismissed();
        }
        super.dismissSafely();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.message_dialog;
    }

    public interface OnDismissListener {
        void onDismissed();
    }
}
