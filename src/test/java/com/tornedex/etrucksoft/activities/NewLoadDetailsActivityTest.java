/*
 * Drives the load detail screen as driver1, owner1 and carrier1, and checks both what it shows and
 * what reaches the server, read through served(). The chooseStatus helper works the "Change
 * Status" list, and pick sets a date and then a time; each idles the main looper so the dialogs'
 * posted callbacks run before the next step. Tests cover the stop rows, the rate table, rejecting
 * and accepting with their log, the rule that the owner accepts before editing, statuses driven by
 * stop times and the BOL, online and offline saves, and an accept the server refuses being resent
 * with the next save.
 */
package com.tornedex.etrucksoft.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tornedex.etrucksoft.AppStart;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.TestServers;
import com.tornedex.etrucksoft.models.AcceptRejectLog;
import com.tornedex.etrucksoft.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewLoadDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServers.start();
    }

    /**
     * Logs in as the given user and opens the load with that dispatch number.
     */
    private static NewLoadDetailsActivity open(String user, String password, String dispatchNumber) throws Exception {
        return TestServers.openLoad(TestServers.logInToMain(user, password), dispatchNumber);
    }

    /** The load as the server holds it now. */
    private static JsonObject served(int id) {
        // serverRow matches the Id field as text, so the number is turned into a string.
        return TestServers.serverRow("loads", "Id", id + "");
    }

    private static String text(View root, int id) {
        // Reads the text of a TextView found by id anywhere inside the given row.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheLoadAndMarksItViewed() throws Exception {
        NewLoadDetailsActivity detail = open("driver1", "driver1pass", "DO-1001");
        // Opening the load must fill its DriverViewedOn on the server.
        TestServers.await(() -> !served(1001).get("DriverViewedOn").getAsString().isEmpty());
        assertEquals("Load #DO-1001", detail.loadID.getText().toString());
        assertEquals("Dan Driver", detail.driver1Name.getText().toString());
        assertEquals(View.GONE, detail.lay_driver2.getVisibility());
        assertEquals("T-501", detail.truckName.getText().toString());
        assertEquals("TR-601", detail.trailerNumberEdit.getText().toString());
        assertEquals("480.0", detail.loadMiles.getText().toString());
        assertEquals("25.0", detail.deadMiles.getText().toString());
        assertEquals("520.0", detail.load_total_miles.getText().toString());
        assertEquals("Call the receiver 1 h before arrival", detail.notes_header_txt.getText().toString());
        assertEquals("Dispatched", detail.status.getText().toString());
        assertEquals(View.GONE, detail.reDetail_Layout.getVisibility());
        // Two stop rows; index 1 is the delivery, whose title ends with a space as the screen
        // builds it.
        assertEquals(2, detail.lay_add_stop_details.getChildCount());
        View stop = detail.lay_add_stop_details.getChildAt(1);
        assertEquals("Stop: 2 Delivery ", text(stop, R.id.item_title));
        assertEquals("Gulf Cold Storage", text(stop, R.id.item_facility_name));
        // The address is the street, a line break, then city, state and zip.
        assertEquals("200 Harbor Rd\nHouston, TX, 77002", text(stop, R.id.item_address));
        // The window shows the date once, then the from and to times.
        assertEquals("Jun 13 08:00 AM - 12:00 PM", text(stop, R.id.item_from_date));
        assertEquals("Steel coils", text(stop, R.id.item_commodity));
        assertEquals("18000", text(stop, R.id.item_weight));
        assertEquals("10", text(stop, R.id.item_pallets));
        assertEquals("200", text(stop, R.id.item_piece_ct));
    }

    @Test
    public void ownerSeesTheRateTableWithDispatchFeeAndTotal() throws Exception {
        NewLoadDetailsActivity detail = open("owner1", "owner1pass", "DO-2001");
        assertEquals(View.VISIBLE, detail.reDetail_Layout.getVisibility());
        // Five rows: a header, two charges, the dispatch fee and the total, so 1200 + 168 − 150 =
        // 1218.
        assertEquals(5, detail.tableLayout.getChildCount());
        assertEquals("Line haul", text(detail.tableLayout.getChildAt(1), R.id.description));
        assertEquals("$1200.0", text(detail.tableLayout.getChildAt(1), R.id.amount));
        assertEquals("Fuel surcharge", text(detail.tableLayout.getChildAt(2), R.id.description));
        assertEquals("$168.0", text(detail.tableLayout.getChildAt(2), R.id.amount));
        assertEquals("Dispatch Fee", text(detail.tableLayout.getChildAt(3), R.id.title));
        assertEquals("-$150.0", text(detail.tableLayout.getChildAt(3), R.id.total_amount));
        assertEquals("Total", text(detail.tableLayout.getChildAt(4), R.id.title));
        assertEquals("$1218.0", text(detail.tableLayout.getChildAt(4), R.id.total_amount));
        // The summary repeats the 1218 total with a "$ " prefix.
        assertEquals("$ 1218.0", detail.rate_total.getText().toString());
    }

    @Test
    public void rejectNeedsAReasonThenRejectAndAcceptAreSyncedAndLogged() throws Exception {
        NewLoadDetailsActivity detail = open("carrier1", "carrier1pass", "DO-3001");
        // Waits until the loading dialog is gone before using the screen.
        TestServers.await(() -> !detail.progressDialog.isShowing());
        detail.reject.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Submitting with no reason shows a toast and leaves the dialog open.
        dialog.findViewById(R.id.buttonSubmit).performClick();
        assertEquals("Please Enter Reason", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText("Rate too low");
        dialog.findViewById(R.id.buttonSubmit).performClick();
        // Waits until the server records the rejection, then checks the stored reason.
        TestServers.await(() -> served(3001).get("IsRejected").getAsInt() == 1);
        assertEquals("Rate too low", served(3001).get("RejectReason").getAsString());
        TestServers.await(() -> !detail.progressDialog.isShowing());
        assertEquals("Load #DO-3001 - REJECTED", detail.loadID.getText().toString());

        detail.accept.performClick();
        TestServers.await(() -> served(3001).get("IsAccepted").getAsInt() == 1);
        TestServers.await(() -> !detail.progressDialog.isShowing());
        assertEquals("Load #DO-3001 - ACCEPTED", detail.loadID.getText().toString());
        // The server log holds both entries, the rejection and then the acceptance.
        assertEquals(2, served(3001).getAsJsonArray("AcceptRejectLog").size());

        detail.img_accept_reject_log.performClick();
        ListView log = detail.acceptRejectLogDialog.findViewById(R.id.log_list);
        assertEquals(2, log.getAdapter().getCount());
        // A null convertView makes each row fresh; index 0 is the rejection and index 1 the
        // acceptance.
        View rejected = log.getAdapter().getView(0, null, log), accepted = log.getAdapter().getView(1, null, log);
        assertEquals("Rejected", text(rejected, R.id.tv_log_status));
        assertEquals("Rate too low", text(rejected, R.id.tv_log_reason));
        assertEquals("Accepted", text(accepted, R.id.tv_log_status));
    }

    @Test
    public void ownerMustAcceptBeforeEditingStopDatesOrSaving() throws Exception {
        NewLoadDetailsActivity detail = open("owner1", "owner1pass", "DO-2001");
        TestServers.await(() -> !detail.progressDialog.isShowing());
        View stop = detail.lay_add_stop_details.getChildAt(0);
        // Before accepting, tapping the ETA only shows the accept alert, saving is refused, and
        // the server's AcceptedDate stays empty.
        stop.findViewById(R.id.lay_eta).performClick();
        assertEquals(detail.getString(R.string.alert_to_accept), ShadowToast.getTextOfLatestToast());
        detail.laySave.performClick();
        assertEquals("Please Accept!", ShadowToast.getTextOfLatestToast());
        assertEquals("", served(2001).get("AcceptedDate").getAsString());

        detail.accept.performClick();
        TestServers.await(() -> served(2001).get("IsAccepted").getAsInt() == 1);
        stop.findViewById(R.id.lay_eta).performClick();
        // Once accepted, the same tap opens the date picker.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }

    /** Picks the status in the "Change Status" dialog that opens with a driver's load. */
    private static void chooseStatus(NewLoadDetailsActivity detail, String status) {
        AlertDialog dialog = null;
        // The last shown dialog titled "Change Status" is used; if none has that title, dialog
        // stays null and the calls below throw.
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if ("Change Status".equals(String.valueOf(shadowOf(shown).getTitle())))
                dialog = (AlertDialog) shown;
        // The index in the status list is passed as both position and id.
        int position = detail.list_status_name.indexOf(status);
        dialog.getListView().performItemClick(null, position, position);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theChosenStatusIsSaved() throws Exception {
        NewLoadDetailsActivity detail = open("driver1", "driver1pass", "DO-1002");
        chooseStatus(detail, "InYard");
        assertEquals("InYard", detail.status.getText().toString());
        detail.laySave.performClick();
        // After choosing InYard and saving, this waits for the server's DispatchStatus to read 10.
        TestServers.await(() -> served(1002).get("DispatchStatus").getAsInt() == 10);
        TestServers.await(() -> !detail.progressDialog.isShowing());
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deliveredWithoutTheBolAsksForTheBolUploadFirst() throws Exception {
        NewLoadDetailsActivity detail = open("driver1", "driver1pass", "DO-1001");
        TestServers.await(() -> !detail.progressDialog.isShowing());
        chooseStatus(detail, "Delivered");
        // The label stays Dispatched: Delivered is not applied while the BOL is missing.
        assertEquals("Dispatched", detail.status.getText().toString());
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Upload BOL to change the status to Delivered", TestServers.dialogText());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent upload = shadowOf(detail).getNextStartedActivity();
        assertEquals(ListPdfFiles.class.getName(), upload.getComponent().getClassName());
        // The upload screen is opened for the load's work order, 5001.
        assertEquals("5001", upload.getStringExtra("workOrderId"));

        // Returning RESULT_OK from the upload screen finishes the detail screen.
        shadowOf(detail).receiveResult(upload, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
    }

    /** Taps a stop's time field and sets the date, then the time, in the pickers it opens. */
    private static void pick(View stop, int field, int day, int hour, int minute) {
        stop.findViewById(field).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based in the picker, so 5 is June, which matches the "Jun" labels
        // checked below.
        date.updateDate(2024, 5, day);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stopTimesAreStoredAndMoveTheStatus() throws Exception {
        NewLoadDetailsActivity detail = open("driver1", "driver1pass", "DO-1002");
        View pickup = detail.lay_add_stop_details.getChildAt(0), delivery = detail.lay_add_stop_details.getChildAt(1);
        // The ETA shows as "Jun 10 07:30 AM" and is stored as year-month-day with a 24-hour time;
        // startsWith leaves the seconds unchecked.
        pick(pickup, R.id.lay_eta, 10, 7, 30);
        assertEquals("Jun 10 07:30 AM", text(pickup, R.id.item_eta));
        assertTrue(detail.tripLoad.getStopDetails().get(0).getETA().startsWith("2024-06-10 07:30:"));
        // Setting the pickup's arrival moves the status to Loading.
        pick(pickup, R.id.lay_arrived_on, 10, 8, 5);
        assertTrue(detail.tripLoad.getStopDetails().get(0).getArrivedDate().startsWith("2024-06-10 08:05:"));
        assertEquals("Loading", detail.status.getText().toString());
        // 14:45 shows as 02:45 PM; a loaded or unloaded time at the delivery moves the status to
        // Unloading.
        pick(delivery, R.id.lay_loaded_on, 11, 14, 45);
        assertEquals("Jun 11 02:45 PM", text(delivery, R.id.item_loaded_on));
        assertTrue(detail.tripLoad.getStopDetails().get(1).getLoadedORUnLoadedDate().startsWith("2024-06-11 14:45:"));
        assertEquals("Unloading", detail.status.getText().toString());
    }

    @Test
    public void savedEditsReachTheServerAndComeBackOnTheNextFetch() throws Exception {
        NewLoadDetailsActivity detail = open("driver1", "driver1pass", "DO-1002");
        View pickup = detail.lay_add_stop_details.getChildAt(0);
        ((EditText) pickup.findViewById(R.id.item_seal)).setText("SEAL-77");
        ((EditText) pickup.findViewById(R.id.item_commodity)).setText("Frozen peas");
        ((EditText) pickup.findViewById(R.id.item_weight)).setText("20000");
        ((EditText) pickup.findViewById(R.id.item_pallets)).setText("12");
        ((EditText) pickup.findViewById(R.id.item_piece_ct)).setText("240");
        // Saving sends the edited stop. On the server, pallets and piece count come back as
        // numbers and weight as a string.
        detail.laySave.performClick();
        TestServers.await(() -> !detail.progressDialog.isShowing());
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        JsonObject stop = served(1002).getAsJsonArray("StopDetails").get(0).getAsJsonObject();
        JsonObject item = stop.getAsJsonArray("StopItems").get(0).getAsJsonObject();
        assertEquals("SEAL-77", stop.get("SealNumber").getAsString());
        assertEquals("Frozen peas", item.get("Commodity").getAsString());
        assertEquals("20000", item.get("Weight").getAsString());
        assertEquals(12, item.get("Pallets").getAsInt());
        assertEquals(240, item.get("PieceCount").getAsInt());

        // Relaunching and opening the load again shows the saved values coming back from a fresh
        // fetch.
        MainActivity again = (MainActivity) AppStart.launch();
        View fetched = TestServers.openLoad(again, "DO-1002").lay_add_stop_details.getChildAt(0);
        assertEquals("SEAL-77", text(fetched, R.id.item_seal));
        assertEquals("Frozen peas", text(fetched, R.id.item_commodity));
        assertEquals("240", text(fetched, R.id.item_piece_ct));
    }

    @Test
    public void offlineSaveIsKeptAndSentByTheBackgroundSync() throws Exception {
        MainActivity main = TestServers.logInToMain("driver1", "driver1pass");
        NewLoadDetailsActivity detail = TestServers.openLoad(main, "DO-1002");
        TestServers.online(false);
        ((EditText) detail.lay_add_stop_details.getChildAt(0).findViewById(R.id.item_seal)).setText("SEAL-99");
        detail.laySave.performClick();
        // Offline, the save is kept locally and the upload-later toast is shown.
        assertEquals(detail.getString(R.string.upload_later_alert), ShadowToast.getTextOfLatestToast());
        detail.onBackPressed();
        // Moves the looper clock 61 seconds while still offline; the server's seal stays empty, so
        // nothing was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("", served(1002).getAsJsonArray("StopDetails").get(0).getAsJsonObject().get("SealNumber").getAsString());

        TestServers.online(true);
        // Back online, the same advance lets the background sync send the edit, after which no
        // unsynced TripLoad rows remain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TestServers.await(() -> "SEAL-99".equals(served(1002).getAsJsonArray("StopDetails").get(0).getAsJsonObject().get("SealNumber").getAsString()));
        TestServers.await(() -> main.database.getUnsyncedDataCount("TripLoad_Table") == 0);
    }

    @Test
    public void arrivalAtTheDeliveryShowsThePickedTimeAndUnloading() throws Exception {
        NewLoadDetailsActivity detail = open("driver1", "driver1pass", "DO-1002");
        View delivery = detail.lay_add_stop_details.getChildAt(1);
        // An arrival time at the delivery also moves the status to Unloading.
        pick(delivery, R.id.lay_arrived_on, 11, 9, 15);
        assertEquals("Jun 11 09:15 AM", text(delivery, R.id.item_arrived_on));
        assertTrue(detail.tripLoad.getStopDetails().get(1).getArrivedDate().startsWith("2024-06-11 09:15:"));
        assertEquals("Unloading", detail.status.getText().toString());
    }

    @Test
    public void anAcceptTheServerRefusesIsSentWithTheNextSave() throws Exception {
        NewLoadDetailsActivity detail = open("carrier1", "carrier1pass", "DO-3001");
        TestServers.await(() -> !detail.progressDialog.isShowing());
        String token = TestServers.loginDetail("token");
        PreferenceUtil.insertUpdatePrefString(detail, "login_details", "token", "expired"); // the server answers 401
        detail.accept.performClick();
        TestServers.await(() -> !detail.progressDialog.isShowing());
        // The screen shows ACCEPTED even though the server refused the call and still reads 0.
        assertEquals("Load #DO-3001 - ACCEPTED", detail.loadID.getText().toString());
        assertEquals(0, served(3001).get("IsAccepted").getAsInt());

        // With the real token restored, the next save also carries the accept, and the server then
        // reads 1.
        PreferenceUtil.insertUpdatePrefString(detail, "login_details", "token", token);
        detail.laySave.performClick();
        TestServers.await(() -> !detail.progressDialog.isShowing());
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, served(3001).get("IsAccepted").getAsInt());
    }

    /** A log row the list reuses shows only its own status, colour and reason. */
    @Test
    public void aReusedLogRowShowsOnlyItsOwnEntry() throws Exception {
        synchronized (BackendServer.class) {
            // Finds the log of load 3004 and adds two copies of its first entry: a rejection with
            // no reason and a Reassigned entry, each with its own time.
            JsonArray log = null;
            for (JsonElement load : TestServers.serverList("loads"))
                if (load.getAsJsonObject().get("Id").getAsInt() == 3004) // rejected, "Rate too low"
                    log = load.getAsJsonObject().getAsJsonArray("AcceptRejectLog");
            JsonObject noReason = log.get(0).getAsJsonObject().deepCopy(), reassigned = log.get(0).getAsJsonObject().deepCopy();
            noReason.addProperty("LogDateTime", "2024-06-12 09:00:00");
            noReason.addProperty("Reason", "");
            reassigned.addProperty("LogDateTime", "2024-06-13 09:00:00");
            reassigned.addProperty("Status", "Reassigned");
            reassigned.addProperty("Reason", "");
            log.add(noReason);
            log.add(reassigned);
        }
        NewLoadDetailsActivity detail = open("carrier1", "carrier1pass", "DO-3004");
        TestServers.await(() -> !detail.progressDialog.isShowing());
        detail.img_accept_reject_log.performClick();
        ListView list = detail.acceptRejectLogDialog.findViewById(R.id.log_list);
        assertEquals(3, list.getAdapter().getCount());
        // Entries are located by their content, so the test does not depend on the order the
        // adapter lists them in.
        int reason = -1, none = -1, other = -1;
        for (int i = 0; i < 3; i++) {
            AcceptRejectLog entry = (AcceptRejectLog) list.getAdapter().getItem(i);
            if (entry.getStatus().equals("Reassigned"))
                other = i;
            else if ("Rate too low".equals(entry.getReason()))
                reason = i;
            else
                none = i;
        }
        // A fresh Reassigned row built with no view to reuse, kept to compare its status colour
        // later.
        View fresh = list.getAdapter().getView(other, null, list);
        View row = list.getAdapter().getView(reason, null, list);
        assertEquals("Rate too low", text(row, R.id.tv_log_reason));
        // The row that showed a reason is reused for the entry without one, so the reason view
        // must be hidden again.
        row = list.getAdapter().getView(none, row, list);
        assertEquals("Rejected", text(row, R.id.tv_log_status));
        assertEquals(View.GONE, row.findViewById(R.id.tv_log_reason).getVisibility());

        // The row is reused twice, first for the reason entry and then for Reassigned, and must
        // end with the same status colour as the fresh row and a hidden reason.
        row = list.getAdapter().getView(other, list.getAdapter().getView(reason, row, list), list);
        assertEquals("Reassigned", text(row, R.id.tv_log_status));
        assertEquals(((TextView) fresh.findViewById(R.id.tv_log_status)).getCurrentTextColor(), ((TextView) row.findViewById(R.id.tv_log_status)).getCurrentTextColor());
        assertEquals(View.GONE, row.findViewById(R.id.tv_log_reason).getVisibility());
    }
}
