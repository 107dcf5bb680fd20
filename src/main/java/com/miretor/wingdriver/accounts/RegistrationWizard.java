package com.miretor.wingdriver.accounts;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.miretor.wingdriver.accounts.documents.DocumentsStepFragment;
import com.miretor.wingdriver.accounts.documents.PersonalStepFragment;
import com.miretor.wingdriver.accounts.documents.VehicleRegistrationFragment;
import com.miretor.wingdriver.ui.base2.AuthenticatedActivity;
import com.shipox.driver.R;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The activity that hosts the driver registration steps (accounts.documents): personal data,
 * documents, then the vehicle, whose save submits the driver. LoginActivity starts it with request
 * code 2 and the steps open their pickers on its fragment manager. The steps share their values
 * (the driver being filled) through getValue/putValue; the success screen's result is passed on to
 * LoginActivity. It is an AuthenticatedActivity: the steps' reference pickers (SelectItemDialog)
 * load through its public service.
 */
public class RegistrationWizard extends AuthenticatedActivity {

    private static final String STATE_VALUES = "wizardValues";

    private HashMap<String, Object> values = new HashMap<>();

    public Object getValue(String name) {
        return values.get(name);
    }

    public void putValue(String name, Object value) {
        values.put(name, value);
    }

    /**
     * The step shown is the back stack depth: the first step is added without a back stack entry,
     * each later one with one, so back (and previousStep) returns to the step before.
     */
    private Fragment createStep(int index) {
        switch (index) {
            case 0:
                return new PersonalStepFragment();
            case 1:
                return new DocumentsStepFragment();
            case 2:
                return new VehicleRegistrationFragment();
            default:
                return null;
        }
    }

    public void nextStep() {
        final FragmentManager fm = getSupportFragmentManager();
        final Fragment step = createStep(fm.getBackStackEntryCount() + 1);
        if (step == null) return;
        fm.beginTransaction()
                .replace(R.id.fragment_container, step)
                .addToBackStack(null)
                .commit();
    }

    public void previousStep() {
        final FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_wizard);
        setTitle(R.string.registration);
        if (savedInstanceState != null) {
            final Serializable saved = savedInstanceState.getSerializable(STATE_VALUES);
            if (saved instanceof HashMap) {
                values = (HashMap<String, Object>) saved;
            }
        } else {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, createStep(0))
                    .commit();
        }
    }

    /**
     * The success screen is started with request code 2 once the driver is registered; whatever
     * it returns (RESULT_OK with the signed-in driver under "user") closes the wizard with the same
     * result, which LoginActivity reads under its own request code 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The shared values are the driver being filled, which is Serializable.
        outState.putSerializable(STATE_VALUES, values);
    }
}
