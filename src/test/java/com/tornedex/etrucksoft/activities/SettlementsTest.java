/*
 * Robolectric tests that drive the settlements screens end to end against the stub backend, for a
 * driver, an owner operator and a carrier. Each test logs in through logIn, which sets the shared
 * main activity. It then opens the list through the navigation drawer and waits until the
 * fragment's adapter is set and it accepts interaction. A detail page is opened by tapping a row
 * and starting the activity that tap requested. Screens are compared as strings built by texts,
 * which joins every visible non-empty TextView depth first with " | ", so each assertion pins both
 * content and order.
 */
package com.tornedex.etrucksoft.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.TestServers;
import com.tornedex.etrucksoft.adapters.SettlementDetailAdapter;
import com.tornedex.etrucksoft.fragments.SettlementFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** Settlements: the list and the detail page for each role. */
@RunWith(RobolectricTestRunner.class)
public class SettlementsTest {

    /**
     * Set by logIn; every helper that opens a screen reads it, so a test must log in first.
     */
    MainActivity main;

    @Before
    public void start() throws Exception {
        TestServers.start();
    }

    void logIn(String user) throws Exception {
        // The password is the user name plus "pass", e.g. "driver1pass".
        main = TestServers.logInToMain(user, user + "pass");
        // Login completes asynchronously; waiting until the login detail holds a driver_id keeps
        // the next navigation from starting before that.
        TestServers.await(() -> TestServers.loginDetail("driver_id") != null);
    }

    @Test
    public void listShowsPaidSettlementsPagesRefreshesAndOffline() throws Exception {
        logIn("driver1");
        // Every change these tests make to the stub's lists is made while holding the
        // BackendServer class lock.
        synchronized (BackendServer.class) {
            // Fourteen copies of settlement 9002: i = 1 gives id 9511 paid 2024-05-11, i = 14
            // gives 9524 paid 2024-05-24. Together with 9001 and 9002 that is 16 rows, one more
            // than the 15 the first page shows.
            for (int i = 1; i <= 14; i++)
                TestServers.serverList("settlements").add(copy("9002", "95" + (10 + i), "2024-05-" + (10 + i)));
        }
        SettlementFragment list = openSettlements();
        assertEquals(15, list.adapter.getItemCount());
        assertEquals("ST-9001 | $642.00 | Jun 08, 2024 | 06/01 - 06/07 | ACH/Direct Deposit", texts(row(list.settlement_loads_list, 0)));
        assertEquals("ST-9002 | -$45.50 | Jun 01, 2024 | 05/25 - 05/31 | ACH/Direct Deposit", texts(row(list.settlement_loads_list, 1)));

        // Scrolling alone does not lay the list out here. The explicit layout at 480x800 makes the
        // scroll take effect, so the list asks for the next page and row 15, the oldest (May 11),
        // arrives.
        list.settlement_loads_list.scrollToPosition(14); // scrolled to the end
        list.settlement_loads_list.layout(0, 0, 480, 800);
        TestServers.await(() -> list.adapter.getItemCount() == 16);
        assertEquals("ST-9511 | -$45.50 | May 11, 2024 | 05/25 - 05/31 | ACH/Direct Deposit", texts(row(list.settlement_loads_list, 15)));

        synchronized (BackendServer.class) {
            // A new settlement paid Jun 15 is newer than any other, so after the refresh it must
            // come first.
            TestServers.serverList("settlements").add(copy("9001", "9601", "2024-06-15"));
        }
        shadowOf(main).clickMenuItem(R.id.refresh);
        SettlementFragment refreshed = await();
        // A refresh replaces the fragment, so await returns a different instance.
        assertNotSame(list, refreshed);
        assertEquals("ST-9601 | $642.00 | Jun 15, 2024 | 06/01 - 06/07 | ACH/Direct Deposit", texts(row(refreshed.settlement_loads_list, 0)));

        TestServers.online(false);
        // Offline there is no server answer to await, so the main looper is idled instead. The
        // list then comes from storage: the 15 rows of the refreshed first page, with the amount
        // shown as "$642.0".
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_settlement, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, main.settlementFragment.adapter.getItemCount());
        assertEquals("ST-9601 | $642.0 | Jun 15, 2024 | 06/01 - 06/07 | ACH/Direct Deposit", texts(row(main.settlementFragment.settlement_loads_list, 0)));
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsLoadsAdvancesReimbursementsAndIsStoredForOffline() throws Exception {
        logIn("driver1");
        SettlementFragment list = openSettlements();
        SettlementDetailPage page = openDetail(list, 0);
        assertEquals("Jun 08, 2024 | $642.0 | Jun 01 - Jun 07 | ACH/Direct Deposit", header(page));
        // One card per section: the load, then the deductibles (advances), then the reimbursement.
        String[] cards = {
                "DO# DO-1901 | $712.00 | Dallas, TX | Houston, TX | Dallas, TX | Pickup | Jun 02 | Houston, TX | Delivery | Jun 02"
                        + " | Empty | Loaded | DH after | Total miles | 25.0 | 480.0 | 15.0 | 520.0"
                        + " | Loaded miles | 480 | 1.50 | $720.00 | Stop pay | 1 | -8.00 | -$8.00 | $712.0",
                "DEDUCTIBLES | - $100.0 | Fuel advance | May 28 | $100.00",
                "REIMBURSEMENT | $30.0 | PARKING | Jun 01 | $30.00"};
        assertArrayEquals(cards, cards(page));
        // The page is closed before the next openDetail builds a new one.
        page.finish();

        TestServers.online(false);
        // Offline the detail is read from what the first opening stored, and the toast text
        // differs from the list's offline toast.
        SettlementDetailPage stored = openDetail(list, 0);
        assertEquals("No Network Connection", ShadowToast.getTextOfLatestToast());
        assertEquals("Jun 08, 2024 | $642.0 | Jun 01 - Jun 07 | ACH/Direct Deposit", header(stored));
        cards[1] = cards[1].replace("$100.00", "$100"); // the advance amount is kept in a decimal column
        assertArrayEquals(cards, cards(stored));
    }

