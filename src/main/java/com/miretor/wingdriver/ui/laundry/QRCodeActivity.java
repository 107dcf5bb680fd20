/*
 * Displays a QR code image whose address comes from the "qrcode_link" extra. onCreate inflates the
 * layout, binds the views, sets up a toolbar with a close icon, and then either calls loadQrCode
 * or shows an error toast. loadQrCode lets Picasso fetch the image straight into iv_qrcode. Its
 * callback updates the title, image and progress bar through ViewUtils.setGone, passing false for
 * the title and image and true for the bar on success, and only the bar's true call on error.
 */
package com.miretor.wingdriver.ui.laundry;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wingdriver.ui.BaseActivity2;
import com.miretor.wingdriver.utility.ViewUtils;
import com.miretor.wingdriver.utility.ToastUtils;
import com.shipox.driver.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class QRCodeActivity extends BaseActivity2 {

  @BindView(R.id.tv_qrcode_title)
  TextView tv_qrcode_title;

  @BindView(R.id.iv_qrcode)
  ImageView iv_qrcode;

  @BindView(R.id.pb_loading)
  ProgressBar progressBar;

  public void loadQrCode(String qr_code_url) {
    // A null or empty address loads nothing and leaves every view as the layout defined it.
    if (qr_code_url == null || TextUtils.isEmpty(qr_code_url)) return;
    Picasso.get()
        .load(qr_code_url)
        .into(iv_qrcode, new Callback() {
          @Override
          public void onSuccess() {
            ViewUtils.setGone(tv_qrcode_title, false);
            ViewUtils.setGone(iv_qrcode, false);
            ViewUtils.setGone(progressBar, true);
          }

          @Override
          public void onError(Exception e) {
            ViewUtils.setGone(progressBar, true);
          }
        });
  }



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.qrcode_image_view);
    // Binding must come after setContentView so QRCodeActivity_ViewBinding can find the three
    // views by id.
    ButterKnife.bind(this);

    Toolbar toolbar = findViewById(R.id.screen_default_toolbar);
    setSupportActionBar(toolbar);

    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
      actionBar.setTitle(R.string.mpos_title_toolbar);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_close_icon);
    }

    setNavigationEnabled(false);

    String qrcode_link = getExtraString("qrcode_link");
    // loadQrCode is only reached with a non-empty link; otherwise the user sees the toast and the
    // views keep their layout state.
    if (qrcode_link != null && !qrcode_link.isEmpty()){
      loadQrCode(qrcode_link);
    }else {
      ToastUtils.showError(this, "Sorry you have not qr code image");
    }
  }

  @Override
  public boolean onSupportNavigateUp() {
    // The result is set before finishing so the calling screen receives RESULT_OK.
    setResult(Activity.RESULT_OK);
    finish();
    onBackPressed();
    return true;
  }
}
