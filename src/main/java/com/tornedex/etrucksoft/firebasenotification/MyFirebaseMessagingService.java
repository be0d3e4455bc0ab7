/*
 * Turns incoming push data messages into system notifications or in-app signals while the user is
 * logged in. handleNotification reads title, body, notification_type and modification_type from
 * the data payload, then either builds a target activity intent, broadcasts a chat event, posts an
 * EventBus event, or starts a forced logout. For a forced logout, sendTokenToServer(0) sends a
 * Logout status, and callbackLogout clears local data when the reply carries a status. New push
 * tokens go to the "ah_firebase" preferences under "regId", where a login registration later reads
 * them. The db field is only assigned in onMessageReceived, so the logout path and callbacks
 * depend on a message having arrived first.
 */
package com.tornedex.etrucksoft.firebasenotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.tornedex.etrucksoft.MyApplication;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.ChatScreen;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.activities.NewLoadDetailsActivity;
import com.tornedex.etrucksoft.activities.SettlementDetailPage;
import com.tornedex.etrucksoft.activities.SplashScreenActivity;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.interfaces.E_TruckingSoft_APIS;
import com.tornedex.etrucksoft.models.CheckNotification;
import com.tornedex.etrucksoft.models.PushBody;
import com.tornedex.etrucksoft.models.PushResponse;
import com.tornedex.etrucksoft.models.WONotes;
import com.tornedex.etrucksoft.utils.NetworkUtil;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Assigned on every received message and read by checkDataForSync, inActiveUserLogOut, the
     * settlement delete and callbackLogout.
     */
    public ETruckingSoftDb db;
    /**
     * Holds only the most recent server call; each sendTokenToServer call overwrites it.
     */
    public Call<PushResponse> pushCall;
    /**
     * Handles login registration (type 1) and version fetch (type 2). A non-null version string is
     * parsed as an int and stored as "update" in login_details, so a non-numeric version throws
     * NumberFormatException. Failures are ignored.
     */
    public final Callback<PushResponse> callbackPush = new Callback<PushResponse>() {
        @Override
        public void onResponse(Call<PushResponse> call, Response<PushResponse> response) {
            if (response.body() != null && response.body().getVersion() != null) {
                PreferenceUtil.insertUpdatePrefInt(MyFirebaseMessagingService.this, "login_details", "update", Integer.parseInt(response.body().getVersion()));
            }
        }

        @Override
        public void onFailure(Call<PushResponse> call, Throwable t) {

        }
    };

    /**
     * When true, callbackLogout drops the local table but keeps the login_details preferences.
     */
    public boolean isLogoutRequire = false;

    /**
     * Used only for the logout call (type 0). Any body whose status is non-empty counts as
     * success, whatever the status text, and the table is dropped before the preferences are
     * cleared.
     */
    public final Callback<PushResponse> callbackLogout = new Callback<PushResponse>() {
        @Override
        public void onResponse(Call<PushResponse> call, Response<PushResponse> response) {
            if (response.body() != null) {
                if (!TextUtils.isEmpty(response.body().getStatus())) {
                    db.dropTable();
                    if (!isLogoutRequire)
                        PreferenceUtil.clearPref(MyFirebaseMessagingService.this, "login_details");
                }
            }
        }

        @Override
        public void onFailure(Call<PushResponse> call, Throwable t) {

        }
    };


    /**
     * True if any trip-load or expense row, or any document, is still unsynced. Logout is refused
     * while this holds.
     */
    private boolean checkDataForSync() {
        return db.getUnsyncedDataCount("TripLoad_Table") > 0 || db.getUnsyncedDataCount("Expense_Table") > 0
                || db.getUnsyncedDocCount() > 0;
    }

    /**
     * Only stores the token. It reaches the server later, when sendTokenToServer(1) reads "regId".
     */
    @Override
    public void onNewToken(@NonNull String token) {
        storeRegIdInPref(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Fetched before dispatch so every handler below can use db, including the settlement
        // delete and the logout path.
        db = ETruckingSoftDb.getDbInstance(this);

        // Messages that arrive while login_status is false are dropped without any notification.
        if (PreferenceUtil.fetchPrefBoolean(MyApplication.getInstance(), "login_details", "login_status")) {
            handleNotification(remoteMessage);
        }
    }

    private void handleNotification(RemoteMessage remoteMessage) {
        String title = remoteMessage.getData().get("title");
        String body = remoteMessage.getData().get("body");
        int notification_type = 0;

        // A missing or empty value leaves the type at 0, which falls to the final else branch. A
        // non-numeric value throws NumberFormatException.
        if (remoteMessage.getData().get("notification_type") != null && !remoteMessage.getData().get("notification_type").isEmpty()) {
            notification_type = Integer.parseInt(remoteMessage.getData().get("notification_type"));
        }
        int modification_type = 0;
        if (remoteMessage.getData().get("modification_type") != null && !remoteMessage.getData().get("modification_type").isEmpty()) {
            modification_type = Integer.parseInt(remoteMessage.getData().get("modification_type"));
        }
        // Stays null for chat types other than a new message and for a forced logout while the app
        // is open. Those cases still post a notification, but without a tap target.
        Intent intent = null;
        if (notification_type == 1) {//trip
            String loadId = remoteMessage.getData().get("load_id");
            String loadRelayId = remoteMessage.getData().get("relay_id");
            String loadRoleId = "";
            // Role_Id is optional in the payload and defaults to an empty string.
            if (remoteMessage.getData().containsKey("Role_Id")) {
                loadRoleId = remoteMessage.getData().get("Role_Id");
            }
            // Only modification_type 1 opens the load details page with its ids; every other value
            // opens the main screen.
            if (modification_type == 1) {
                intent = new Intent(this, NewLoadDetailsActivity.class);
                intent.putExtra("load_id", loadId);
                intent.putExtra("relay_id", loadRelayId);
                intent.putExtra("Role_Id", loadRoleId);
            } else {

                intent = new Intent(this, MainActivity.class);
                intent.putExtra("notification_type", notification_type);
            }
            intent.putExtra("modification_type", modification_type);

        } else if (notification_type == 2) {
            // With modification_type 1 this value is handed over as settlement JSON; otherwise it
            // is passed as an id.
            String settlementDetail = remoteMessage.getData().get("settlement");
            if (modification_type == 1) {
                intent = new Intent(this, SettlementDetailPage.class);
                intent.putExtra("modification_type", modification_type);
                intent.putExtra("settlement_json", settlementDetail);
            } else {

                intent = new Intent(this, MainActivity.class);
                intent.putExtra("notification_type", notification_type);
                intent.putExtra("settlement_id", settlementDetail);
                if (modification_type == 0) {
                    // With modification_type 0, the local settlement matching the payload value is
                    // deleted, for example "57". Empty values are skipped.
                    if (settlementDetail.length() > 0) {
                        db.deleteSettlementDetailsData("" + settlementDetail);
                    }
                }
            }

        } else if (notification_type == 3) {

            String chatMessageObject = remoteMessage.getData().get("message");
            // Returns early because processChatNotification posts its own notification or
            // broadcast; falling through would add a second notification with no intent.
            if (modification_type == 1) {
                processChatNotification(intent, chatMessageObject);
                return;
            } else if (modification_type == 2) {
                // Passes a null intent, which that method never reads. The notification without an
                // intent is still posted below.
                processChatReadNotification(intent);
            }

        } else if (notification_type == -1) {
            // forced logout
            if (Util.isApplicationOpen) {
                // While the app is open, a subscriber to CheckNotification is expected to handle
                // the logout. Otherwise the splash screen is the tap target and the logout is
                // attempted here.
                CheckNotification checkNotification = new CheckNotification();
                EventBus.getDefault().post(checkNotification);
            } else {
                intent = new Intent(this, SplashScreenActivity.class);
                intent.putExtra("fromType", true);
                inActiveUserLogOut();
            }
        } else {
            // Any unrecognised type, including the default 0, routes to the main screen as
            // notification_type 2.
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("notification_type", 2);
        }
        if (intent != null) {
            intent.putExtra("from", "notification");
            // NEW_TASK is needed to start an activity from a service context; CLEAR_TASK replaces
            // whatever task the app already has.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            pushnotificationForAppChannel(intent, title, body, notification_type);
        } else {
            pushnotificationWithoutIntent(title, body, notification_type);
        }
    }

    /**
     * Refuses to log out while unsynced data exists. Otherwise it checks both device connectivity
     * and real internet reachability before sending the Logout status.
     */
    private void inActiveUserLogOut() {

        boolean unSyncedData = db.checkForUnsyncedData();
        if (unSyncedData) {
            // Messages arrive on a worker thread without a looper; a toast needs the main one.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(this, "Cannot logout with un-synced data", Toast.LENGTH_SHORT).show());
        } else {
            final boolean connected = Util.isNetworkAvailable(this) && NetworkUtil.isInternetAvailable(2000);
            if (connected) {
                sendTokenToServer(0);
            } else {
                Util.alertDialogShow(this, "Please try with Internet connection");
            }
        }
    }

    /**
     * Decodes the chat note with Gson. If the chat screen is visible, it sends a local
     * "pushNotification" broadcast with chat room 1; otherwise it posts a notification titled with
     * the sender and showing the description. The intent parameter is reassigned locally, so this
     * intent never gets the "from" extra or the flags added in handleNotification.
     */
    private void processChatNotification(Intent intent, String msg) {
        WONotes item = new Gson().fromJson(msg, WONotes.class);
        if (Util.isInChatScreen) {
            // chat screen is open, broadcast the push message
            Intent pushNotification = new Intent("pushNotification");
            pushNotification.putExtra("message", item);
            pushNotification.putExtra("chat_room_id", 1);
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
        } else {
            intent = new Intent(this, ChatScreen.class);
            intent.putExtra("modification_type", 1);
            intent.putExtra("chat_room_id", 1);
            pushnotificationForAppChannel(intent, item.getSender(), item.getDescription(), 3);
        }
    }

    /**
     * A read receipt only matters while the chat screen is open; otherwise nothing is shown.
     */
    private void processChatReadNotification(Intent intent) {
        if (Util.isInChatScreen) {
            // chat screen is open, broadcast the read notification
            Intent pushNotification = new Intent("readNotification");
            LocalBroadcastManager.getInstance(this).sendBroadcast(pushNotification);
        }
    }

    /**
     * Uses request code 0 with FLAG_UPDATE_CURRENT, so each new intent replaces the extras of the
     * previous one. The notification id is the type, so a new notification of one type replaces
     * the older one.
     */
    private void pushnotificationForApp(Intent intent, String title, String message, int notification_type) {
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.company_logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.company_logo))
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notification_type, mBuilder.build());
    }

    private void pushnotificationForAppChannel(Intent resultIntent, String title, String body, int type) {
        PendingIntent resultPendingIntent = null;
        // A time-based request code keeps separate PendingIntents, so each notification keeps its
        // own extras under FLAG_UPDATE_CURRENT.
        resultPendingIntent = PendingIntent.getActivity(this, createID(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle((title != null) ? title : "")
                .setContentText((body != null) ? body : "")
                .setSound(alarmSound)
                .setVibrate(new long[]{0, 1000, 500, 1000})
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setPriority(NotificationManager.IMPORTANCE_HIGH);

        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);

        // From Android O, notifications need a channel. It is created on every call under the same
        // id, so only the name and description update after the first creation; sound and
        // vibration stay as first set.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            NotificationChannel mChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription((body == null) ? "" : body);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration(true);
            mChannel.setSound(alarmSound, audioAttributes);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder.setChannelId(channelId);
        }

        // Calls createID again, so the notification id can differ from the request code if a
        // second boundary passes between the two calls.
        mNotificationManager.notify(createID(), mBuilder.build());
    }

    /**
     * Same setup as pushnotificationForAppChannel, but there is no content intent, so tapping
     * opens nothing.
     */
    private void pushnotificationWithoutIntent(String title, String body, int type) {
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle((title != null) ? title : "")
                .setContentText((body != null) ? body : "")
                .setSound(alarmSound)
                .setVibrate(new long[]{0, 1000, 500, 1000})
                .setAutoCancel(true)
                .setPriority(NotificationManager.IMPORTANCE_HIGH);

        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            NotificationChannel mChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription((body == null) ? "" : body);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration(true);
            mChannel.setSound(alarmSound, audioAttributes);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder.setChannelId(channelId);
        }

        mNotificationManager.notify(createID(), mBuilder.build());
    }

    // Time-based id (day, hour, minute, second) for each notification
    public int createID() {
        Date now = new Date();
        return Integer.parseInt(new SimpleDateFormat("ddHHmmss", Locale.US).format(now));
    }

    /**
     * The type picks the request. 1 registers the stored token with status Login, 0 sends an empty
     * token with status Logout, and 2 requests the app version with Token and Status left unset.
     * User_Id comes from the login "id" preference, which must be numeric. Each call builds a
     * fresh client with 120-second timeouts.
     */
    private void sendTokenToServer(int type) {
        PushBody pushBody = new PushBody();
        SharedPreferences pref = getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        pushBody.User_Id = Integer.parseInt(PreferenceUtil.fetchPrefString(MyFirebaseMessagingService.this, "login_details", "id"));
        if (type == 1) {

            // If onNewToken has not yet stored a token, it is fetched directly from
            // FirebaseInstanceId and saved before being sent.
            if (pref.getString("regId", "") == null || pref.getString("regId", "").isEmpty()) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("regId", FirebaseInstanceId.getInstance().getToken());
                editor.commit();
            }

            pushBody.Token = pref.getString("regId", "");
            pushBody.Status = "Login";
        } else if (type == 0) {
            pushBody.Token = "";
            pushBody.Status = "Logout";
        }
        pushBody.Type = "Android";


        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(Retrofit2Client.logLevel(this));
        OkHttpClient client = new OkHttpClient().newBuilder().addInterceptor(logging).readTimeout(120, TimeUnit.SECONDS).connectTimeout(120, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkUtil.DOMAIN)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
        E_TruckingSoft_APIS e_TruckingSoft_APIS = retrofit.create(E_TruckingSoft_APIS.class);

        // Types 0 and 1 both go to the push registration endpoint; only their status differs.
        if (type != 2) {
            pushCall = e_TruckingSoft_APIS.registerPush("bearer " + PreferenceUtil.fetchPrefString(MyFirebaseMessagingService.this, "login_details", "token"), pushBody);
        } else {
            pushCall = e_TruckingSoft_APIS.getAppVersion("bearer " + PreferenceUtil.fetchPrefString(MyFirebaseMessagingService.this, "login_details", "token"), pushBody);
        }

        // Logout is enqueued only after checking again that nothing is unsynced; login and version
        // results both go to callbackPush.
        if (type != 0) {
            pushCall.enqueue(callbackPush);
        } else {
            if (checkDataForSync()) {
                Toast.makeText(MyFirebaseMessagingService.this, "unsync data cannot logout", Toast.LENGTH_SHORT).show();
            } else {
                pushCall.enqueue(callbackLogout);
            }
        }
    }

    /**
     * Static and based on the application context, so it works without a service instance. commit
     * writes synchronously before returning.
     */
    public static void storeRegIdInPref(String token) {
        SharedPreferences pref = MyApplication.getInstance().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        editor.commit();
    }
}
