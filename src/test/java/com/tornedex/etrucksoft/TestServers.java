package com.tornedex.etrucksoft;

import android.content.Intent;
import android.os.Looper;

import com.tornedex.etrucksoft.activities.LoginActivity;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.activities.NewLoadDetailsActivity;
import com.tornedex.etrucksoft.fragments.ListLoadsFragment;

import org.robolectric.Robolectric;

import java.net.URI;
import java.time.Duration;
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

    /** Taps the load's row in the LOADS tab of the main screen, as a user after a pause, and returns the detail screen it starts. */
    public static NewLoadDetailsActivity openLoad(MainActivity main, String dispatchNumber) throws Exception {
        await(() -> main.loadsFragment != null && main.loadsFragment.listLoadsFragment != null
                && main.loadsFragment.listLoadsFragment.newLoadAdapter != null
                && !main.loadsFragment.listLoadsFragment.progressDialog.isShowing()
                && !main.loadsFragment.listLoadsFragment.newLoadAdapter.loads.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListLoadsFragment list = main.loadsFragment.listLoadsFragment;
        int row = 0;
        while (!list.newLoadAdapter.loads.get(row).getDispatchNumber().equals(dispatchNumber))
            row++;
        list.assigned_loads_list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return Robolectric.buildActivity(NewLoadDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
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
