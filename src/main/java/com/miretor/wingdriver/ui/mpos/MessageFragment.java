/*
 * Dialog that charges an order's total on a connected card terminal and then records the payment
 * with the server. The order, charge items and total come from the fragment arguments. The total
 * is shown formatted in txtAmount and later read back from that text to build the SALE request. A
 * status broadcast receiver keeps the connection label current; it is registered in onCreateView
 * and unregistered in onDestroyView. An approved result hands the reply's RRN and terminal ID to
 * UpdatePaymentTask, whose success notifies the target fragment through PaymentDialogCallback and
 * closes the dialog; other outcomes toast and close.
 */
package com.miretor.wingdriver.ui.mpos;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.client.RequestException;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.db.model.OrderItem;
import com.miretor.wingdriver.db.model.ReceiveChargeItem;
import com.miretor.wingdriver.utility.ToastUtils;
import com.google.android.material.button.MaterialButton;
import com.galvevik.mpossdk.api.MPOSService;
import com.galvevik.mpossdk.api.MPOSServiceCallback;
import com.shipox.driver.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import javax.inject.Inject;

public class MessageFragment extends AppCompatDialogFragment implements View.OnClickListener {
  /**
   * Charge items from the "charge" argument, passed unchanged to the payment update.
   */
  private ArrayList<ReceiveChargeItem> chargeItem;
  /**
   * Set in onAttach through the app component; it must be set before submitPayment builds the
   * task.
   */
  @Inject
  UserService userService;

MaterialButton btnTransaction;
ImageView imgBluetooth;
MaterialButton btnClose;
TextView txtAmount;
TextView txtMposConnection;
TextView txtOrderId;
CheckBox checkboxReceipt;
  /**
   * Cleared by hideProgressDialog after dismissing, so the next showProgressDialog builds a new
   * dialog.
   */
  private MaterialDialog materialProgressDialog;

  /**
   * Null until bindViews reads the arguments; once set, later bindViews calls keep it and the
   * other argument fields.
   */
  private OrderItem order;
  /**
   * Total to charge. It is formatted to two decimals into txtAmount, and sendSaleTransaction
   * parses that text again.
   */
  private double totalAmount = 0.0;
  private View view;

  private void dismissFragment() {
    // Allows state loss, so the dialog can close from SDK callbacks even after the host has saved
    // its state.
    dismissAllowingStateLoss();
  }

  private void hideProgressDialog() {
    if (isProgressShowing()) {
      materialProgressDialog.dismiss();
      materialProgressDialog = null;
    }
  }

  // Random reference number sent as RRN with the sale request
  private String generateRrn() {
    // nextFloat lies in [0,1), so the value stays below 10^12; for example, 0.5f gives
    // "500000000000".
    return "" + Math.round(new Random().nextFloat() * Math.pow(10, 12));
  }

  private void bindViews() {
    btnTransaction = view.findViewById(R.id.btnTransaction);
    imgBluetooth = view.findViewById(R.id.imgBluetooth);
    btnClose = view.findViewById(R.id.btnClose);
    txtAmount = view.findViewById(R.id.txtAmount);
    txtMposConnection = view.findViewById(R.id.txtMposConnection);
    txtOrderId = view.findViewById(R.id.txtOrderId);
    checkboxReceipt = view.findViewById(R.id.checkboxReceipt);

    btnClose.setOnClickListener(this);
    btnTransaction.setOnClickListener(this);
    imgBluetooth.setOnClickListener(this);

    // Arguments are read only on the first view creation. If the view is rebuilt, the fields
    // already hold the values and only the display is refilled.
    if (order == null) {
      order = getArguments().getParcelable("order");
      chargeItem = getArguments().getParcelableArrayList("charge");
      totalAmount = getArguments().getDouble("totalAmount");
    }
    // Uses the default locale, so the text may hold Arabic-Indic digits or a locale decimal
    // separator, and sendSaleTransaction normalizes both. For example, 12.5 shows as "12.50".
    txtAmount.setText(String.format("%.2f", totalAmount));
    txtOrderId.setText(order.getOrderNumber());
  }

  /**
   * Needs the context, so it runs from onAttach; it fills userService.
   */
  private void injectDependencies() {
    ((App) getContext().getApplicationContext()).getAppComponent().inject(this);
  }


  private boolean isProgressShowing() {
    return materialProgressDialog != null && materialProgressDialog.isShowing();
  }

  StatusReceiver receiver;

  public MessageFragment() {
    // One receiver per fragment, so the same instance is registered and later unregistered.
    this.receiver = new StatusReceiver();
  }

  private void registerStatusReceiver() {
    IntentFilter filter = new IntentFilter("com.galvevik.bluetooth.status");
    // Registered on the Application context, so onDestroyView must unregister it from that same
    // context.
    this.getActivity().getApplication().registerReceiver(this.receiver, filter);
  }


