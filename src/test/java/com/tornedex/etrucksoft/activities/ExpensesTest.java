/*
 * Robolectric tests that drive the expense list, add, edit, receipt and delete screens as a
 * logged-in driver against a stub backend. Before each test, logIn starts the test servers and
 * logs in to MainActivity. Tests then open the list fragment from the navigation menu and start
 * ExpensesActivity from the intents that taps produce. They check both the rows on screen and the
 * rows the stub server stores. Server data is shared state, so every edit to it is made inside a
 * block synchronized on BackendServer.class. Offline cases switch TestServers.online and check the
 * local database and the later sync.
 */
package com.tornedex.etrucksoft.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.TestServers;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.fragments.ListExpensesFragment;
import com.tornedex.etrucksoft.models.Expense;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Expenses: the list, add, edit, receipt and delete as driver1 does them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // decodes the scanner's picture; NATIVE decoding needs --add-opens java.base/java.io
public class ExpensesTest {

    /**
     * Set again by logIn before every test; the helpers reach the navigation menu, the current
     * list fragment and started intents through it.
     */
    MainActivity main;

    @Before
    public void logIn() throws Exception {
        // The servers must be running before the login below, and permissions are granted first so
        // the scanner screens used later can start.
        TestServers.start();
        TestServers.grantCameraAndStorage();
        main = TestServers.logInToMain("driver1", "driver1pass");
        // Waits until the stored login details include driver_id, so no test step runs before
        // login has finished.
        TestServers.await(() -> TestServers.loginDetail("driver_id") != null);
    }

