package com.tornedex.etrucksoft.activities;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.TestServers;
import com.tornedex.etrucksoft.fragments.ListLoadsFragment;
import com.tornedex.etrucksoft.models.TripLoad;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewLoadDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestServers.start();
    }

    private NewLoadDetailsActivity open(String user, String password, String dispatchNumber) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestServers.logIn(login, user, password)).setup().get();
        TestServers.await(() -> main.loadsFragment != null && main.loadsFragment.listLoadsFragment != null
                && main.loadsFragment.listLoadsFragment.newLoadAdapter.loads.size() > 0);
        ListLoadsFragment list = main.loadsFragment.listLoadsFragment;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<TripLoad> loads = list.newLoadAdapter.loads;
        int row = 0;
        while (!loads.get(row).getDispatchNumber().equals(dispatchNumber)) row++;
        RecyclerView.ViewHolder holder = list.assigned_loads_list.findViewHolderForAdapterPosition(row);
        holder.itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(NewLoadDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void explore() throws Exception {
        NewLoadDetailsActivity d = open("driver1", "driver1pass", "DO-1001");
        TestServers.await(() -> !d.progressDialog.isShowing());
        System.out.println("ID " + d.loadID.getText() + " status " + d.status.getText() + " dialogs " + ShadowDialog.getLatestDialog());
        System.out.println("stops " + d.lay_add_stop_details.getChildCount());
        synchronized (BackendServer.class) {
            System.out.println(BackendServer.data().getAsJsonArray("loads").get(0));
        }
    }
}