  private void showDeviceList() {
    // Opens the SDK's device list dialog when the Bluetooth icon is tapped.
    MPOSService.getInstance(this.getActivity()).showDeviceListDialog();
  }

  private void showProgressDialog(String message) {
    if (!isProgressShowing()) {
      // No dialog is built for a finishing activity, and the caller still goes on.
      if (requireActivity().isFinishing()) {
        return;
      }

      MaterialDialog.Builder builder = new MaterialDialog.Builder(requireActivity());
      builder.content(message);
      builder.widgetColor(ContextCompat.getColor(requireActivity(), R.color.red));
      builder.progress(true, 0);
      builder.progressIndeterminateStyle(false);
      // Not cancelable, so it stays until hideProgressDialog runs on success, failure or a
      // precheck error.
      builder.cancelable(false);
      materialProgressDialog = builder.show();
    }
  }


  private void startPayment() {
    // The progress is shown first. Each exit path below hides it, either directly or in the
    // transaction callbacks.
    showProgressDialog(getString(R.string.process_transaction));
    try {

      if (MPOSService.getInstance(this.getActivity()).isDeviceConnected()) {
        this.sendSaleTransaction();
      } else {
        this.hideProgressDialog();
        Toast.makeText(getActivity(), this.getString(R.string.not_connected), Toast.LENGTH_LONG).show();
      }
    } catch (NullPointerException e) {
      hideProgressDialog();
    }
  }

  private void sendSaleTransaction() {
    // Arabic-Indic digits are converted first, then '.', ',' and '٫' are removed. For example,
    // "12.50" becomes "1250", so the two decimals are folded into whole hundredths.
    String amount = this.normalizeAmount(txtAmount.getText().toString()).replace(".", "").replace(",", "").replace("٫", "");
    try {
      // Empty, zero or unparsable amounts stop here with a toast; "0.00" becomes "000", which
      // parses to 0.
      if (amount.length() == 0 || Float.parseFloat(amount) <= 0.0F) {
        this.hideProgressDialog();
        Toast.makeText(this.getActivity(), "Invalid Amount", Toast.LENGTH_SHORT).show();
        return;
      }
    } catch (NullPointerException | NumberFormatException ex) {
      this.hideProgressDialog();
      Toast.makeText(this.getActivity(), "Invalid Amount", Toast.LENGTH_SHORT).show();
      return;
    }
    // PrintFlag is "01" when the receipt box is checked and "00" otherwise; the remaining tags are
    // sent empty.
    String request_1 =

        "<TransactionRequest><Command>SALE</Command><Amount>" +
            amount + "</Amount><PrintFlag>" +

            (checkboxReceipt.isChecked() ? "01" : "00") +
            "</PrintFlag><Phone></Phone><Email></Email>" +
            "<UserId></UserId><DeviceId></DeviceId><RRN>" +
            this.generateRrn() +
            "</RRN><AuthCode></AuthCode><MaskedPAN></MaskedPAN>" +
            "<AdditionalData></AdditionalData></TransactionRequest>";
    MPOSService.getInstance(this.getActivity()).startTransaction(request_1, new MPOSServiceCallback() {
      // Any SDK failure hides the progress and closes the dialog without a message.
      public void onFailed(int errorCode, String errorMessage) {
        MessageFragment.this.hideProgressDialog();
        MessageFragment.this.dismissFragment();
      }

      public void onComplete(int resultCode, String message, Object response) {
        MessageFragment.this.hideProgressDialog();
        // The cast assumes the SDK passes the raw response as a String, which it then parses into
        // a map.
        String rawResponse = (String) response;
        HashMap resMap = MPOSService.getInstance(getActivity()).parseTransactionResponse(rawResponse);
        String resultEnglish = (String) resMap.get("ResultEnglish");
        // The RRN and terminal ID recorded on the server come from the terminal's reply, not from
        // generateRrn.
        String rrn = (String) resMap.get("RRN");
        String terminalId = (String) resMap.get("TerminalID");
        // The payment is posted only when ResultEnglish is exactly "APPROVED". Any other result,
        // or no result, says so and closes the dialog.
        if (resultEnglish != null && resultEnglish.equals("APPROVED")) {
          MessageFragment.this.submitPayment(MessageFragment.this.order, MessageFragment.this.chargeItem, rrn, terminalId);
        } else {
          // The failure toast is posted to the main thread because SDK callbacks can arrive on
          // another thread.
          Activity activity = MessageFragment.this.requireActivity();
          activity.runOnUiThread(() -> ToastUtils.showMessageResource(activity, R.string.mpos_payment_failed_message));
          MessageFragment.this.dismissFragment();
        }
      }
    });
  }


