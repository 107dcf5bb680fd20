/*
 * Shows a dialog where the driver types a one-time code for an order item and sends it for
 * checking. onAttach injects the services through the App component and picks the result listener,
 * then onCreateView inflates the layout, wires the submit button and reads the order from the
 * "order" argument. Submitting starts an OtpVerifyTask with the order id and code; a true result
 * marks the items checked through the listener and closes the dialog, a false one shows an
 * invalid-code toast, and failures show error toasts.
 */
package com.miretor.wingdriver.ui.order.otp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.ui.delivery.OrderItemSelectListener;
import com.miretor.wingdriver.utility.ToastUtils;
import com.google.android.material.button.MaterialButton;
import com.shipox.driver.R;

import in.aabhasjindal.otptextview.OtpTextView;

import java.io.IOException;

import javax.inject.Inject;

public class OtpDialogFragment extends AppCompatDialogFragment implements View.OnClickListener {
    OtpTextView otpView;
    private OrderItem order;
    @Inject
    PublicService publicService;
    /**
     * Stays null when neither the parent fragment nor the hosting context implements
     * OrderItemSelectListener.
     */
    private OrderItemSelectListener callback;
    @Inject
    UserService userService;
    private View view;
    MaterialButton submitButton;

    private void onVerificationResult(boolean z) {
        if (z) {
            // Both listener calls receive true, since this branch runs only on a successful check.
            this.callback.setAllChecked(z);
            this.callback.setItemChecked(z, this.order);
            dismissDialog();
            return;
        }
        ToastUtils.showMessage(getActivity(), getString(R.string.invalid_otp));
    }

    private void dismissDialog() {
        // Allowing state loss lets the dialog close even when the verification result arrives
        // after the host has saved its state.
        dismissAllowingStateLoss();
    }

    private void bindViews() {
        this.submitButton = this.view.findViewById(R.id.btnSubmit);
        this.otpView = this.view.findViewById(R.id.otp_view);
        TextView otpText = this.view.findViewById(R.id.otpText);
        this.submitButton.setOnClickListener(this);
        // The order is read from arguments only when not already set; if the argument is absent
        // too, the dialog closes at once.
        if (this.order == null) {
            this.order = getArguments().getParcelable("order");
        }
        if (this.order == null) {
            dismissDialog();
        }
    }

    /**
     * Requires the application object to be App; the component fills publicService and
     * userService, so this must run before submitOtp.
     */
    private void injectDependencies() {
        ((App) getContext().getApplicationContext()).getApplicationComponent().inject(this);
    }

    private void submitOtp() {
        if (!TextUtils.isEmpty(this.otpView.getOTP())) {
            // The order id is sent as its decimal text, for example id 42 becomes "42".
            new OtpVerifyTask(getActivity(), this.userService, String.valueOf(this.order.getId()), this.otpView.getOTP()) {
                @Override
                protected void onSuccess(Boolean bool) throws Exception {
                    super.onSuccess(bool);
                    OtpDialogFragment.this.onVerificationResult(bool.booleanValue());
                }

                @Override
                protected void onException(Exception exc) throws RuntimeException {
                    super.onException(exc);
                    // A RequestException shows its own message and then the generic error too; an
                    // IOException shows no toast from this override; any other exception shows
                    // only the generic error.
                    boolean z = false;
                    if (exc instanceof RequestException) {
                        ToastUtils.showMessage(OtpDialogFragment.this.getActivity(), ((RequestException) exc).getMessage());
                    } else if (exc instanceof IOException) {
                        z = true;
                    }
                    if (!z) {
                        ToastUtils.showMessageRes(OtpDialogFragment.this.getActivity(), R.string.error);
                    }
                }
            }.start();
        } else {
            ToastUtils.showMessageRes(getActivity(), R.string.otp_view_empty);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        injectDependencies();
        // A parent fragment that implements the listener wins over the activity.
        if (getParentFragment() instanceof OrderItemSelectListener) {
            this.callback = (OrderItemSelectListener) getParentFragment();
        } else if (context instanceof OrderItemSelectListener) {
            this.callback = (OrderItemSelectListener) context;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            submitOtp();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(1, R.style.DialogThemeLight);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.view = layoutInflater.inflate(R.layout.otp_verification, viewGroup, false);
        bindViews();
        return this.view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog can be null when the fragment is not shown as a dialog, so the window is sized
        // only when one exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(-1, -1);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }
}
