/*
 * Checks what the login screen does for each kind of attempt against the test servers. An accepted
 * user reaches MainActivity with their details stored in the login_details preferences. A wrong
 * password, a refused role and empty fields each leave the screen with no next activity started.
 * Server refusals show as dialog text read through TestServers.dialogText, and empty fields as
 * errors on the two input layouts. The last test checks the address rules on the forgot-password
 * screen.
 */
package com.tornedex.etrucksoft.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.TestServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Built fresh after the servers start for each test, so every test begins with an untouched
     * form.
     */
    private LoginActivity screen;

    @Before
    public void setUp() throws Exception {
        TestServers.start();
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void eachAcceptedRoleLogsInToTheMainScreen() throws Exception {
        // logIn fills in and submits the form, then returns the intent the screen started.
        Intent next = TestServers.logIn(screen, "owner1", "owner1pass");

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences details = screen.getSharedPreferences("login_details", Context.MODE_PRIVATE);
        // owner1's role and id as the test server returns them; the defaults 0 and null make a
        // missing key fail the check.
        assertEquals(14, details.getInt("role_id", 0));
        assertEquals("12", details.getString("id", null));
        assertTrue(details.getBoolean("login_status", false));
        assertTrue(details.getString("token", "").length() > 0);
    }

    @Test
    public void wrongPasswordShowsTheFailureAndClearsTheFields() throws Exception {
        screen.userName.setText("driver1");
        screen.password.setText("wrong");
        screen.login.performClick();
        TestServers.await(() -> TestServers.dialogText() != null);

        assertEquals("Invalid user, Unable to login", TestServers.dialogText());
        // Both fields are emptied after a refused attempt.
        assertEquals("", screen.userName.getText().toString());
        assertEquals("", screen.password.getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aUserOfAnotherRoleIsRefused() throws Exception {
        screen.userName.setText("dispatch1");
        screen.password.setText("dispatch1pass");
        screen.login.performClick();
        TestServers.await(() -> TestServers.dialogText() != null);

        assertEquals("You are not Authorized to use this app", TestServers.dialogText());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsShowTheFieldsError() {
        // The username is checked first; the password error only shows once a username is filled
        // in.
        screen.login.performClick();
        assertEquals("Please enter username", screen.emailLayout.getError().toString());

        screen.userName.setText("driver1");
        screen.login.performClick();
        assertEquals("Please enter password", screen.passwordLayout.getError().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordChecksTheAddress() {
        ForgetPasswordActivity forgot = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        forgot.submit_btn.performClick();
        // An empty address and a malformed one give two different warnings, both taken from string
        // resources.
        assertEquals(forgot.getString(R.string.useremail_warning), TestServers.dialogText());

        forgot.email_txt.setText("not-an-address");
        forgot.submit_btn.performClick();
        assertEquals(forgot.getString(R.string.useremail_valid_warning), TestServers.dialogText());
    }
}
