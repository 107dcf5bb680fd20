/*
 * Shares one DialogView implementation among fragment screens, and most dialog calls check first
 * that the fragment is still added. The presenter is created lazily by getPresenter, attached once
 * the layout is bound, detached when the view goes and destroyed with the fragment, so it outlives
 * view re-creation. Progress and unauthorized dialogs go in the child fragment manager; an
 * unauthorized session ends in onDialogClosed, which asks the host activity to log out.
 */
package com.miretor.wingdriver.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.ui.base.dialog.MessageDialogView;
import com.miretor.wingdriver.ui.base.dialog.ProgressDialog2;
import com.miretor.wingdriver.ui.base.presenter.DialogView;
import com.shipox.driver.R;

import net.grandcentrix.thirtyinch.TiPresenter;

/**
 * Base of the MVP screens that are fragments: the view from getLayoutResId() gets the subclass's
 * bound views, and this fragment is the presenter's view from onViewCreated to onDestroyView. Put
 * in a container it acts as a plain fragment; shown with show() it is a dialog. With
 * allowStateLoss, showing and dismissing do not fail after the state is saved.
 */
public abstract class BaseMvpDialogFragment<V extends DialogView, P extends TiPresenter<V>>
        extends AppCompatDialogFragment implements DialogView {

    /**
     * Set by subclasses before show() or dismiss(); it switches both to commits that allow state
     * loss.
     */
    protected boolean allowStateLoss;
    private P presenter;
    private Unbinder unbinder;
    private ProgressDialog2 progressDialog;

    protected abstract int getLayoutResId();

    protected abstract void onViewReady(View view, Bundle savedInstanceState);

    public abstract P createPresenter();

    public P getPresenter() {
        // Made on first use, then reused across views of the same fragment; after onDestroy this
        // still returns the destroyed presenter.
        if (presenter == null) presenter = createPresenter();
        return presenter;
    }

    public boolean isViewAlive() {
        // A fragment is added before onCreateView and loses its view after onDestroyView, so both
        // must hold before views are touched.
        return isAdded() && getView() != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // The subclass must implement V for this unchecked cast; attaching comes first, so
        // onViewReady runs with the presenter already attached.
        getPresenter().attachView((V) this);
        onViewReady(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Detach comes first, so the presenter no longer holds the view when the bindings are
        // cleared; the presenter itself lives on until onDestroy.
        getPresenter().detachView();
        if (unbinder != null) unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Goes through getPresenter, so a fragment destroyed before it ever had a view still
        // creates a presenter and then destroys it.
        getPresenter().destroy();
        super.onDestroy();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (allowStateLoss) {
            // The commit allows state loss, so show() does not throw after onSaveInstanceState; if
            // the activity is later restored from saved state, the dialog may be missing.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } else {
            super.show(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        if (allowStateLoss) dismissAllowingStateLoss();
        else super.dismiss();
    }

    @Override
    public void showProgress(int messageRes) {
        // isAdded is needed for getString and the child manager; if a dialog is already up, the
        // call is dropped.
        if (!isAdded() || progressDialog != null) return;
        progressDialog = ProgressDialog2.newInstance(getString(messageRes), false);
        progressDialog.show(getChildFragmentManager(), ProgressDialog2.TAG);
    }

    @Override
    public void hideProgress(int messageRes) {
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    public void showError(int titleRes, int messageRes) {
        if (isAdded()) showMessage(getString(titleRes), getString(messageRes));
    }

    @Override
    public void showErrorMessage(String msg) {
        if (isAdded()) showMessage(getString(R.string.error), msg);
    }

    @Override
    public void showMessage(String title, String message) {
        if (getContext() == null) return;
        new MaterialDialog.Builder(getContext()).title(title).content(message).positiveText(R.string.ok).show();
    }

    /**
     * The session is no longer valid: the message dialog's button then logs out through
     * onDialogClosed.
     */
    @Override
    public void onUnauthorized() {
        if (!isAdded()) return;
        MessageDialogView.newInstance(getString(R.string.oops), getString(R.string.msg_you_are_already_logged))
                .show(getChildFragmentManager(), MessageDialogView.TAG);
    }

    /**
     * Logs out and returns to the welcome screen.
     */
    @Override
    public void onDialogClosed() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity<?, ?>) activity).logout();
        } else if (activity instanceof BaseActivity2) {
            ((BaseActivity2) activity).logout();
        }
    }

    @Override
    public void dismiss2() {
        // Embedded in a container, the fragment stays; only the dialog form closes, through
        // dismiss() and so with allowStateLoss respected.
        if (getShowsDialog()) dismiss();
    }

    @Override
    public void onAction(int action) {
    }
}