    @Test
    public void ownerOperatorSeesDispatchFeeMaintenancesFuelLogsAndDeductions() throws Exception {
        logIn("owner1");
        SettlementFragment list = openSettlements();
        // The net amount on the owner operator's card works out as a line haul of 2240.00 minus a
        // dispatch fee of 150.0, giving 2090.
        assertEquals("ST-9101 | $1226.25 | Jun 08, 2024 | 06/01 - 06/07 | ACH/Direct Deposit", texts(row(list.settlement_loads_list, 0)));
        SettlementDetailPage page = openDetail(list, 0);
        assertEquals("Jun 08, 2024 | $1226.25 | Jun 01 - Jun 07 | ACH/Direct Deposit", header(page));
        assertArrayEquals(new String[]{
                "DO# DO-2901 | $2090.00 | Houston, TX | Denver, CO | Houston, TX | Pickup | Jun 01 | Denver, CO | Delivery | Jun 01"
                        + " | Empty | Loaded | DH after | Total miles | 25.0 | 480.0 | 15.0 | 520.0"
                        + " | Line haul | 1 | 2240.00 | $2240.00 | Dispatch Fee | -$150.0 | Total | $2090.0",
                "DEDUCTIBLES | - $100.0 | Fuel advance | May 28 | $100.00",
                "REIMBURSEMENT | $30.0 | PARKING | Jun 01 | $30.00",
                "MAINTENANCES | $220.0 | TIRE REPAIR | May 30 | $220.00",
                "FUELLOGS | $410.25 | T-502 | Amarillo | May 29 | $410.25",
                "DEDUCTIONS | -$ 163.5 | Insurance | $120.0 | IFTA | $18.5 | ELD | $25.0"}, cards(page));
    }

    @Test
    public void carrierSeesItsSettlementWithoutAdvancesOrMiles() throws Exception {
        logIn("carrier1");
        SettlementFragment list = openSettlements();
        assertEquals(1, list.adapter.getItemCount());
        assertEquals("ST-9201 | $1650.00 | Jun 09, 2024 | 06/01 - 06/07 | ACH/Direct Deposit", texts(row(list.settlement_loads_list, 0)));
        SettlementDetailPage page = openDetail(list, 0);
        String[] cards = {"DO# DO-3901 | $1650.00 | Memphis, TN | Dallas, TX | Memphis, TN | Pickup | Jun 03 | Dallas, TX | Delivery | Jun 03"
                + " | Line haul | 1 | 1800.00 | $1800.00 | Dispatch Fee | -$150.0 | Total | $1650.0"};
        assertArrayEquals(cards, cards(page));
        page.finish();

        TestServers.online(false);
        // The carrier's card reads the same offline as online.
        assertArrayEquals(cards, cards(openDetail(list, 0)));
    }

