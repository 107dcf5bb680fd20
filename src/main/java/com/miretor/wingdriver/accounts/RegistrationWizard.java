package com.miretor.wingdriver.accounts;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The activity that hosts the driver registration steps (accounts.documents); LoginActivity
 * starts it with request code 2 and the steps open their pickers on its fragment manager.
 */
public class RegistrationWizard extends AppCompatActivity {
}
