package com.miretor.wingdriver.utility;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Base of dialog fragments whose title, message and request code travel in the fragment
 * arguments ("title", "message", "requestCode"). A result goes back to the target fragment through
 * onActivityResult with that request code and the arguments as extras.
 */
public class DialogArgs extends DialogFragment {

    public static Bundle createArguments(String title, String message, int requestCode) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("message", message);
        arguments.putInt("requestCode", requestCode);
        return arguments;
    }

    public static Bundle createArgs(String title, String message, int requestCode) {
        return createArguments(title, message, requestCode);
    }

    protected String getDialogTitle() {
        return getArguments().getString("title");
    }

    protected MaterialDialog.Builder createBuilder() {
        return new MaterialDialog.Builder(getActivity());
    }

    protected MaterialDialog.Builder createDialogBuilder() {
        return createBuilder();
    }

    /**
     * Sends resultCode to the target fragment, if one is set.
     */
    protected void onResult(int resultCode) {
        Fragment target = getTargetFragment();
        if (target != null) {
            Intent data = new Intent();
            data.putExtras(getArguments());
            target.onActivityResult(getArguments().getInt("requestCode"), resultCode, data);
        }
    }

    protected void sendResult(int resultCode) {
        onResult(resultCode);
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