    SettlementFragment openSettlements() throws Exception {
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_settlement, 0);
        return await();
    }

    /** Waits for the answer of the server to the list screen shown. */
    SettlementFragment await() throws Exception {
        // Both the adapter and userInteraction must be set before the list is read. The fragment
        // is re-read from main because a refresh may have replaced it.
        TestServers.await(() -> main.settlementFragment.adapter != null && main.settlementFragment.userInteraction);
        return main.settlementFragment;
    }

    SettlementDetailPage openDetail(SettlementFragment list, int position) throws Exception {
        // The row must be laid out to be clicked, hence row(). The activity is then built from the
        // intent main started and taken through setup. It counts as loaded once its progress
        // dialog closes.
        row(list.settlement_loads_list, position).performClick();
        SettlementDetailPage page = Robolectric.buildActivity(SettlementDetailPage.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestServers.await(() -> !page.progressDialog.isShowing());
        return page;
    }

    static String header(SettlementDetailPage page) {
        return page.tv_paid_date.getText() + " | " + page.tv_amount.getText() + " | " + page.tv_from_to_date.getText() + " | " + page.tv_payment_type.getText();
    }

    /** Opens each card (a tap on its header) and reads it. */
    static String[] cards(SettlementDetailPage page) {
        // The card is reread after the tap on its header, because the tap changes what is visible.
        // The height of 8000 lets a tall opened card be laid out whole.
        String[] cards = new String[page.adapter.getItemCount()];
        for (int i = 0; i < cards.length; i++) {
            TestServers.rowView(page.doRecylerView, i, 8000).findViewById(R.id.do_hearder).performClick();
            cards[i] = texts(TestServers.rowView(page.doRecylerView, i, 8000));
        }
        return cards;
    }

    static JsonObject copy(String id, String newId, String paidDate) {
        // The copy keeps the source row's other fields. For example, copy("9002", "9511",
        // "2024-05-11") still shows -$45.50 and 05/25 - 05/31, under ST-9511 paid May 11.
        JsonObject o = TestServers.serverRow("settlements", "SettlementId", id);
        o.addProperty("SettlementId", newId);
        o.addProperty("SettlementNumber", "ST-" + newId);
        o.addProperty("PaidDate", paidDate);
        return o;
    }

    /** The row at the position, scrolled into a screen of the height (a card opened may be taller than the phone's screen). */
    static View row(RecyclerView rows, int position) {
        return TestServers.rowView(rows, position, 800);
    }

    /** The texts shown in a view, in order, joined by " | ". */
    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        collect(view, b);
        return b.toString();
    }

    static void collect(View view, StringBuilder b) {
        // A view that is not VISIBLE is skipped together with its children, so a closed card shows
        // only its header.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Empty texts add nothing, and the separator is written only after earlier text, so no
        // leading or doubled " | " appears.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            b.append(b.length() > 0 ? " | " : "").append(((TextView) view).getText());
        // Children are visited in index order, which fixes the order of the joined texts.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), b);
    }

    /** A card's holder that scrolling hands from any card to another shows what a new one shows. */
    @Test
    public void aRecycledCardShowsOnlyItsOwnRows() throws Exception {
        logIn("owner1");
        SettlementDetailPage page = openDetail(openSettlements(), 0);
        SettlementDetailAdapter adapter = page.adapter;
        // Every ordered pair of cards is checked, including a card rebound to itself. The owner
        // operator's six cards give 36 pairs.
        for (int from = 0; from < adapter.getItemCount(); from++)
            for (int to = 0; to < adapter.getItemCount(); to++) {
                // Two new holders of view type 0 per pair. One is bound once to "to", the other to
                // "from" and then to "to"; the second binding must leave nothing from the first.
                SettlementDetailAdapter.DoViewHolder fresh = adapter.onCreateViewHolder(page.doRecylerView, 0);
                SettlementDetailAdapter.DoViewHolder recycled = adapter.onCreateViewHolder(page.doRecylerView, 0);
                adapter.onBindViewHolder(fresh, to);
                adapter.onBindViewHolder(recycled, from);
                adapter.onBindViewHolder(recycled, to);
                fresh.expandableView.setVisibility(View.VISIBLE); // both cards opened
                recycled.expandableView.setVisibility(View.VISIBLE);
                assertEquals("card " + from + ", then " + to, texts(fresh.itemView), texts(recycled.itemView));
            }
    }

    /** A settlement without loads shows its other sections; a failed or refused request closes Loading and says so. */
    @Test
    public void detailWithoutLoadsShowsTheRest_aFailedOrRefusedRequestClosesLoading() throws Exception {
        logIn("driver1");
        SettlementFragment list = openSettlements();
        JsonObject settlement = null;
        synchronized (BackendServer.class) {
            // Finds settlement 9001 on the server. If it were absent, settlement would stay null
            // and the next line would throw.
            for (com.google.gson.JsonElement s : TestServers.serverList("settlements"))
                if (s.getAsJsonObject().get("SettlementId").getAsString().equals("9001"))
                    settlement = s.getAsJsonObject();
            settlement.getAsJsonObject("_Details").remove("Loads");
        }
        SettlementDetailPage page = openDetail(list, 0);
        // Without Loads the load card is absent, and only the deductibles and reimbursement cards
        // remain.
        assertArrayEquals(new String[]{"DEDUCTIBLES | - $100.0 | Fuel advance | May 28 | $100.00",
                "REIMBURSEMENT | $30.0 | PARKING | Jun 01 | $30.00"}, cards(page));
        page.finish();

        synchronized (BackendServer.class) {
            settlement.addProperty("_Details", "?"); // an answer the app can't read fails the request
        }
        openDetail(list, 0).finish();
        assertEquals("Soemthing went wrong", ShadowToast.getTextOfLatestToast());

        // The toast is cleared so the next assertion cannot pass on the toast from the previous
        // request.
        ShadowToast.reset();
        synchronized (BackendServer.class) {
            TestServers.serverList("settlements").remove(settlement); // gone from the server
        }
        SettlementDetailPage refused = openDetail(list, 0);
        assertEquals("Soemthing went wrong", ShadowToast.getTextOfLatestToast());
        // A refused request leaves the detail adapter with no cards.
        assertEquals(0, refused.adapter.getItemCount());
    }
}
