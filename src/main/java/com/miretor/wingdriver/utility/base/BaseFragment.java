package com.miretor.wingdriver.utility.base;

import android.os.Bundle;

import com.miretor.wingdriver.accounts.RegistrationWizard;
import com.miretor.wingdriver.data.client.PublicService;
import com.miretor.wingdriver.data.client.UserService;
import com.miretor.wingdriver.ui.BaseInjectFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the registration steps. The services come from BaseInjectFragment's injection;
 * accountApi and serviceProvider are the names the steps use for the public service, apiService
 * and countryApi the ones for the user service. All are set once onCreate has run.
 * <p>
 * A step's fields marked with Inject2 are shared with the hosting RegistrationWizard under the
 * field's name: they are filled from the wizard in onCreate and handed back to it when the step
 * moves on (saveStep, submitRegistration) or back (previousStep).
 */
public class BaseFragment extends BaseInjectFragment {
    protected PublicService accountApi;
    protected PublicService serviceProvider;
    protected UserService apiService;
    protected UserService countryApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountApi = publicService;
        serviceProvider = publicService;
        apiService = userService;
        countryApi = userService;
        readWizardValues();
    }

    /**
     * True while the fragment is attached to its activity, so work that finishes later (a load
     * task) may still touch the activity and the views.
     */
    protected boolean isFragmentReady() {
        return isAdded() && getActivity() != null && !isDetached();
    }

    /**
     * The step is complete: its shared values go to the wizard, which shows the next step.
     */
    protected void saveStep() {
        final RegistrationWizard wizard = getWizard();
        if (wizard == null) return;
        writeWizardValues(wizard);
        wizard.nextStep();
    }

    /**
     * Same as saveStep, under the name the first step uses once its input is checked.
     */
    protected void submitRegistration() {
        saveStep();
    }

    protected void previousStep() {
        final RegistrationWizard wizard = getWizard();
        if (wizard == null) return;
        writeWizardValues(wizard);
        wizard.previousStep();
    }

    private RegistrationWizard getWizard() {
        return getActivity() instanceof RegistrationWizard ? (RegistrationWizard) getActivity() : null;
    }

    /**
     * A value the wizard does not have yet (null) leaves the field as the step set it.
     */
    private void readWizardValues() {
        final RegistrationWizard wizard = getWizard();
        if (wizard == null) return;
        for (Field field : getSharedFields()) {
            final Object value = wizard.getValue(field.getName());
            if (value != null && field.getType().isInstance(value)) {
                try {
                    field.set(this, value);
                } catch (IllegalAccessException e) {
                    timber.log.Timber.e(e, "Cannot set %s", field.getName());
                }
            }
        }
    }

    private void writeWizardValues(RegistrationWizard wizard) {
        for (Field field : getSharedFields()) {
            try {
                wizard.putValue(field.getName(), field.get(this));
            } catch (IllegalAccessException e) {
                timber.log.Timber.e(e, "Cannot read %s", field.getName());
            }
        }
    }

    private List<Field> getSharedFields() {
        final List<Field> fields = new ArrayList<>();
        for (Class<?> type = getClass(); type != null && type != BaseFragment.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(Inject2.class)
                        || field.isAnnotationPresent(com.miretor.wingdriver.utility.step.Inject2.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
