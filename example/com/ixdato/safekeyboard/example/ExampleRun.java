/*
 * A single Robolectric test that prints what it sees and asserts nothing, so its output has to be
 * read by eye.
 */
package com.ixdato.safekeyboard.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.ixdato.crypto.StatusInfo;
import com.ixdato.safekeyboard.NKeyBoardTextField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the example on Robolectric: registers the licence key given as -Dlicense, starts the
 * activity, taps the password field and prints what shows.
 * mvn test -Dtest=ExampleRun [-Dlicense=KEY]
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    @Test
    public void run() {
        // Falls back to DEMO-LICENSE-KEY when no license property is given.
        StatusInfo status = NKeyBoardTextField.setNlicenseKey(System.getProperty("license", "DEMO-LICENSE-KEY"));
        System.out.println("licence status: " + status.getStatusCode() + " " + status.getStatusDescribe());

        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        activity.passwordField.performClick();
        // Runs the work the click posted to the main looper, so any dialog it raises is showing
        // before the lookup below.
        ShadowLooper.idleMainLooper();

        // With a refused key, this is the licence dialog, and its message is the status
        // description.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog title: " + shadowOf(dialog).getTitle());
        System.out.println("dialog message: " + shadowOf(dialog).getMessage());
    }
}
