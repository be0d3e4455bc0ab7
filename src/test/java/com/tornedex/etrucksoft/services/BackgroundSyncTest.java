/*
 * Robolectric tests for uploading offline changes to the stub backend through SyncService and
 * SyncDocService, through the connectivity broadcast that starts both, and through MainActivity's
 * 60-second loop. setUp logs in, opens MainActivity and waits until loads are stored and the login
 * details are complete. offlineChanges writes an edited load, a new expense and a pending document
 * into the local database. The await helpers poll backend rows and the local unsynced counts.
 * startedServices drains Robolectric's queue of started services, so calling it and ignoring the
 * result clears starts made earlier.
 */
package com.tornedex.etrucksoft.services;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.tornedex.etrucksoft.AppStart;
import com.tornedex.etrucksoft.TestServers;
import com.tornedex.etrucksoft.activities.LoginActivity;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.Expense;
import com.tornedex.etrucksoft.models.TripLoad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sync started by Android (a service start, a connectivity broadcast) or by MainActivity's timer. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundSyncTest {

    private Application app;
    private ETruckingSoftDb db;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        TestServers.start();
        app = RuntimeEnvironment.getApplication();
        db = ETruckingSoftDb.getDbInstance(app);
        main = Robolectric.buildActivity(MainActivity.class,
                TestServers.logIn((LoginActivity) AppStart.launch(), "driver1", "driver1pass")).setup();
        // offlineChanges edits load 1001 from the local table, so the loads must be stored first.
        TestServers.await(() -> !db.getTripLoadData("Loads").isEmpty()
                && TestServers.loginDetail("is_full_load") != null);
    }

    /** Changes made while offline, as the load, expense and document screens store them. */
    private void offlineChanges() throws Exception {
        // Only load 1001 is edited, with the unsynced flag set; if the load is absent, no load
        // change is made.
        for (TripLoad load : db.getTripLoadData("Loads"))
            if (load.getId() == 1001) {
                load.setDispatchStatus(3);
                db.updateTripLoadData(load, "Loads", 1001, true, new HashMap<>(), new HashMap<>());
            }
        Expense expense = new Expense();
        expense.setCategory("PARKING");
        expense.setDescription_Id(2);
        expense.setUnits("1");
        expense.setPER("15.00");
        expense.setAmount("15.00");
        expense.setPaidDate("2024-06-12");
        expense.setPayType("Comdata");
        expense.setLoadNumber("DO-1001");
        expense.setDriver(TestServers.loginDetail("driver_id"));
        expense.setId("");
        // Stored locally only; nothing is sent until a sync runs.
        db.insertExpenseData(expense, "true");
        // A small file that starts with a PDF header gives the document upload real bytes to send.
        File pdf = new File(app.getFilesDir(), "BOL_offline.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4 offline".getBytes());
        }
        // The last argument is the server path that awaitDocumentOnServer later looks up.
        db.insertDocDetailsDb("5001", "1001", "0", "DO-1001", "OTHER", pdf.getAbsolutePath(), pdf.getName(),
                "Company/1/workorder/5001/Documents/BOL_offline.pdf");
    }

    private void awaitLoadAndExpenseOnServer() throws Exception {
        // Passes only when the backend has the load at status 3 and the 15.00 expense, and both
        // local tables have no unsynced rows left.
        TestServers.await(() -> TestServers.serverRow("loads", "Id", "1001").get("DispatchStatus").getAsInt() == 3
                && TestServers.serverRow("expenses", "PER", "15.00") != null
                && db.getUnsyncedDataCount("TripLoad_Table") == 0 && db.getUnsyncedDataCount("Expense_Table") == 0);
    }

    private void awaitDocumentOnServer() throws Exception {
        TestServers.await(() -> TestServers.serverRow("documents", "Url", "Company/1/workorder/5001/Documents/BOL_offline.pdf") != null
                && db.getUnsyncedDocCount() == 0);
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        // Each call empties the queue, so it returns only the starts made since the previous call.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            names.add(i.getComponent().getClassName());
        return names;
    }

    @Test
    public void syncServiceSendsLoadsAndExpensesAndStops() throws Exception {
        // MainActivity is closed first so its own loop cannot do the upload and only the service
        // is tested.
        main.pause().stop().destroy();
        offlineChanges();
        ServiceController<SyncService> service = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        awaitLoadAndExpenseOnServer();
        // After its uploads, the service must have called stopSelf.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void syncDocServiceUploadsPendingDocumentsAndStops() throws Exception {
        main.pause().stop().destroy();
        offlineChanges();
        ServiceController<SyncDocService> service = Robolectric.buildService(SyncDocService.class).create().startCommand(0, 1);
        awaitDocumentOnServer();
        // The document service stops some time after the upload lands, so its stop is awaited
        // rather than asserted at once.
        TestServers.await(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void connectivityChangeStartsBothSyncsOnlyOnlineWithNoScreenOpen() throws Exception {
        main.pause().stop().destroy();
        // Discards earlier service starts so that only the broadcast's starts are counted.
        startedServices();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = startedServices();
        assertTrue(started.contains(SyncDocService.class.getName()));
        assertTrue(started.contains(SyncService.class.getName()));

        // Once offline, the same broadcast starts nothing.
        TestServers.online(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), startedServices());
    }

    @Test
    public void connectivityChangeLeavesSyncToAnOpenScreen() throws Exception {
        // With a screen in front, the broadcast starts no service even while online.
        TestServers.inFront(MainActivity.class);
        startedServices();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), startedServices());
    }

    @Test
    public void mainActivitysLoopSyncsEverySixtySeconds() throws Exception {
        offlineChanges();
        startedServices();
        // Advancing the main looper by 60 seconds runs MainActivity's loop, which sends loads and
        // expenses itself and starts SyncDocService.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        awaitLoadAndExpenseOnServer();
        assertTrue(startedServices().contains(SyncDocService.class.getName()));
    }

    /** A second start (MainActivity's loop, a broadcast) while the first start's uploads run. */
    @Test
    public void syncDocServiceStartedAgainWhileUploadingFinishesItsUploads() throws Exception {
        main.pause().stop().destroy();
        // Ten pending documents keep the first start's uploads running when the second start
        // arrives.
        for (int i = 0; i < 10; i++) {
            File pdf = new File(app.getFilesDir(), "BOL_offline" + i + ".pdf");
            try (FileOutputStream out = new FileOutputStream(pdf)) {
                out.write("%PDF-1.4 offline".getBytes());
            }
            db.insertDocDetailsDb("5001", "1001", "0", "DO-1001", "OTHER", pdf.getAbsolutePath(), pdf.getName(),
                    "Company/1/workorder/5001/Documents/" + pdf.getName());
        }
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        // Exceptions on background threads are collected, and the original handler is put back in
        // finally so later tests keep the default behaviour.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            ServiceController<SyncDocService> service = Robolectric.buildService(SyncDocService.class).create().startCommand(0, 1);
            // Second start, with id 2, issued while the first start is still uploading.
            service.startCommand(0, 2);
            TestServers.await(() -> db.getUnsyncedDocCount() == 0 && shadowOf(service.get()).isStoppedBySelf());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // No thread may have thrown while both starts were working.
        assertEquals(Collections.emptyList(), thrown);
    }
}
