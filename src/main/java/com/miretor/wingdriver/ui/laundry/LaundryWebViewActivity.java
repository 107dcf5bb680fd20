/*
 * Shows an order page in a WebView, built from the "order_number" extra, and makes the back key
 * step back through the WebView history before closing the screen with RESULT_OK.
 */
package com.miretor.wingdriver.ui.laundry;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.shipox.driver.R;

public class LaundryWebViewActivity extends AppCompatActivity {

    private WebView mywebView;

    @Override
    public void onBackPressed() {
        // mywebView stays null when onCreate stopped early, so this check lets back still close
        // the screen.
        if (mywebView != null && mywebView.canGoBack()) {
            mywebView.goBack();
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String orderId = getIntent().getStringExtra("order_number");
        // A null or empty order number ends setup here, so no layout is set and nothing is loaded.
        if(orderId == null || orderId.isEmpty()) return;
        setContentView(R.layout.web_view_laundry);
        mywebView =  findViewById(R.id.webview);
        WebSettings webSettings = mywebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The order number is appended as is to a fixed base path.
        mywebView.loadUrl("https://shop.example/orders/"+orderId);
        // Force links and redirects to open in the WebView instead of in a browser
        mywebView.setWebViewClient(new WebViewClient());

    }
}