  /**
   * Records an approved card payment through UpdatePaymentTask. Its success and error handlers are
   * overridden to notify the caller and close the dialog, or to show toasts.
   */
  private void submitPayment(OrderItem orderItem, ArrayList<ReceiveChargeItem> pickupCharge, String rrn, String terminalId) {
    UpdatePaymentTask updatePaymentTask = new UpdatePaymentTask(this.getActivity(), this.userService, orderItem, pickupCharge, rrn, terminalId) {
      protected void onSuccess(Boolean response) throws Exception {
        // Runs the base success handling first. The target fragment set by the caller must
        // implement PaymentDialogCallback, and it is told of the payment before the dialog closes.
        super.onSuccess(response);

        ((PaymentDialogCallback) getTargetFragment()).onPaymentComplete();
        MessageFragment.this.dismissFragment();
      }

      protected void onException(Exception e) throws RuntimeException {
        super.onException(e);
        boolean handled = false;

        // A RequestException shows its own message and then, since handled stays false, the
        // generic error as well. An IOException shows nothing here, and any other exception shows
        // only the generic error.
        if (e instanceof RequestException) {
          RequestException requestException = (RequestException) e;
          ToastUtils.showMessage(MessageFragment.this.getActivity(), requestException.getMessage());
          handled = false;
        } else if (e instanceof IOException) {
          handled = true;
        }

        if (!handled) {
          ToastUtils.showMessageResource(MessageFragment.this.getActivity(), R.string.error);
        }
      }
    };
    // Over Wi-Fi the SDK reports from its socket thread; the task's progress dialog needs the main thread.
    requireActivity().runOnUiThread(updatePaymentTask::start);
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Injection needs the application context, which is available from onAttach on.
    injectDependencies();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, R.style.DialogThemeLight);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    view = inflater.inflate(R.layout.mpos_termnial_intersoft, container,
        false);

    // Order matters: bindViews sets txtMposConnection, which refreshConnectionStatus writes, and
    // the receiver can call refreshConnectionStatus as soon as it is registered.
    bindViews();
    registerStatusReceiver();
    refreshConnectionStatus();
    return view;
  }

  @Override
  public void onDestroyView() {
    // Pairs with registerStatusReceiver in onCreateView, so each created view registers the
    // receiver once and removes it here.
    requireActivity().getApplication().unregisterReceiver(this.receiver);
    super.onDestroyView();
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null) {
      // Stretches the dialog window to full screen once it exists.
      dialog.getWindow().setLayout(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
    }
  }


  /**
   * Called on view creation and on each status broadcast. With a connected device it also starts
   * an asynchronous terminal ID load that saves the TID; with none, the label reads "MPOS Device:
   * NOT CONNECTED".
   */
  public void refreshConnectionStatus() {

    TerminalInfoLoader terminalInfoLoader = new TerminalInfoLoader();
    String deviceName = MPOSService.getInstance(getActivity()).getConnectedDeviceName();
    if (deviceName != null && deviceName.length() != 0) {
      terminalInfoLoader.loadTerminalId(getActivity());
    } else {
      deviceName = "NOT CONNECTED";
    }

    txtMposConnection.setText("MPOS Device: " + deviceName);
  }


  @Override
  public void onClick(View view) {
    // btnClose is the last case, so it needs no break.
    switch (view.getId()) {

      case R.id.btnTransaction:
        this.startPayment();
        break;
      case R.id.imgBluetooth:
        this.showDeviceList();
        break;
      case R.id.btnClose:
        this.dismissFragment();
    }

  }


  /**
   * Inner class, so it refreshes the fragment it belongs to. It is registered only for the status
   * action, which onReceive checks again while ignoring case.
   */
  public class StatusReceiver extends BroadcastReceiver {
    public StatusReceiver() {
    }

    public void onReceive(Context context, Intent intent) {
      Bundle bundle = intent.getExtras();
      if (intent.getAction().equalsIgnoreCase("com.galvevik.bluetooth.status")) {
        MessageFragment.this.refreshConnectionStatus();
      }

    }
  }


  // Replaces Arabic-Indic digits with ASCII digits
  public String normalizeAmount(String persianNumber) {
    // Only the ten digits change; separators, Latin digits and other characters pass through, so
    // "١٢.٥٠" becomes "12.50". A null input ends in the catch and comes back as null.
    try {
      persianNumber = persianNumber.replace('٠', '0');
      persianNumber = persianNumber.replace('١', '1');
      persianNumber = persianNumber.replace('٢', '2');
      persianNumber = persianNumber.replace('٣', '3');
      persianNumber = persianNumber.replace('٤', '4');
      persianNumber = persianNumber.replace('٥', '5');
      persianNumber = persianNumber.replace('٦', '6');
      persianNumber = persianNumber.replace('٧', '7');
      persianNumber = persianNumber.replace('٨', '8');
      persianNumber = persianNumber.replace('٩', '9');
    } catch (Exception ex) {
    }
    return persianNumber;

  }

}
