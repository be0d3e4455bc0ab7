/*
 * Started, never bound, service. onCreate registers for activity-recognition updates, each result
 * comes back through its own PendingIntent to onStartCommand, and onDestroy unregisters with that
 * same PendingIntent. The pendingIntent field links these steps, since removal only matches the
 * registration made with that intent.
 */
package com.tornedex.etrucksoft.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.tornedex.etrucksoft.utils.Constants;

/**
 * Asks activity recognition for updates while it runs. The updates come back to this service, and
 * each one is broadcast with the most probable activity's type and confidence.
 */
public class BackgroundDetectedActivitiesService extends Service {
    public ActivityRecognitionClient activityRecognitionClient;
    public PendingIntent pendingIntent;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activityRecognitionClient = ActivityRecognition.getClient(this);
        // Mutable, because the results are filled into the intent.
        pendingIntent = PendingIntent.getService(this, 0, new Intent(this, BackgroundDetectedActivitiesService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        activityRecognitionClient.requestActivityUpdates(Constants.DETECTION_INTERVAL_IN_MILLISECONDS, pendingIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start that carries no recognition result, such as the one that created the service,
        // sends no broadcast.
        if (ActivityRecognitionResult.hasResult(intent)) {
            // Only the single most probable activity is passed on; the other guesses in the result
            // are dropped.
            DetectedActivity activity = ActivityRecognitionResult.extractResult(intent).getMostProbableActivity();
            Intent detected = new Intent(Constants.BROADCAST_DETECTED_ACTIVITY);
            detected.putExtra("type", activity.getType());
            detected.putExtra("confidence", activity.getConfidence());
            sendBroadcast(detected);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and registers again.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        activityRecognitionClient.removeActivityUpdates(pendingIntent);
        super.onDestroy();
    }
}
