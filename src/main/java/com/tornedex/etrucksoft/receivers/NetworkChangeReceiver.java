/*
 * Works out from connectivity or Wi-Fi supplicant broadcasts whether the device has a link. When
 * it does, it probes for internet access. If the probe succeeds and Util.isActivityExist returns
 * false, it starts both SyncDocService and SyncService. The connected flag lives on the receiver
 * instance, and each broadcast type updates it differently.
 */
package com.tornedex.etrucksoft.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;


import com.tornedex.etrucksoft.services.SyncDocService;
import com.tornedex.etrucksoft.services.SyncService;
import com.tornedex.etrucksoft.utils.NetworkUtil;
import com.tornedex.etrucksoft.utils.Util;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * A connectivity broadcast overwrites this either way, while a supplicant broadcast can only
     * set it to true.
     */
    public boolean connected = false;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            int connState = NetworkUtil.getNetworkStatus(context);
            // Any positive status from NetworkUtil counts as a link; 0 or below counts as
            // disconnected.
            connected = connState > 0;
        } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            SupplicantState state = manager.getConnectionInfo().getSupplicantState();

            int wifiState = manager.getWifiState();
            boolean isWifiComplete = (WifiManager.WIFI_STATE_ENABLED == wifiState);
            // Wi-Fi counts only when the manager reports it enabled and the supplicant state is
            // COMPLETED; otherwise connected keeps its prior value.
            if (isWifiComplete && state.equals(SupplicantState.COMPLETED)) {
                connected = true;
            }
        }
        String s = "";
        s+="WIFI_COMPLETED :" + connected;
        boolean isInternetAvailable=false;
        if (connected) {
            // The probe runs only when there is a link, with 2000 as its argument. With no link,
            // isInternetAvailable stays false and nothing is started.
            isInternetAvailable = NetworkUtil.isInternetAvailable(2000);

        }
        s+=" isInternetAvailable :" + isInternetAvailable;
        s+=" " + Util.isActivityExist(context);


        // Both sync services start only with a link, a successful probe, and Util.isActivityExist
        // reporting false.
        if (connected && isInternetAvailable && !Util.isActivityExist(context)){
            Intent syncDocIntent = new Intent(context, SyncDocService.class);
            // startService on a service that is already running delivers another onStartCommand to
            // it instead of creating a second instance.
            context.startService(syncDocIntent);

            Intent syncIntent = new Intent(context, SyncService.class);
            context.startService(syncIntent);
        }
    }

}
