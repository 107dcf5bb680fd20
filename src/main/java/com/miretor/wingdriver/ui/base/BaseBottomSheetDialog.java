package com.miretor.wingdriver.ui.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet showing getLayoutResId() with the subclass's bound views. onUserDismiss runs when
 * the user cancels the sheet (back or a tap outside).
 */
public abstract class BaseBottomSheetDialog extends BottomSheetDialogFragment {
    private Unbinder unbinder;

    protected abstract int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        onUserDismiss();
    }

    protected void onUserDismiss() {
    }

    /**
     * Dismisses even after the host saved its state; does nothing when not added.
     */
    protected void dismissSafely() {
        if (isAdded()) dismissAllowingStateLoss();
    }
}
