/*
 * Robolectric tests that drive MyFirebaseMessagingService the way FCM would, through onNewToken
 * and through onMessageReceived with data maps. Each test then checks one or more of these: the
 * single posted notification and the intent its tap starts, the device token the stub backend
 * stores for the user, the local database, and the login preferences. setUp starts the test
 * servers and logs driver1 in, keeping MainActivity's start intent and the user id. Some tests
 * open MainActivity before delivering a message and others first close it through
 * closeAppOnceLoaded, because the service's handling differs between the two cases. Backend data
 * is always read while holding the lock on BackendServer.class.
 */
package com.tornedex.etrucksoft.firebasenotification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.tornedex.etrucksoft.AppStart;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.TestServers;
import com.tornedex.etrucksoft.activities.ChatScreen;
import com.tornedex.etrucksoft.activities.LoginActivity;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.activities.NewLoadDetailsActivity;
import com.tornedex.etrucksoft.activities.SettlementDetailPage;
import com.tornedex.etrucksoft.activities.SplashScreenActivity;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.WONotes;
import com.tornedex.etrucksoft.utils.NetworkUtil;
import com.tornedex.etrucksoft.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** FCM's part: a new token, or a data message handed to the service as Play services would. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private Application app;
    /**
     * Intent returned by the login flow for starting MainActivity; each test builds its own
     * MainActivity from it.
     */
    private Intent main;
    /**
     * Key under which the backend's deviceTokens object stores this user's token.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        // Started before the login below so that it has a backend to talk to.
        TestServers.start();
        app = RuntimeEnvironment.getApplication();
        main = TestServers.logIn((LoginActivity) AppStart.launch(), "driver1", "driver1pass");
        userId = TestServers.loginDetail("id");
    }

    /** Hands a data message to the service; the user has cleared the earlier notifications. */
    private void deliver(String... keyValues) {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        // keyValues is read in pairs, so it must have an even length: deliver("a", "1", "b", "2")
        // adds a=1 and b=2.
        for (int i = 0; i < keyValues.length; i += 2)
            message.addData(keyValues[i], keyValues[i + 1]);
        // A fresh service instance handles each message, and onMessageReceived runs synchronously
        // on the test thread.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message.build());
    }

    private Notification lastNotification() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is expected; this holds because deliver cancels all earlier
        // ones before each message.
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals(app.getString(R.string.default_notification_channel_id), n.getChannelId());
        return n;
    }

    /** The intent that a tap on the last notification starts. */
    private Intent tap() {
        // Goes through lastNotification, so it also checks the one-notification and channel rules.
        return shadowOf(lastNotification().contentIntent).getSavedIntent();
    }

    private String serverToken() {
        synchronized (BackendServer.class) {
            JsonObject tokens = BackendServer.data().getAsJsonObject("deviceTokens");
            // Returns null when the backend holds no token for the user, which is how the logout
            // tests see the token removed.
            return tokens.has(userId) ? tokens.get(userId).getAsString() : null;
        }
    }

    @Test
    public void newTokenIsRegisteredOnMainActivitysNextStart() throws Exception {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-2");
        // The new token is only stored locally at first; the backend receives it once MainActivity
        // starts.
        assertEquals("token-2", app.getSharedPreferences("ah_firebase", 0).getString("regId", ""));
        Robolectric.buildActivity(MainActivity.class, main).setup();
        TestServers.await(() -> "token-2".equals(serverToken()));
    }

    @Test
    public void loadMessageNotifiesTheLoadOrTheList() throws Exception {
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // MainActivity must finish loading login details, including is_full_load, before the load
        // message arrives.
        TestServers.await(() -> TestServers.loginDetail("is_full_load") != null);
        // modification_type 1 with a load_id makes the tap open that load's detail screen, which
        // then fetches load 1001.
        deliver("notification_type", "1", "modification_type", "1", "load_id", "1001", "relay_id", "0",
                "Role_Id", "4", "title", "DO-1001", "body", "Load updated");
        Intent load = tap();
        assertEquals(NewLoadDetailsActivity.class.getName(), load.getComponent().getClassName());
        NewLoadDetailsActivity detail = Robolectric.buildActivity(NewLoadDetailsActivity.class, load).setup().get();
        TestServers.await(() -> detail.tripLoad != null && detail.tripLoad.getId() == 1001);

        // modification_type 0 carries no load id, so the tap falls back to MainActivity with the
        // type as an extra.
        deliver("notification_type", "1", "modification_type", "0", "title", "Loads", "body", "New load");
        assertEquals(MainActivity.class.getName(), tap().getComponent().getClassName());
        // getIntExtra defaults to 0 here, so a missing extra fails the check instead of passing
        // silently.
        assertEquals(1, tap().getIntExtra("notification_type", 0));
    }

    @Test
    public void settlementMessageOpensItsDetailAndADeletedOneIsRemovedLocally() throws Exception {
        JsonObject settlement;
        synchronized (BackendServer.class) {
            // deepCopy is taken so that removing _Details below leaves the backend's own
            // settlement untouched.
            settlement = BackendServer.data().getAsJsonArray("settlements").get(0).getAsJsonObject().deepCopy();
        }
        // The message carries the settlement without its details; SettlementDetailPage fetches
        // them and stores the loads under id 9001.
        settlement.remove("_Details");
        deliver("notification_type", "2", "modification_type", "1", "settlement", settlement.toString(),
                "title", "Settlement", "body", "ST-9001 paid");
        assertEquals(SettlementDetailPage.class.getName(), tap().getComponent().getClassName());
        Robolectric.buildActivity(SettlementDetailPage.class, tap()).setup();
        ETruckingSoftDb db = ETruckingSoftDb.getDbInstance(app);
        TestServers.await(() -> !db.getSettlementDetailsData("9001").getLoads().isEmpty());

        // For a deletion the settlement field holds only the id; the local removal is checked
        // immediately after deliver returns, with no waiting.
        deliver("notification_type", "2", "modification_type", "0", "settlement", "9001",
                "title", "Settlement", "body", "ST-9001 deleted");
        assertTrue(db.getSettlementDetailsData("9001").getLoads().isEmpty());
        assertEquals(2, tap().getIntExtra("notification_type", 0));
    }

    @Test
    public void chatMessageReachesTheOpenChatOrBecomesANotification() throws Exception {
        WONotes note = new WONotes();
        note.Description = "Dock 4, please";
        note.Sender = "Dispatcher";
        // The chat message travels as a Gson-serialized WONotes object in the message field.
        String json = new com.google.gson.Gson().toJson(note);

        // With no chat screen open, the message becomes a notification whose text is the note's
        // Description.
        deliver("notification_type", "3", "modification_type", "1", "message", json);
        assertEquals(ChatScreen.class.getName(), tap().getComponent().getClassName());
        assertEquals("Dock 4, please", lastNotification().extras.getString(Notification.EXTRA_TEXT));

        ChatScreen chat = Robolectric.buildActivity(ChatScreen.class, tap()).setup().get();
        // The chat screen first loads its three existing messages; only then is the same message
        // delivered a second time, so it lands at index 3.
        TestServers.await(() -> chat.messageArrayList.size() == 3);
        deliver("notification_type", "3", "modification_type", "1", "message", json);
        TestServers.await(() -> chat.messageArrayList.size() == 4);
        assertEquals("Dock 4, please", chat.messageArrayList.get(3).getDescription());

        // modification_type 2 has no message payload; the test waits until every message sent by
        // "Driver" has its read value set to "123".
        deliver("notification_type", "3", "modification_type", "2");
        TestServers.await(() -> chat.messageArrayList.stream().filter(m -> "Driver".equals(m.getSender()))
                .allMatch(m -> "123".equals(m.getRead())));
    }

    @Test
    public void deactivationLogsOutTheOpenApp() throws Exception {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The loads lists have their pages and have laid them out, as the user sees them.
        TestServers.await(() -> serverToken() != null && screen.loadsFragment != null && screen.loadsFragment.unPaidFragment != null
                && screen.loadsFragment.unPaidFragment.userInteraction && screen.loadsFragment.listLoadsFragment.userInteraction);
        // Advancing the main looper by one second runs delayed tasks, and both lists must finish
        // loading before the logout starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServers.await(() -> !screen.loadsFragment.unPaidFragment.isLoading && !screen.loadsFragment.listLoadsFragment.isLoading);
        deliver("notification_type", "-1", "title", "Account", "body", "Deactivated");
        // With the app open, deactivation starts LoginActivity directly, removes the token from
        // the backend and clears login_status.
        TestServers.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, serverToken());
        assertFalse(PreferenceUtil.fetchPrefBoolean(app, "login_details", "login_status"));
    }

    /** Opens the app, waits until its token is registered and its loads are stored, then closes it. */
    private ETruckingSoftDb closeAppOnceLoaded() throws Exception {
        // Driven through pause, stop and destroy so the service later finds no open screen, while
        // the stored loads stay in the database.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, main).setup();
        ETruckingSoftDb db = ETruckingSoftDb.getDbInstance(app);
        TestServers.await(() -> serverToken() != null && !db.getTripLoadData(NetworkUtil.LOADS_LOADS).isEmpty());
        screen.pause().stop().destroy();
        return db;
    }

    @Test
    public void deactivationOfAClosedAppNotifiesAndDropsTheLogin() throws Exception {
        ETruckingSoftDb db = closeAppOnceLoaded();

        deliver("notification_type", "-1", "title", "Account", "body", "Deactivated");
        // With the app closed, deactivation instead posts a notification that opens
        // SplashScreenActivity with fromType set.
        assertEquals(SplashScreenActivity.class.getName(), tap().getComponent().getClassName());
        assertTrue(tap().getBooleanExtra("fromType", false));
        // The logout runs in the background, so the token removal and the cleared login_status are
        // awaited; after that the stored loads are empty.
        TestServers.await(() -> serverToken() == null);
        TestServers.await(() -> !PreferenceUtil.fetchPrefBoolean(app, "login_details", "login_status"));
        assertTrue(db.getTripLoadData(NetworkUtil.LOADS_LOADS).isEmpty());
    }

    @Test
    public void deactivationOfAClosedAppKeepsTheTokenOutOfTheLog() throws Exception {
        closeAppOnceLoaded();
        // Captured before deactivation because the logout removes the token.
        String token = TestServers.loginDetail("token");

        deliver("notification_type", "-1", "title", "Account", "body", "Deactivated");
        TestServers.await(() -> serverToken() == null);
        // The token read above must not show up in the logs; the check is also given the JSON
        // status text of the logout.
        TestServers.assertLogsLeaveOut(token, "\"Status\":\"Logout\"");
    }

    /** FCM hands messages to the service on a worker thread that has no looper. */
    @Test
    public void deactivationOfAClosedAppWithUnsyncedDataIsRefusedWithAToast() throws Exception {
        ETruckingSoftDb db = closeAppOnceLoaded();
        com.tornedex.etrucksoft.models.TripLoad load = db.getTripLoadData(NetworkUtil.LOADS_LOADS).get(0);
        // Stored with the unsynced flag set, which leaves data that has not yet reached the
        // backend.
        load.setDispatchStatus(3);
        db.updateTripLoadData(load, NetworkUtil.LOADS_LOADS, load.getId(), true, new java.util.HashMap<>(), new java.util.HashMap<>());

        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        RemoteMessage message = new RemoteMessage.Builder("sender@fcm.googleapis.com").addData("notification_type", "-1")
                .addData("title", "Account").addData("body", "Deactivated").build();
        // A one-slot array so the lambda below can record an exception thrown on the worker
        // thread.
        Throwable[] thrown = new Throwable[1];
        Thread worker = new Thread(() -> service.onMessageReceived(message));
        worker.setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
        // join makes the check below see whatever the worker threw.
        worker.start();
        worker.join();
        assertEquals(null, thrown[0]);
        // The toast is shown from the main looper, so the looper is idled before the toast is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Cannot logout with un-synced data", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(SplashScreenActivity.class.getName(), tap().getComponent().getClassName());
        // The refused logout still posts the notification but keeps the user logged in.
        assertTrue(PreferenceUtil.fetchPrefBoolean(app, "login_details", "login_status"));
    }
}
