/*
 * Robolectric tests that deliver activity-recognition results to
 * BackgroundDetectedActivitiesService through start intents, then check when AlertActivity starts,
 * what its co-driver question shows and when it finishes. setUp resets the static co-driver flags,
 * logs in, opens MainActivity and marks it as the front activity. It then takes the tracking
 * service intent that the start-up recorded and creates the service from it. Each detected call is
 * one startCommand followed by idling the main looper, and alertOpened consumes the started
 * AlertActivity and puts it in front, so later results see the alert as the front screen.
 */
package com.tornedex.etrucksoft.receivers;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.tornedex.etrucksoft.AppStart;
import com.tornedex.etrucksoft.TestServers;
import com.tornedex.etrucksoft.activities.AlertActivity;
import com.tornedex.etrucksoft.activities.LoginActivity;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.services.BackgroundDetectedActivitiesService;
import com.tornedex.etrucksoft.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Play services' part: activity-recognition results delivered to BackgroundDetectedActivitiesService,
 * and Android's: the task list names the activity in front.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivingAlertTest {

    private Application app;
    private ServiceController<BackgroundDetectedActivitiesService> service;

    @Before
    public void setUp() throws Exception {
        // These static flags carry over between tests in the same JVM, so each test starts from
        // the values a new process has.
        Constants.CO_DRIVER = false; // as in a newly started process
        Constants.CO_DRIVER_alert = true;
        TestServers.start();
        app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class,
                TestServers.logIn((LoginActivity) AppStart.launch(), "driver1", "driver1pass")).setup();
        // Tells the stubbed task list which activity is in front; the service's decisions depend
        // on it.
        TestServers.inFront(MainActivity.class);
        Intent tracking = null;
        // Drains every recorded service start and keeps the last one that targets the tracking
        // service.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
            if (BackgroundDetectedActivitiesService.class.getName().equals(i.getComponent().getClassName()))
                tracking = i;
        assertNotNull(tracking);
        // The service is created once; each result then arrives as a new startCommand on this
        // controller.
        service = Robolectric.buildService(BackgroundDetectedActivitiesService.class, tracking).create();
        // Cleared so that the next started activity can only be the alert.
        shadowOf(app).clearNextStartedActivities();
    }

    /** A result as Play services hands it to the service's PendingIntent. */
    private void detected(int type, int confidence) {
        // Holds a single detected activity, stamped with the current wall-clock time and elapsed
        // realtime.
        ActivityRecognitionResult result = new ActivityRecognitionResult(new DetectedActivity(type, confidence),
                System.currentTimeMillis(), SystemClock.elapsedRealtime());
        // The extra key is the one ActivityRecognitionResult reads a result from; this start uses
        // flags 0 and start id 1.
        service.withIntent(new Intent(app, BackgroundDetectedActivitiesService.class)
                .putExtra("com.google.android.location.internal.EXTRA_ACTIVITY_RESULT", result)).startCommand(0, 1);
        // Work posted by the service runs here, so any activity start is recorded before the test
        // checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<AlertActivity> alertOpened() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Consumes the next started activity and fails unless it is AlertActivity.
        assertEquals(AlertActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<AlertActivity> alert = Robolectric.buildActivity(AlertActivity.class, next).setup();
        TestServers.inFront(AlertActivity.class);
        return alert;
    }

    @Test
    public void drivingOpensTheAlertOverTheOpenScreenOnce() throws Exception {
        // In a vehicle at confidence 60 and on a bicycle at 65 open nothing, while on a bicycle at
        // 66 does.
        detected(DetectedActivity.IN_VEHICLE, 60);
        detected(DetectedActivity.ON_BICYCLE, 65);
        assertNull(shadowOf(app).getNextStartedActivity());
        detected(DetectedActivity.ON_BICYCLE, 66);
        alertOpened();
        // While the alert is in front, another driving result does not start a second alert.
        detected(DetectedActivity.IN_VEHICLE, 61);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void yesMarksACoDriverNoHidesTheQuestionAndStillResetsBoth() throws Exception {
        detected(DetectedActivity.IN_VEHICLE, 90);
        ActivityController<AlertActivity> alert = alertOpened();
        assertEquals(View.VISIBLE, alert.get().ll_co_driver.getVisibility());
        // No hides the co-driver question; Yes then finishes the alert.
        alert.get().btnNo.performClick();
        assertEquals(View.GONE, alert.get().ll_co_driver.getVisibility());
        alert.get().btnYes.performClick();
        assertTrue(alert.get().isFinishing());
        alert.pause().stop().destroy();
        TestServers.inFront(MainActivity.class);

        // After Yes, driving opens no alert until a STILL result resets the state; the next
        // driving result opens the alert with the question visible again.
        detected(DetectedActivity.IN_VEHICLE, 90);
        assertNull(shadowOf(app).getNextStartedActivity());
        detected(DetectedActivity.STILL, 80);
        detected(DetectedActivity.IN_VEHICLE, 90);
        assertEquals(View.VISIBLE, alertOpened().get().ll_co_driver.getVisibility());
    }

    @Test
    public void theAlertClosesWhenDrivingStops() throws Exception {
        detected(DetectedActivity.IN_VEHICLE, 90);
        ActivityController<AlertActivity> alert = alertOpened();
        // Continued driving keeps the alert open; an on-foot result at 70 finishes it.
        detected(DetectedActivity.IN_VEHICLE, 90);
        assertFalse(alert.get().isFinishing());
        detected(DetectedActivity.ON_FOOT, 70);
        assertTrue(alert.get().isFinishing());
    }
}
