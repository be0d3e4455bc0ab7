package com.tornedex.etrucksoft;

import android.content.Intent;
import android.os.Looper;

import com.tornedex.etrucksoft.activities.LoginActivity;

import java.net.URI;
import java.util.concurrent.Callable;

import stubs.backend.BackendServer;
import stubs.files.FileStoreServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the servers that the app is pointed at, and waits on the app's callbacks as a user would. */
public final class TestServers {

    /** Starts the backend replacement with fresh seed data, and the file store. */
    public static void start() throws Exception {
        BackendServer.start(URI.create(System.getProperty("backend.url")).getPort());
        FileStoreServer.start(48443);
    }

    /** Logs the user in through the login screen ("Keep me logged in" ticked) and returns the intent of the screen it opens. */
    public static Intent logIn(LoginActivity screen, String user, String password) throws Exception {
        screen.userName.setText(user);
        screen.password.setText(password);
        screen.loginStatus.setChecked(true);
        screen.login.performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Lets the main looper run (network callbacks arrive on it) until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
        }
        fail("timed out");
    }
}
