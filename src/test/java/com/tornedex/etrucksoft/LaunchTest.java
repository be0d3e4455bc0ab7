/*
 * Checks that starting the app from its launcher through AppStart.launch, with the splash screen's
 * permission request granted and its delay run, lands on LoginActivity with the user name,
 * password and login controls all visible.
 */
package com.tornedex.etrucksoft;

import android.app.Activity;
import android.view.View;

import com.tornedex.etrucksoft.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherLandsOnTheLoginForm() {
        Activity screen = AppStart.launch();

        assertTrue(screen instanceof LoginActivity);
        LoginActivity login = (LoginActivity) screen;
        assertEquals(View.VISIBLE, login.userName.getVisibility());
        assertEquals(View.VISIBLE, login.password.getVisibility());
        assertEquals(View.VISIBLE, login.login.getVisibility());
    }
}
