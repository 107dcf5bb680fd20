/*
 * Screen shown while the device is offline. It binds two text views, applies the Roboto fonts and
 * registers a connectivity broadcast receiver for the activity's lifetime. When a connectivity
 * broadcast arrives and AppUtils reports a connection, the receiver sets RESULT_OK and closes the
 * screen, so a caller that started it for a result learns that the network is back.
 */
package com.miretor.wingdriver.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miretor.wingdriver.utility.AppUtils;
import com.miretor.wingdriver.utility.FontUtils;
import com.shipox.driver.R;

public class NetworkActivity extends AppCompatActivity {

    @BindView(R.id.textView)
    TextView textView;
    @BindView(R.id.textView2)
    TextView textView2;

    private ConnectivityReceiver receiver = new ConnectivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_view);
        ButterKnife.bind(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new ConnectivityReceiver();
        registerReceiver(receiver, filter);
        FontUtils.applyFont("fonts/Roboto-Medium.ttf", textView);
        FontUtils.applyFont("fonts/Roboto-Regular.ttf", textView2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver registered in onCreate is unregistered here, pairing the two over the
        // activity's lifetime.
        if (null != receiver)
            unregisterReceiver(receiver);
    }

    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast alone does not close the screen; a change that leaves the device offline
            // is ignored and the screen stays.
            if (AppUtils.isNetworkConnected()) {
                NetworkActivity.this.setResult(RESULT_OK);
                finish();
            }
        }
    }
}