    /**
     * Four seeded expenses plus twelve added copies make sixteen, one more than the first page of
     * fifteen.
     */
    @Test
    public void listShowsServerExpensesPagesRefreshesAndOffline() throws Exception {
        synchronized (BackendServer.class) {
            // For i = 1 the copy gets id "2011" and date 2024-05-11, and for i = 12 it gets "2022"
            // and 2024-05-22, so every copy is older than the seeded June rows.
            for (int i = 1; i <= 12; i++)
                TestServers.serverList("expenses").add(copy("1102", "20" + (10 + i), "2024-05-" + (10 + i)));
        }
        ListExpensesFragment list = openExpenses();
        // Only the first page of fifteen is loaded; the sixteenth row comes from scrolling.
        assertEquals(15, list.expenseAdapter.getItemCount());
        View first = row(list, 0);
        // The first column shows the 1-based row position, and rows run from the newest paid date
        // down.
        assertEquals("1 | TOLL | Jun 10, 2024 | $ 12.50", text(first));
        // A row created by this driver shows both the delete and reimbursed icons.
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_delete).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_reimbursed).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.iv_delete).getVisibility()); // LUMPER, created by another user

        // After the scroll, the explicit layout pass lets the RecyclerView reach the last
        // position, which is what loads the remaining row.
        list.rv_expense.scrollToPosition(14); // scrolled to the end
        list.rv_expense.layout(0, 0, 480, 800);
        TestServers.await(() -> list.expenseAdapter.getItemCount() == 16);
        // The oldest copy, dated 2024-05-11, ends the list at position 16.
        assertEquals("16 | SCALE | May 11, 2024 | $ 24.00", text(row(list, 15)));

        synchronized (BackendServer.class) {
            TestServers.serverList("expenses").add(copy("1102", "3001", "2024-06-20"));
        }
        // Refresh replaces the fragment, so the wait below checks that main.listExpensesFragment
        // is a new instance and not just a reloaded one.
        shadowOf(main).clickMenuItem(R.id.refresh);
        TestServers.await(() -> main.listExpensesFragment != list && main.listExpensesFragment.expenseAdapter != null
                && main.listExpensesFragment.expenseAdapter.getItemCount() == 15);
        // The copy dated 2024-06-20 is now the newest, so it heads the fresh first page of
        // fifteen.
        assertEquals("1 | SCALE | Jun 20, 2024 | $ 24.00", text(row(main.listExpensesFragment, 0)));

        // With the network off, the list comes from the locally stored rows and still shows the
        // same first page, along with a toast.
        TestServers.online(false);
        ListExpensesFragment stored = openExpenses();
        assertEquals(15, stored.expenseAdapter.getItemCount());
        assertEquals("1 | SCALE | Jun 20, 2024 | $ 24.00", text(row(stored, 0)));
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Descriptions are removed first, so the first submit is refused for a missing description;
     * the second add has them again.
     */
    @Test
    public void addRefusesMissingFieldsThenSavesOnServer() throws Exception {
        JsonArray descriptions = takeDescriptions();
        ListExpensesFragment list = openExpenses();
        ExpensesActivity screen = openAdd(list);
        // Waits for loading to end before typing, so loaded data cannot overwrite the fields.
        TestServers.await(() -> screen.progressDialog == null);
        screen.quantity.setText("2");
        screen.per.setText("7.5");
        tap(screen.submit_btn);
        assertEquals("Please enter description", ShadowToast.getTextOfLatestToast());
        screen.finish();

        // Restores the server's descriptions, so the next screen loads six and also stores them in
        // the local database.
        putDescriptions(descriptions);
        ExpensesActivity add = openAdd(list);
        TestServers.await(() -> add.descriptionNames.size() == 6);
        assertEquals(6, ETruckingSoftDb.getDbInstance(main).getExpenseDescription().size());
        add.quantity.setText("2");
        add.per.setText("7.5");
        // The amount is derived as quantity times per: 2 × 7.5 = 15.0.
        assertEquals("15.0", add.amount.getText().toString());
        // Clearing the derived amount shows that an empty amount is refused even though quantity
        // and per are set.
        add.amount.setText("");
        tap(add.submit_btn);
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
        add.amount.setText("15.0");
        add.city.setText("Waco");
        tap(add.submit_btn);
        // The screen finishes only after the save, so the server row can be read once this wait
        // returns.
        TestServers.await(add::isFinishing);
        // The stub assigns the new row Server_Id 1105; Category is TOLL although no description
        // was picked, and createdUserId is the stub's id for driver1.
        JsonObject saved = serverExpense("1105");
        assertEquals("TOLL", saved.get("Category").getAsString());
        assertEquals("15.0", saved.get("Amount").getAsString());
        assertEquals("Waco", saved.get("City").getAsString());
        assertEquals("11", saved.get("createdUserId").getAsString());

        ListExpensesFragment shown = openExpenses();
        // Five rows: the four seeded ones plus the new one.
        assertEquals(5, shown.expenseAdapter.getItemCount());
        assertTrue(text(row(shown, 0)).contains("TOLL") && text(row(shown, 0)).contains("$ 15"));
    }

    /**
     * Row 2 belongs to another user and opens with the submit button hidden; row 0 belongs to
     * driver1 and can be updated.
     */
    @Test
    public void editOpensFilledAndOnlyTheCreatorUpdates() throws Exception {
        ListExpensesFragment list = openExpenses();
        tap(row(list, 2)); // LUMPER, created by another user
        ExpensesActivity other = Robolectric.buildActivity(ExpensesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("150.00", other.amount.getText().toString());
        assertEquals(View.INVISIBLE, other.submit_btn.getVisibility());
        other.finish();

        tap(row(list, 0));
        ExpensesActivity edit = Robolectric.buildActivity(ExpensesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestServers.await(() -> edit.descriptionNames.size() == 6);
        assertEquals("TOLL", edit.spn_description.getSelectedItem());
        assertEquals("12.50", edit.amount.getText().toString());
        assertEquals("Dallas", edit.city.getText().toString());
        assertEquals("UPDATE", edit.submit_btn.getText().toString());
        // onUserInteraction is called before a field changes, as a real touch would call it; every
        // edit test here does this first.
        edit.onUserInteraction();
        edit.city.setText("Fort Worth");
        tap(edit.submit_btn);
        TestServers.await(edit::isFinishing);
        assertEquals("Fort Worth", serverExpense("1101").get("City").getAsString());
        // The amount that was not touched keeps its stored form, "12.50".
        assertEquals("12.50", serverExpense("1101").get("Amount").getAsString());
    }

    @Test
    public void receiptIsAttachedViewedAndDeleted() throws Exception {
        ListExpensesFragment list = openExpenses();
        // Row 1 is expense 1102, which the server later shows with the PDF name in FileImage.
        tap(row(list, 1)); // SCALE, no receipt yet
        ExpensesActivity edit = Robolectric.buildActivity(ExpensesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestServers.await(() -> edit.progressDialog == null);
        edit.onUserInteraction();
        attachScannedReceipt(edit);
        assertEquals(View.VISIBLE, edit.document_ll.getVisibility());
        tap(edit.submit_btn);
        TestServers.await(edit::isFinishing);
        String receipt = serverExpense("1102").get("FileImage").getAsString();
        assertTrue(receipt.endsWith(".pdf"));

        ListExpensesFragment reopened = openExpenses();
        // Waits until the reloaded list holds the new FileImage name for row 1, so the screen
        // opened next knows about the receipt.
        TestServers.await(() -> receipt.equals(reopened.expenseAdapter.expenseList.get(1).getFileImage()));
        tap(row(reopened, 1));
        ExpensesActivity again = Robolectric.buildActivity(ExpensesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestServers.await(() -> again.progressDialog == null);
        assertFalse(again.attachmentFile.exists()); // only the server has it now
        // Tapping the receipt fetches it to a local file and starts PdfViewActivity with that
        // file's path.
        tap(again.document_img);
        TestServers.await(() -> shadowOf(again).peekNextStartedActivity() != null);
        Intent viewer = shadowOf(again).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(new File(viewer.getStringExtra("path")).length() > 0);

        again.onUserInteraction();
        // Removing the receipt brings the attachment button back, and the update then stores an
        // empty FileImage.
        tap(again.delete_img);
        assertEquals(View.VISIBLE, again.attachment_btn.getVisibility());
        tap(again.submit_btn);
        TestServers.await(again::isFinishing);
        assertEquals("", serverExpense("1102").get("FileImage").getAsString());
    }

    @Test
    public void deleteAsksFirstThenRemovesOnServerAndLocally() throws Exception {
        ListExpensesFragment list = openExpenses();
        // The first try is cancelled: the negative button leaves both the list and the server row
        // untouched.
        tap(row(list, 0).findViewById(R.id.iv_delete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list.expenseAdapter.getItemCount());
        assertNotNull(serverExpense("1101"));

        tap(row(list, 0).findViewById(R.id.iv_delete));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // After the positive button, the row is gone from the list, the server and the local
        // database.
        TestServers.await(() -> list.expenseAdapter.getItemCount() == 3);
        assertNull(serverExpense("1101"));
        for (Expense e : ETruckingSoftDb.getDbInstance(main).getExpenseData())
            assertFalse("1101".equals(e.getId()));
        // Positions are counted again from 1, so the next expense moves up to "1".
        assertEquals("1 | SCALE | Jun 09, 2024 | $ 24.00", text(row(list, 0)));
    }

    @Test
    public void offlineAddIsKeptAndSyncedWithItsReceiptOnceOnline() throws Exception {
        // This first add runs online only to load and store the six descriptions, so the offline
        // screen can use the stored ones.
        ListExpensesFragment list = openExpenses();
        ExpensesActivity first = openAdd(list);
        TestServers.await(() -> first.descriptionNames.size() == 6);
        first.onBackPressed();

        TestServers.online(false);
        ExpensesActivity add = openAdd(list);
        assertEquals(6, add.descriptionNames.size()); // the stored descriptions
        add.quantity.setText("1");
        add.per.setText("20");
        add.notes.setText("Fuel at Amarillo");
        attachScannedReceipt(add);
        tap(add.submit_btn);
        // Offline, submit finishes at once and keeps the expense locally with a toast, instead of
        // waiting for the server.
        assertTrue(add.isFinishing());
        assertEquals(main.getString(R.string.upload_later_alert), ShadowToast.getTextOfLatestToast());

        ExpensesActivity another = openAdd(list);
        another.quantity.setText("1");
        another.per.setText("5");
        tap(another.submit_btn);
        ListExpensesFragment stored = openExpenses();
        // Six rows: the four stored ones plus both offline adds; row 1 is the second add, with
        // amount 1 × 5 = 5.0.
        assertEquals(6, stored.expenseAdapter.getItemCount());
        assertTrue(text(row(stored, 1)).endsWith("$ 5.0"));
        tap(row(stored, 1).findViewById(R.id.iv_delete)); // the second one, known only here
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Deleting an expense that only exists locally removes it from the list and the pending
        // set and never touches the server, which still holds four rows.
        assertEquals(5, stored.expenseAdapter.getItemCount());
        assertEquals(1, ETruckingSoftDb.getDbInstance(main).getShouldBeSyncedExpenseData().size());
        assertEquals(4, TestServers.serverList("expenses").size());

        TestServers.online(true);
        // Idling 61 seconds lets MainActivity's timed sync round run now that the network is back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // MainActivity's sync round
        TestServers.await(() -> ETruckingSoftDb.getDbInstance(main).getShouldBeSyncedExpenseData().isEmpty());
        JsonObject synced = serverExpense("1105");
        assertEquals("20.0", synced.get("Amount").getAsString());
        assertEquals("Fuel at Amarillo", synced.get("Description").getAsString());
        // The receipt kept offline is uploaded too, and its name is stored under the driver's
        // Expenses folder; the notes text arrives as Description.
        assertTrue(synced.get("FileImage").getAsString().startsWith("Company/1/DriverId/101/Expenses/"));
        assertEquals(5, TestServers.serverList("expenses").size());
    }

    // The user's and Android's part

    ListExpensesFragment openExpenses() throws Exception {
        // Selecting the menu item loads the list; the wait needs at least one row, so this helper
        // cannot be used when the list is empty.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_expense, 0);
        TestServers.await(() -> main.listExpensesFragment.expenseAdapter != null && main.listExpensesFragment.expenseAdapter.getItemCount() > 0);
        return main.listExpensesFragment;
    }

    /**
     * The add button makes MainActivity start ExpensesActivity, and that started intent is used to
     * build and set up the screen.
     */
    ExpensesActivity openAdd(ListExpensesFragment list) {
        tap(list.fab);
        return Robolectric.buildActivity(ExpensesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Attach: ScanDocument opens the scanner (request 99); the scanner returns a picture, which becomes the receipt PDF. */
    void attachScannedReceipt(ExpensesActivity screen) throws Exception {
        // The attach tap starts ScanDocument; its intent is kept so the scanner's result can be
        // delivered back against it.
        tap(screen.attachment_btn);
        Intent toScan = shadowOf(screen).getNextStartedActivity();
        ScanDocument scan = Robolectric.buildActivity(ScanDocument.class, toScan).setup().get();
        TestServers.scanPage(scan, Color.WHITE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the PDF button ignores taps within 0.8 s
        tap(scan.pdfButton);
        assertTrue(scan.isFinishing());
        // Passes the scanner's result code and data to the screen as the result of that intent,
        // the way Android would on return.
        shadowOf(screen).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
    }

    /** A tap, and the moment until the next one. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gets the row view for the position from the list's RecyclerView through TestServers.rowView,
     * passing 800.
     */
    static View row(ListExpensesFragment list, int position) {
        return TestServers.rowView(list.rv_expense, position, 800);
    }

    /**
     * Joins the position, description, paid date and amount text views with " | ", giving strings
     * such as "1 | TOLL | Jun 10, 2024 | $ 12.50".
     */
    static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_load_id)).getText() + " | " + ((TextView) row.findViewById(R.id.tv_description)).getText()
                + " | " + ((TextView) row.findViewById(R.id.tv_pay_date)).getText() + " | " + ((TextView) row.findViewById(R.id.tv_amount)).getText();
    }

    /**
     * Returns the server row whose Server_Id equals id, or null when none is left, as the delete
     * test expects.
     */
    static JsonObject serverExpense(String id) {
        return TestServers.serverRow("expenses", "Server_Id", id);
    }

    /** Leaves the server with no expense descriptions and returns the ones it had. */
    static JsonArray takeDescriptions() {
        synchronized (BackendServer.class) {
            // An empty array is put back in place of the removed one, so the server still answers
            // with zero descriptions.
            JsonArray descriptions = BackendServer.data().remove("descriptions").getAsJsonArray();
            BackendServer.data().add("descriptions", new JsonArray());
            return descriptions;
        }
    }

    /**
     * Puts back the array taken by takeDescriptions; the tests call it before opening the next add
     * screen.
     */
    static void putDescriptions(JsonArray descriptions) {
        synchronized (BackendServer.class) {
            BackendServer.data().add("descriptions", descriptions);
        }
    }

    /**
     * Gives the row that serverExpense returns for id a new Server_Id and PaidDate, which sets
     * where it sorts in the date-ordered list.
     */
    static JsonObject copy(String id, String newId, String paidDate) {
        JsonObject e = serverExpense(id);
        e.addProperty("Server_Id", newId);
        e.addProperty("PaidDate", paidDate);
        return e;
    }

    /** With no descriptions, attach still opens the scanner; an amount of just "." is refused. */
    @Test
    public void attachWorksWithoutDescriptions_aBarePointAmountIsRefused() throws Exception {
        // With no descriptions the screen shows zero names, yet the attach tap still opens
        // ScanDocument.
        JsonArray descriptions = takeDescriptions();
        ListExpensesFragment list = openExpenses();
        ExpensesActivity bare = openAdd(list);
        TestServers.await(() -> bare.progressDialog == null);
        assertEquals(0, bare.descriptionNames.size());
        tap(bare.attachment_btn);
        assertEquals(ScanDocument.class.getName(), shadowOf(bare).getNextStartedActivity().getComponent().getClassName());
        bare.finish();

        putDescriptions(descriptions);
        ExpensesActivity add = openAdd(list);
        TestServers.await(() -> add.descriptionNames.size() == 6);
        // An amount of just "." is refused with the same message as an empty amount, and the
        // screen stays open.
        add.amount.setText(".");
        tap(add.submit_btn);
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }
}
