/*
 * Exercises the main screen after login for driver1, owner1 and carrier1. It covers which drawer
 * items each one sees and opens, how logout depends on unsynced local data, and how the loads
 * lists page, refresh and fall back to stored rows when offline. It also covers the prompt shown
 * when the server reports a newer version. Several tests edit BackendServer.data() before logging
 * in, under the BackendServer class lock. Screens are reached through TestServers helpers, then
 * either awaited or settled by idling the main looper when the next step is posted there.
 */
package com.tornedex.etrucksoft.activities;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tornedex.etrucksoft.AppStart;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.TestServers;
import com.tornedex.etrucksoft.adapters.NewLoadsAdapter;
import com.tornedex.etrucksoft.fragments.DocumentListFragment;
import com.tornedex.etrucksoft.fragments.ListExpensesFragment;
import com.tornedex.etrucksoft.fragments.ListLoadsFragment;
import com.tornedex.etrucksoft.fragments.LoadsFragment;
import com.tornedex.etrucksoft.fragments.SettlementFragment;
import com.tornedex.etrucksoft.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServers.start();
    }

    @Test
    public void driverGetsInfoTokenVersionAndDrawer() throws Exception {
        MainActivity main = TestServers.logInToMain("driver1", "driver1pass");
        // The "update" preference stays at its default of 0 until the server's version has been
        // stored, so waiting for a nonzero value waits for that answer.
        TestServers.await(() -> main.currentFragment instanceof LoadsFragment && PreferenceUtil.fetchPrefInt(main, "login_details", "update") != 0);
        // These login details come from the server's answer for driver1.
        assertEquals("101", TestServers.loginDetail("driver_id"));
        assertEquals("1", TestServers.loginDetail("is_full_load"));
        assertEquals("0", TestServers.loginDetail("split_full_load"));
        assertEquals("0", TestServers.loginDetail("ltl_load"));
        assertEquals("Dan", PreferenceUtil.driverFetchPrefString(main, "driver_object", "firstname"));
        // 38 is the version the server holds unless a test changes it; the update-prompt test
        // raises it to 39.
        assertEquals(38, PreferenceUtil.fetchPrefInt(main, "login_details", "update"));
        // Server data is read under the same class lock the other tests hold while editing it.
        synchronized (BackendServer.class) {
            // Logging in registers the device token under key "11"; logout must remove it again.
            assertTrue(BackendServer.data().getAsJsonObject("deviceTokens").has("11"));
        }
        assertEquals("Dan Driver", main.userNameView.getText().toString());
        Menu menu = main.navigationView.getMenu();
        // A driver sees every drawer item, unlike the owner and the carrier.
        for (int i = 0; i < menu.size(); i++)
            assertTrue(menu.getItem(i).isVisible());

        menu.performIdentifierAction(R.id.nav_settlement, 0);
        assertTrue(main.currentFragment instanceof SettlementFragment);
        menu.performIdentifierAction(R.id.nav_expense, 0);
        assertTrue(main.currentFragment instanceof ListExpensesFragment);
        menu.performIdentifierAction(R.id.nav_docs, 0);
        assertTrue(main.currentFragment instanceof DocumentListFragment);
        menu.performIdentifierAction(R.id.nav_loads, 0);
        assertTrue(main.currentFragment instanceof LoadsFragment);
        // The settings item starts ChatScreen instead of swapping the fragment.
        menu.performIdentifierAction(R.id.nav_settings, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatScreen.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void ownerAndCarrierSeeTheirNameAndFewerItems() throws Exception {
        MainActivity owner = TestServers.logInToMain("owner1", "owner1pass");
        TestServers.await(() -> owner.currentFragment instanceof LoadsFragment);
        assertEquals("201", TestServers.loginDetail("driver_id"));
        // The owner's full name is shown.
        assertEquals("Olga Owner", owner.userNameView.getText().toString());
        assertHidden(owner.navigationView.getMenu());

        MainActivity carrier = TestServers.logInToMain("carrier1", "carrier1pass");
        TestServers.await(() -> carrier.currentFragment instanceof LoadsFragment);
        assertEquals("301", TestServers.loginDetail("driver_id"));
        // The carrier's header shows only "Carl".
        assertEquals("Carl", carrier.userNameView.getText().toString());
        assertHidden(carrier.navigationView.getMenu());
    }

    @Test
    public void logoutIsRefusedWithUnsyncedData() throws Exception {
        MainActivity main = TestServers.logInToMain("driver1", "driver1pass");
        NewLoadDetailsActivity detail = TestServers.openLoad(main, "DO-1002");
        // Saving offline leaves the edit unsynced. The connection is back on before logout, so the
        // refusal comes from the unsynced data, not from being offline.
        TestServers.online(false);
        detail.laySave.performClick();
        detail.onBackPressed();
        TestServers.online(true);

        main.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals("Cannot logout with un-synced data", ShadowToast.getTextOfLatestToast());
        // The screen stays open and starts nothing.
        assertFalse(main.isFinishing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void logoutDropsLocalDataAndReturnsToLogin() throws Exception {
        MainActivity main = TestServers.logInToMain("driver1", "driver1pass");
        // Waits until loads are stored locally, so the empty check after logout proves logout
        // cleared them.
        TestServers.await(() -> main.currentFragment instanceof LoadsFragment && !main.database.getTripLoadData("Loads").isEmpty());
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        TestServers.await(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.database.getTripLoadData("Loads").isEmpty());
        // The token is removed locally, and the device's server token entry is gone too.
        assertEquals(null, TestServers.loginDetail("token"));
        synchronized (BackendServer.class) {
            assertFalse(BackendServer.data().getAsJsonObject("deviceTokens").has("11"));
        }
    }

    @Test
    public void loadsAndUnpaidTabsListTheCarriersLoads() throws Exception {
        MainActivity main = TestServers.logInToMain("carrier1", "carrier1pass");
        // carrier1 has four assigned loads and one unpaid one.
        TestServers.await(() -> main.loadsFragment != null && main.loadsFragment.unPaidFragment != null
                && main.loadsFragment.listLoadsFragment.newLoadAdapter.loads.size() == 4
                && main.loadsFragment.unPaidFragment.newLoadAdapter.loads.size() == 1);
        // Advances the looper a second so the posted row binding runs before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NewLoadsAdapter.LoadsHolderView row = (NewLoadsAdapter.LoadsHolderView)
                main.loadsFragment.listLoadsFragment.assigned_loads_list.findViewHolderForAdapterPosition(0);
        assertEquals("DO-3004", row.loadIdText.getText().toString());
        assertEquals("Assigned", row.statusText.getText().toString());
        assertEquals(R.drawable.loads_assigned, shadowOf(row.statusBackground.getBackground()).getCreatedFromResId());
        assertEquals("Tulsa, OK", row.originText.getText().toString());
        assertEquals("Austin, TX", row.destinationText.getText().toString());
        // Dates show as month, day, 12-hour time and AM/PM; miles have two decimals; amounts have
        // a "$ " prefix and thousands grouping, as in 1,368.00.
        assertEquals("Jun 16 08:00 AM", row.startDateText.getText().toString());
        assertEquals("Jun 17 12:00 PM", row.endDateText.getText().toString());
        assertEquals("480.00", row.milesText.getText().toString());
        assertEquals("$ 1,368.00", row.amountText.getText().toString());
        // An assigned load shows the reject image, while the delivered one below shows accept.
        assertEquals(R.drawable.reject, shadowOf(row.acceptRejectImage.getBackground()).getCreatedFromResId());
        row = (NewLoadsAdapter.LoadsHolderView) main.loadsFragment.unPaidFragment.unPaidList.findViewHolderForAdapterPosition(0);
        assertEquals("DO-3003", row.loadIdText.getText().toString());
        assertEquals("Delivered", row.statusText.getText().toString());
        assertEquals("$ 1,900.00", row.amountText.getText().toString());
        assertEquals(R.drawable.accept, shadowOf(row.acceptRejectImage.getBackground()).getCreatedFromResId());
    }

    @Test
    public void loadsPageOnScrollingAndReloadOnRefresh() throws Exception {
        synchronized (BackendServer.class) {
            // Adds 12 copies of the first load with ids 1010 to 1021 and dispatch numbers DO-1010
            // to DO-1021, with pickup days 10 to 21.
            JsonArray loads = BackendServer.data().getAsJsonArray("loads");
            for (int i = 10; i < 22; i++) {
                JsonObject load = loads.get(0).getAsJsonObject().deepCopy();
                load.addProperty("Id", 1000 + i);
                load.addProperty("DispatchNumber", "DO-10" + i);
                load.addProperty("PickupDate", "2024-05-" + i + " 08:00:00");
                loads.add(load);
            }
        }
        MainActivity main = TestServers.logInToMain("driver1", "driver1pass");
        // The first fetch fills 10 rows; scrolling to the last one, position 9, fetches more and
        // brings the list to 15.
        TestServers.await(() -> main.loadsFragment != null && main.loadsFragment.listLoadsFragment.newLoadAdapter.loads.size() == 10);
        ListLoadsFragment list = main.loadsFragment.listLoadsFragment;
        list.assigned_loads_list.scrollToPosition(9);
        TestServers.await(() -> list.newLoadAdapter.loads.size() == 15);

        synchronized (BackendServer.class) {
            // The server's first load gets status 3 before the refresh, so the refreshed row has
            // to show the new value.
            BackendServer.data().getAsJsonArray("loads").get(0).getAsJsonObject().addProperty("DispatchStatus", 3);
        }
        shadowOf(main).clickMenuItem(R.id.refresh);
        TestServers.await(() -> !list.progressDialog.isShowing());
        // Refresh drops the extra page and starts again with the first 10, DO-1001 first, now with
        // status 3.
        assertEquals(10, list.newLoadAdapter.loads.size());
        assertEquals("DO-1001", list.newLoadAdapter.loads.get(0).getDispatchNumber());
        assertEquals(3, list.newLoadAdapter.loads.get(0).getDispatchStatus());
    }

    @Test
    public void offlineTheStoredLoadsAreShown() throws Exception {
        MainActivity main = TestServers.logInToMain("owner1", "owner1pass");
        TestServers.await(() -> main.loadsFragment != null && main.loadsFragment.unPaidFragment != null
                && main.loadsFragment.listLoadsFragment.newLoadAdapter.loads.size() == 3
                && main.loadsFragment.unPaidFragment.newLoadAdapter.loads.size() == 1);
        // The rows stored while online are what the relaunched screen must show.
        TestServers.online(false);

        // AppStart.launch relaunches the app offline; after the looper idles, the offline toast
        // shows and the lists come from the stored rows.
        MainActivity again = (MainActivity) AppStart.launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(3, again.loadsFragment.listLoadsFragment.newLoadAdapter.loads.size());
        assertEquals("DO-2001", again.loadsFragment.listLoadsFragment.newLoadAdapter.loads.get(0).getDispatchNumber());
        assertEquals("DO-2003", again.loadsFragment.unPaidFragment.newLoadAdapter.loads.get(0).getDispatchNumber());
    }

    @Test
    public void aNewerServerVersionShowsTheUpdatePrompt() throws Exception {
        synchronized (BackendServer.class) {
            // The server's version is raised to 39 so that it differs from the 38 the app stored
            // before.
            BackendServer.data().addProperty("appVersion", "39");
        }
        MainActivity main = TestServers.logInToMain("driver1", "driver1pass");
        TestServers.await(() -> main.currentFragment instanceof LoadsFragment && PreferenceUtil.fetchPrefInt(main, "login_details", "update") == 39);
        // Selecting the loads item again is what brings the prompt up in this test.
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_loads, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("New Update is available in Playstore. Please Click Yes to visit.", TestServers.dialogText());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes opens the store listing for this app's package.
        assertEquals("market://details?id=com.tornedex.etrucksoft", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * Owner and carrier keep loads, settlement and logout, while expense, documents and settings
     * are hidden.
     */
    private static void assertHidden(Menu menu) {
        assertTrue(menu.findItem(R.id.nav_loads).isVisible());
        assertTrue(menu.findItem(R.id.nav_settlement).isVisible());
        assertFalse(menu.findItem(R.id.nav_expense).isVisible());
        assertFalse(menu.findItem(R.id.nav_docs).isVisible());
        assertFalse(menu.findItem(R.id.nav_settings).isVisible());
        assertTrue(menu.findItem(R.id.nav_logout).isVisible());
    }

    @Test
    public void backWhileNotKeptLoggedInWithUnsyncedDataLeavesTheScreenUsable() throws Exception {
        // The form is filled in by hand rather than through logInToMain, and the main screen is
        // built from the intent the login started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.userName.setText("driver1");
        login.password.setText("driver1pass");
        login.login.performClick(); // "Keep me logged in" left unticked
        TestServers.await(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        NewLoadDetailsActivity detail = TestServers.openLoad(main, "DO-1002");
        TestServers.online(false);
        detail.laySave.performClick();
        detail.onBackPressed();
        TestServers.online(true);

        // Back on the main screen with unsynced data shows the refusal toast and must not leave
        // the progress dialog up, so the screen stays usable.
        main.onBackPressed();
        assertTrue(ShadowToast.showedToast("unsync data cannot logout"));
        assertFalse(main.progressDialog.isShowing());
    }

    /** The LOADS screen's pages go with it when the user leaves it, and coming back builds pages that refresh. */
    @Test
    public void leavingTheLoadsScreenTakesItsPagesAlong() throws Exception {
        MainActivity main = TestServers.logInToMain("driver1", "driver1pass");
        TestServers.await(() -> main.loadsFragment != null && main.loadsFragment.unPaidFragment != null
                && !main.loadsFragment.listLoadsFragment.progressDialog.isShowing());
        // Keeps the first LOADS fragment so its pages can be checked after the user leaves it.
        LoadsFragment left = main.loadsFragment;
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_settlement, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Its list and unpaid pages are no longer attached once settlement is shown.
        assertFalse(left.listLoadsFragment.isAdded());
        assertFalse(left.unPaidFragment.isAdded());

        main.navigationView.getMenu().performIdentifierAction(R.id.nav_loads, 0);
        // main.loadsFragment is read again on each check, so this waits on the pages built on
        // return.
        TestServers.await(() -> main.loadsFragment.listLoadsFragment != null && main.loadsFragment.listLoadsFragment.isResumed()
                && !main.loadsFragment.listLoadsFragment.progressDialog.isShowing());
        shadowOf(main).clickMenuItem(R.id.refresh);
        // The refresh shows the progress dialog at once, and the list is filled once it closes.
        assertTrue(main.loadsFragment.listLoadsFragment.progressDialog.isShowing());
        TestServers.await(() -> !main.loadsFragment.listLoadsFragment.progressDialog.isShowing());
        assertFalse(main.loadsFragment.listLoadsFragment.newLoadAdapter.loads.isEmpty());
    }
}
