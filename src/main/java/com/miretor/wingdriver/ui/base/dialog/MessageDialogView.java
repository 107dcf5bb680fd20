/*
 * Builds the sheet from its arguments, so the title and message come back when the fragment is
 * re-created. It picks its listener when attached and drops it when detached.
 */
package com.miretor.wingdriver.ui.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.miretor.wingdriver.ui.base.BaseBottomSheetDialog;
import com.miretor.wingdriver.utility.FontButton;
import com.miretor.wingdriver.utility.FontTextView;
import com.shipox.driver.R;

/**
 * Bottom sheet with a title, a message and two buttons (the layout SlackBottomSheetDialog uses).
 * It cannot be cancelled: either button closes it and tells the Listener, which is the parent
 * fragment or else the host activity.
 */
public class MessageDialogView extends BaseBottomSheetDialog {
    /**
     * Fragment tag under which both base screens show this sheet.
     */
    public static final String TAG = MessageDialogView.class.getSimpleName();

    FontTextView title;
    FontTextView message;
    FontButton cancel;
    FontButton ok;

    /**
     * Set in onAttach and cleared in onDetach; it stays null when neither the parent fragment nor
     * the host implements Listener.
     */
    private Listener listener;

    public static MessageDialogView newInstance(String title, String message) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        MessageDialogView dialog = new MessageDialogView();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // A parent fragment wins over the activity, so a sheet shown from a fragment's child
        // manager reports to that fragment.
        if (parent instanceof Listener) {
            listener = (Listener) parent;
        } else if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Back presses and outside taps leave the sheet open, so onUserDismiss is not reached
        // through cancelling.
        setCancelable(false);
        // requireArguments throws if the sheet was built without newInstance.
        title.setText(requireArguments().getString("title"));
        message.setText(requireArguments().getString("message"));
    }

    public void onClick(View view) {
        // Read before dismissing, so the callback still reaches the listener even if the dismissal
        // detaches the sheet and onDetach clears the field first.
        Listener listener = this.listener;
        dismissSafely();
        if (listener != null) {
            listener.onDialogClosed();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.message_dialog;
    }

    public interface Listener {
        void onDialogClosed();
    }
}
