package com.tornedex.etrucksoft;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.tornedex.etrucksoft.activities.LoginActivity;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.activities.NewLoadDetailsActivity;
import com.tornedex.etrucksoft.activities.ScanDocument;
import com.tornedex.etrucksoft.camsupportlibs.ScanActivity;
import com.tornedex.etrucksoft.fragments.ListLoadsFragment;
import com.tornedex.etrucksoft.utils.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import stubs.backend.BackendServer;
import stubs.files.FileStoreServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the servers that the app is pointed at, and waits on the app's callbacks as a user would. */
public final class TestServers {
    private static NetworkInfo network;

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

    /** Logs the user in from a new login screen and builds the main screen it opens. */
    public static MainActivity logInToMain(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return Robolectric.buildActivity(MainActivity.class, logIn(login, user, password)).setup().get();
    }

    /** Taps the load's row in the LOADS tab of the main screen, as a user after a pause, and returns the detail screen it starts. */
    public static NewLoadDetailsActivity openLoad(MainActivity main, String dispatchNumber) throws Exception {
        await(() -> main.loadsFragment != null && main.loadsFragment.listLoadsFragment != null
                && main.loadsFragment.listLoadsFragment.newLoadAdapter != null
                && !main.loadsFragment.listLoadsFragment.progressDialog.isShowing()
                && !main.loadsFragment.listLoadsFragment.newLoadAdapter.loads.isEmpty());
        ListLoadsFragment list = main.loadsFragment.listLoadsFragment;
        int row = 0;
        while (!list.newLoadAdapter.loads.get(row).getDispatchNumber().equals(dispatchNumber))
            row++;
        list.assigned_loads_list.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list ignores taps within 800 ms of the start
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

    /** The server's live list of the name (change it under synchronized (BackendServer.class)). */
    /** Fails on the first log line that holds any of the given texts. */
    public static void assertLogsLeaveOut(String... secrets) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            for (String secret : secrets)
                assertFalse(item.msg, item.msg.contains(secret));
    }

    public static JsonArray serverList(String list) {
        synchronized (BackendServer.class) {
            return BackendServer.data().getAsJsonArray(list);
        }
    }

    /** Android's task list with the screen in front of MainActivity (Robolectric keeps none). */
    public static void inFront(Class<? extends Activity> screen) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        task.topActivity = new ComponentName(app, screen);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** A copy of the first row of the server's list whose field has the value, or null. */
    public static JsonObject serverRow(String list, String field, String value) {
        synchronized (BackendServer.class) {
            for (JsonElement row : BackendServer.data().getAsJsonArray(list))
                if (row.getAsJsonObject().has(field) && value.equals(row.getAsJsonObject().get(field).getAsString()))
                    return row.getAsJsonObject().deepCopy();
            return null;
        }
    }

    /** Plays the scanner's part for the ScanActivity that ScanDocument started (request 99): a page picture of the colour, written to a file. */
    public static void scanPage(ScanDocument scan, int color) throws Exception {
        ShadowActivity.IntentForResult scanner = shadowOf(scan).getNextStartedActivityForResult();
        shadowOf(scan).getNextStartedActivity(); // the same start, as the list of all started screens holds it
        assertEquals(ScanActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(ScanDocument.REQUEST_CODE, scanner.requestCode);
        File picture = new File(scan.getCacheDir(), "scan" + color + ".jpg");
        Bitmap page = Bitmap.createBitmap(300, 420, Bitmap.Config.ARGB_8888);
        page.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            page.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("scannedResult", Uri.fromFile(picture)));
    }

    /** Takes the phone off the network, or gives it back the network it had. */
    public static void online(boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null)
            network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(on ? network : null);
    }

    /** The camera and storage permissions, as the user granted them at the start. */
    public static void grantCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The message of the latest dialog, or null when none was shown. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A value the app keeps in its "login_details" preferences. */
    public static String loginDetail(String key) {
        return PreferenceUtil.fetchPrefString(RuntimeEnvironment.getApplication(), "login_details", key);
    }

    /** The row at the position, scrolled into a screen 480 wide and of the height. */
    public static View rowView(RecyclerView rows, int position, int height) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, height);
        rows.scrollToPosition(position);
        rows.layout(0, 0, 480, height);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }
}
