/*
 * Drives ChatScreen against the backend stub started by TestServers: a test logs driver1 in, opens
 * the chat from the drawer, and checks the rows the screen shows against the notes held in the
 * server's "notes" list. Notes are seeded or changed on the server under the BackendServer.class
 * lock, and pushed notes are handed to MyFirebaseMessagingService as a user's device would receive
 * them. The helpers build note JSON, read a row's three text fields, and look up a server note by
 * its id. The screen's network answers arrive on the main looper, so the tests wait on them with
 * TestServers.await.
 */
package com.tornedex.etrucksoft.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.TestServers;
import com.tornedex.etrucksoft.firebasenotification.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Chat: driver1's notes with dispatch. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    @Test
    public void showsNotesMarksThemReadSendsAndShowsPushedOnes() throws Exception {
        TestServers.start();
        // The server thread reads this data too, so the list is replaced under the same lock that
        // TestServers.serverList asks for.
        synchronized (BackendServer.class) {
            JsonArray notes = new JsonArray();
            for (int i = 1; i <= 10; i++) // older notes, before the seed's
                notes.add(note(100 + i, "Dispatcher", "Older note " + i, ""));
            // The seed's notes are taken out and appended after the ten new ones, which puts ids
            // 101 to 110 ahead of them in the server's list.
            notes.addAll(BackendServer.data().remove("notes").getAsJsonArray());
            BackendServer.data().add("notes", notes);
        }
        MainActivity main = TestServers.logInToMain("driver1", "driver1pass");
        // Waits until the login has stored driver_id in the login_details preferences before the
        // chat is opened.
        TestServers.await(() -> TestServers.loginDetail("driver_id") != null);
        // The drawer's nav_settings item is the one that starts ChatScreen, as the next assert
        // checks.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatScreen.class.getName(), open.getComponent().getClassName());
        ChatScreen chat = Robolectric.buildActivity(ChatScreen.class, open).setup().get();

        // The newest ten notes; the dispatcher's unread ones are marked read on the server.
        TestServers.await(() -> !chat.swipeContainer.isRefreshing());
        // The first fetch shows ten rows, oldest first: rows 9 and 8 are the newest two.
        assertEquals(10, chat.mAdapter.getItemCount());
        assertEquals("Dora Dispatcher | Receiver asks for a call 1 h before arrival. | , 2024-06-11 02:30:00 PM", row(chat, 9));
        assertEquals("Dan | Thanks, on my way to the shipper. | , 2024-06-10 09:06:00 AM", row(chat, 8));
        // The window of ten reaches down to note 104, so it holds 104 to 110 (seven older notes)
        // plus three others; each shown unread note gets a ReadTime, which the test waits for on
        // note 3.
        TestServers.await(() -> !serverNote(3).get("ReadTime").getAsString().isEmpty());
        assertFalse(serverNote(104).get("ReadTime").getAsString().isEmpty());
        assertEquals("", serverNote(103).get("ReadTime").getAsString()); // not shown yet

        // Pull to refresh brings the older ones.
        pullToRefresh(chat.swipeContainer);
        // The refresh adds the three older notes 101 to 103 at the top, 10 + 3 = 13, and row 0 is
        // the oldest of them.
        TestServers.await(() -> chat.mAdapter.getItemCount() == 13);
        assertEquals("Dora Dispatcher | Older note 1 | , 2024-06-01 09:00:00 AM", row(chat, 0));
        pullToRefresh(chat.swipeContainer);
        TestServers.await(() -> !chat.swipeContainer.isRefreshing());
        // A second pull finds nothing older, and the screen says so with a toast.
        assertEquals("No message to read", ShadowToast.getTextOfLatestToast());

        // An empty note is not sent; a typed one is, and shows.
        chat.inputMessage.setText("  ");
        // A message of blanks only is refused, and the count stays at 13.
        chat.btnSend.performClick();
        assertEquals("Enter a message", ShadowToast.getTextOfLatestToast());
        assertEquals(13, chat.mAdapter.getItemCount());
        chat.inputMessage.setText("At the receiver now.");
        chat.btnSend.performClick();
        // The sent note shows at once and the input is cleared, before the server has answered.
        assertEquals(14, chat.mAdapter.getItemCount());
        assertEquals("", chat.inputMessage.getText().toString());
        // The button is hidden while the send is under way, so its return marks the server's
        // answer.
        TestServers.await(() -> chat.btnSend.getVisibility() == View.VISIBLE);
        // The server gives the new note the next id after 110.
        JsonObject sent = serverNote(111);
        assertEquals("At the receiver now.", sent.get("Description").getAsString());
        assertEquals("Driver", sent.get("Sender").getAsString());
        assertEquals("11", sent.get("DriverUser_Id").getAsString());
        assertEquals(15, TestServers.serverList("notes").size());

        // A note pushed while the screen is open shows at the end.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // notification_type 3 and modification_type 1 with the note's JSON as message are what the
        // service turns into a chat row.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("notification_type", "3").addData("modification_type", "1")
                .addData("message", note(115, "Dispatcher", "Dock 4 is free.", "").toString()).build());
        // Lets any work that the service posted to the main looper run before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, chat.mAdapter.getItemCount());
        // The row shows the pushed note's own SentAt as its timestamp.
        assertEquals("Dora Dispatcher | Dock 4 is free. | , 2024-06-01 09:00:00 AM", row(chat, 14));
    }

    /** The user's pull; SwipeRefreshLayout reports a finished pull to its listener. */
    static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout offers no getter for its listener, so the one ChatScreen registered
        // is read from the private field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Marks the layout as refreshing first, so that awaiting !isRefreshing waits for the
        // screen to end the refresh rather than passing at once.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    static String row(ChatScreen chat, int position) {
        // Lays the list out 480 by 800 and scrolls to the position, so that a holder exists for
        // the row.
        View row = TestServers.rowView(chat.recyclerView, position, 800);
        return ((TextView) row.findViewById(R.id.from)).getText() + " | " + ((TextView) row.findViewById(R.id.message)).getText()
                + " | " + ((TextView) row.findViewById(R.id.timestamp)).getText();
    }

    /**
     * Every note belongs to driver 11 and dispatcher 14 and has the same SentAt; an empty readTime
     * means the note is unread.
     */
    static JsonObject note(int id, String sender, String text, String readTime) {
        JsonObject n = new JsonObject();
        n.addProperty("Server_Id", id);
        n.addProperty("DriverUser_Id", "11");
        n.addProperty("DispatchUser_Id", "14");
        n.addProperty("DispatcherName", "Dora Dispatcher");
        n.addProperty("Sender", sender);
        n.addProperty("Description", text);
        n.addProperty("SentAt", "2024-06-01 09:00:00 AM");
        n.addProperty("ReadTime", readTime);
        n.addProperty("Delivered", "1");
        return n;
    }

    static JsonObject serverNote(int id) {
        // serverRow compares the field's string form, so id 104 is looked up as "104".
        return TestServers.serverRow("notes", "Server_Id", id + "");
    }

    /** Logged in as driver1, the chat opened from the drawer with its first fetch done. */
    static ChatScreen openChat() throws Exception {
        // The same steps as the first test, ending once the first fetch has stopped the spinner.
        TestServers.start();
        MainActivity main = TestServers.logInToMain("driver1", "driver1pass");
        TestServers.await(() -> TestServers.loginDetail("driver_id") != null);
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        ChatScreen chat = Robolectric.buildActivity(ChatScreen.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestServers.await(() -> !chat.swipeContainer.isRefreshing());
        return chat;
    }

    @Test
    public void sentNoteAndTokenStayOutOfTheLog() throws Exception {
        ChatScreen chat = openChat();
        chat.inputMessage.setText("Gate code 4411.");
        chat.btnSend.performClick();
        // Waits both for the button and for the note on the server, so the send is finished before
        // the log is searched.
        TestServers.await(() -> chat.btnSend.getVisibility() == View.VISIBLE
                && TestServers.serverRow("notes", "Description", "Gate code 4411.") != null);
        String token = TestServers.loginDetail("token");
        // Neither the stored token nor the note's text may appear in any log line.
        TestServers.assertLogsLeaveOut(token, "Gate code 4411.");
    }

    /** A pushed note is marked read on the server; a refused send or fetch gives the button back, stops the spinner and says so. */
    @Test
    public void pushedNoteIsMarkedRead_aRefusedSendOrFetchIsReported() throws Exception {
        ChatScreen chat = openChat();
        synchronized (BackendServer.class) { // dispatch writes while the chat is open
            TestServers.serverList("notes").add(note(120, "Dispatcher", "Gate code 4411.", ""));
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app")
                .addData("notification_type", "3").addData("modification_type", "1")
                .addData("message", note(120, "Dispatcher", "Gate code 4411.", "").toString()).build());
        // The note was added to the server's list first, so the screen has a server row to mark as
        // read.
        TestServers.await(() -> !serverNote(120).get("ReadTime").getAsString().isEmpty());

        synchronized (BackendServer.class) {
            TestServers.serverList("notes").add("?"); // a row it can't read: it refuses notes calls from now on
        }
        chat.inputMessage.setText("Running late.");
        chat.btnSend.performClick();
        // The button disappears as soon as the send starts.
        assertEquals(View.GONE, chat.btnSend.getVisibility());
        TestServers.await(() -> chat.btnSend.getVisibility() == View.VISIBLE);
        // After the refused send the button is back and its progress view is gone.
        assertEquals(View.GONE, chat.btn_progress.getVisibility());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());

        // Clears the earlier toast, so the assertion below can only pass on a new one from the
        // refresh.
        ShadowToast.reset();
        pullToRefresh(chat.swipeContainer);
        TestServers.await(() -> !chat.swipeContainer.isRefreshing());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }
}
