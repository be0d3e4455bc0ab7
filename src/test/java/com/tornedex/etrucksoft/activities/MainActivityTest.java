package com.tornedex.etrucksoft.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;

import com.google.gson.JsonObject;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.TestServers;
import com.tornedex.etrucksoft.fragments.DocumentListFragment;
import com.tornedex.etrucksoft.fragments.ListExpensesFragment;
import com.tornedex.etrucksoft.fragments.LoadsFragment;
import com.tornedex.etrucksoft.fragments.SettlementFragment;
import com.tornedex.etrucksoft.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

    private MainActivity logIn(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return Robolectric.buildActivity(MainActivity.class, TestServers.logIn(login, user, password)).setup().get();
    }

    private static String pref(MainActivity main, String key) {
        return PreferenceUtil.fetchPrefString(main, "login_details", key);
    }

    @Test
    public void driverGetsInfoTokenVersionAndDrawer() throws Exception {
        MainActivity main = logIn("driver1", "driver1pass");
        TestServers.await(() -> main.fragment1 instanceof LoadsFragment && PreferenceUtil.fetchPrefInt(main, "login_details", "update") != 0);
        assertEquals("101", pref(main, "driver_id"));
        assertEquals("1", pref(main, "is_full_load"));
        assertEquals("0", pref(main, "split_full_load"));
        assertEquals("0", pref(main, "ltl_load"));
        assertEquals("Dan", PreferenceUtil.driverFetchPrefString(main, "driver_object", "firstname"));
        assertEquals(38, PreferenceUtil.fetchPrefInt(main, "login_details", "update"));
        synchronized (BackendServer.class) {
            assertTrue(BackendServer.data().getAsJsonObject("deviceTokens").has("11"));
        }
        assertEquals("Dan Driver", main.userNameView.getText().toString());
        Menu menu = main.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++)
            assertTrue(menu.getItem(i).isVisible());

        menu.performIdentifierAction(R.id.nav_settlement, 0);
        assertTrue(main.fragment1 instanceof SettlementFragment);
        menu.performIdentifierAction(R.id.nav_expense, 0);
        assertTrue(main.fragment1 instanceof ListExpensesFragment);
        menu.performIdentifierAction(R.id.nav_docs, 0);
        assertTrue(main.fragment1 instanceof DocumentListFragment);
        menu.performIdentifierAction(R.id.nav_loads, 0);
        assertTrue(main.fragment1 instanceof LoadsFragment);
        menu.performIdentifierAction(R.id.nav_settings, 0);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatScreen.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void ownerAndCarrierSeeTheirNameAndFewerItems() throws Exception {
        MainActivity owner = logIn("owner1", "owner1pass");
        TestServers.await(() -> owner.fragment1 instanceof LoadsFragment);
        assertEquals("201", pref(owner, "driver_id"));
        assertEquals("Olga Owner", owner.userNameView.getText().toString());
        assertHidden(owner.navigationView.getMenu());

        MainActivity carrier = logIn("carrier1", "carrier1pass");
        TestServers.await(() -> carrier.fragment1 instanceof LoadsFragment);
        assertEquals("301", pref(carrier, "driver_id"));
        assertEquals("Carl", carrier.userNameView.getText().toString());
        assertHidden(carrier.navigationView.getMenu());
    }

    @Test
    public void logoutIsRefusedWithUnsyncedData() throws Exception {
        MainActivity main = logIn("driver1", "driver1pass");
        NewLoadDetailsActivity detail = TestServers.openLoad(main, "DO-1002");
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        detail.laySave.performClick();
        detail.onBackPressed();
        shadowOf(network).setActiveNetworkInfo(online);

        main.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals("Cannot logout with un-synced data", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void logoutDropsLocalDataAndReturnsToLogin() throws Exception {
        MainActivity main = logIn("driver1", "driver1pass");
        TestServers.await(() -> main.fragment1 instanceof LoadsFragment && !main.database.getTripLoadData("Loads").isEmpty());
        main.navigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        TestServers.await(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.database.getTripLoadData("Loads").isEmpty());
        assertEquals(null, pref(main, "token"));
        synchronized (BackendServer.class) {
            assertFalse(BackendServer.data().getAsJsonObject("deviceTokens").has("11"));
        }
    }

    private static void assertHidden(Menu menu) {
        assertTrue(menu.findItem(R.id.nav_loads).isVisible());
        assertTrue(menu.findItem(R.id.nav_settlement).isVisible());
        assertFalse(menu.findItem(R.id.nav_expense).isVisible());
        assertFalse(menu.findItem(R.id.nav_docs).isVisible());
        assertFalse(menu.findItem(R.id.nav_settings).isVisible());
        assertTrue(menu.findItem(R.id.nav_logout).isVisible());
    }
}
