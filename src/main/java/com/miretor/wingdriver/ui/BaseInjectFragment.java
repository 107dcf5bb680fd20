/*
 * Dialog fragment base that fills its PublicService, UserService and RxUserService fields from the
 * App's application component in onCreate. Subclasses can rely on these services only after
 * calling super.onCreate.
 */
package com.miretor.wingdriver.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.miretor.wingdriver.App;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.RxUserService;
import com.miretor.wingdriver.data.client.UserService;

import javax.inject.Inject;

public class BaseInjectFragment extends AppCompatDialogFragment {

    @Inject
    protected PublicService publicService;
    @Inject
    protected UserService userService;
    @Inject
    protected RxUserService rxUserService;


    private void injectDependencies(){
        // Needs the fragment to be attached, because getContext returns null before attachment.
        // onCreate runs after attach, so this holds there.
        App app = (App) getContext().getApplicationContext();
        app.getApplicationComponent().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectDependencies();
    }
}
