/*
 * Reacts to "activity_intent" broadcasts that carry a detected activity type and a confidence. A
 * confident in-vehicle or on-bicycle reading opens AlertActivity, unless Util.isActivityTop
 * reports true or Constants.CO_DRIVER is set. A confident still reading clears CO_DRIVER, so the
 * next driving reading can open the alert again. Every handled broadcast ends by sending a local
 * "activity_intent_close" broadcast whose "type" extra says whether the reading counted as
 * driving.
 */
package com.tornedex.etrucksoft.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.DetectedActivity;
import com.tornedex.etrucksoft.activities.AlertActivity;
import com.tornedex.etrucksoft.utils.Constants;
import com.tornedex.etrucksoft.utils.Util;

public class ActivityRecognitionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // A broadcast with no action makes getAction() return null, and this call then throws
        // NullPointerException.
        if (intent.getAction().equals("activity_intent")) {
            // The -1 default matches none of the activity constants tested below, so a missing
            // type counts as not driving.
            int type = intent.getIntExtra("type", -1);
            int confidence = intent.getIntExtra("confidence", 0);

            int drivingAlert = 0;
            // && binds tighter than ||, so each type is paired with its own threshold. The tests
            // are strict: IN_VEHICLE at exactly IN_VEHICLE_CONFIDENCE does not count.
            if ((type == DetectedActivity.IN_VEHICLE) && confidence > Constants.IN_VEHICLE_CONFIDENCE || (type == DetectedActivity.ON_BICYCLE) && confidence > Constants.ON_BICYCLE_CONFIDENCE) {

              // The alert opens only when it is not already in front and the co-driver flag
              // is off.
              if (!Util.isActivityTop(context)) {
                    if (!Constants.CO_DRIVER) {
                        Intent dialogIntent = new Intent(context, AlertActivity.class);
                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(dialogIntent);
                    }
                }

                // Set to 1 for any confident driving reading, even when the alert was not opened.
                drivingAlert = 1;
            } else {
                drivingAlert = 0;
            }


            // This check is separate from the driving branch. It sets CO_DRIVER_alert to true
            // alongside the reset.
            if (type == DetectedActivity.STILL && confidence > Constants.STILL_CONFIDENCE) {
                Constants.CO_DRIVER = false;
                Constants.CO_DRIVER_alert = true;
            }

            // Sent on every matching broadcast, with type 1 or 0, so listeners get both outcomes.
            Intent closeIntent = new Intent("activity_intent_close");
            closeIntent.putExtra("type", drivingAlert);
            LocalBroadcastManager.getInstance(context).sendBroadcast(closeIntent);


        }

    }
}
