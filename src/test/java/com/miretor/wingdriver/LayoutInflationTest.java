/*
 * Inflates the location permission dialog layout under the app's theme in a Robolectric
 * application, then checks that its OK button shows the platform's OK text and that its guide area
 * starts visible.
 */
package com.miretor.wingdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.button.MaterialButton;
import com.shipox.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutInflationTest {
    @Test
    public void permissionDialogInflatesWithTheAppTheme() {
        // MaterialButton refuses to inflate outside a MaterialComponents theme: this checks the shipped theme too
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // A null parent inflates the root detached, with no container layout params; the test only
        // reads views from it.
        View root = LayoutInflater.from(themed).inflate(R.layout.location_permission_dialog, null);
        MaterialButton ok = root.findViewById(R.id.btnOk);
        assertEquals(themed.getString(android.R.string.ok), ok.getText().toString());
        assertTrue(root.findViewById(R.id.llGuide).getVisibility() == View.VISIBLE);
    }
}
