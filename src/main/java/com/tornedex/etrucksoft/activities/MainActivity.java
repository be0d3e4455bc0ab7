/*
 * Runs the signed-in user's main screen: a navigation drawer whose choices swap fragments into the
 * content area, plus the network calls that fetch the user record, register or clear the push
 * token and request the app version. onCreate reads the launch extras and starts a repeating
 * offline-sync check. It then either opens load details for a load notification or runs main(),
 * which sends the login token, asks for the version and fetches user data. Retrofit callbacks
 * write results into the "login_details" preferences and choose the first fragment, while the
 * logout callback wipes the local database and preferences. Fields such as from, fromIdetifier,
 * retryCount and the update values carry state between lifecycle methods, callbacks and fragments.
 */
package com.tornedex.etrucksoft.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tornedex.etrucksoft.MyApplication;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.firebasenotification.NotificationUtils;
import com.tornedex.etrucksoft.fragments.DocumentListFragment;
import com.tornedex.etrucksoft.fragments.ListExpensesFragment;
import com.tornedex.etrucksoft.fragments.LoadsFragment;
import com.tornedex.etrucksoft.fragments.SettlementFragment;
import com.tornedex.etrucksoft.interfaces.E_TruckingSoft_APIS;
import com.tornedex.etrucksoft.models.CheckNotification;
import com.tornedex.etrucksoft.models.DriverBody;
import com.tornedex.etrucksoft.models.DriverObject;
import com.tornedex.etrucksoft.models.PushBody;
import com.tornedex.etrucksoft.models.PushResponse;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;
import com.tornedex.etrucksoft.services.BackgroundDetectedActivitiesService;
import com.tornedex.etrucksoft.services.SyncDocService;
import com.tornedex.etrucksoft.utils.Constants;
import com.tornedex.etrucksoft.utils.NetworkUtil;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Receives drawer item clicks through onNavigationItemSelected, so every menu choice, and the
 * logout started by events, goes through displaySelectedView.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set by the first back press at the exit point and cleared 2000 ms later; a second press
     * inside that window closes the activity.
     */
    public boolean doubleBackToExitPressedOnce;
    public ETruckingSoftDb database;
    /**
     * Read once in onCreate; it picks the header name source, which drawer items are hidden and
     * which user endpoint getUserData calls.
     */
    public int roleId;
    public ProgressDialog progressDialog;

    public DriverObject driverObject;
    public Handler handler;
    /**
     * Launch source extra. The value "notification" takes the load-details path in onCreate and is
     * rewritten to "splash" on the first onResume, so a later resume can run main() through
     * Util.isFromNotification.
     */
    public String from;
    public int notificationType;
    public int modificationType;
    public TextView userNameView;
    public int settlement_id;
    /**
     * A value of 1 opens the settlement screen the same way notificationType 2 does.
     */
    public int specialCase = 0;
    /**
     * Last fragment given to switchFragment; onBackPressed checks it to choose between going back
     * to loads and the double-press exit.
     */
    public Fragment currentFragment;
    public ActivityRecognitionReceiver receiver;
    public IntentFilter intentFilter;
    /**
     * Holds the most recent token or version call so onPause can cancel it; main() sends two calls
     * back to back, so only the later one is held when onPause runs.
     */
    public Call<PushResponse> pushCall;

    public NavigationView navigationView;
    public LoadsFragment loadsFragment = null;
    public SettlementFragment settlementFragment = null;
    public DocumentListFragment documentListFragment = null;
    public ListExpensesFragment listExpensesFragment = null;
    /**
     * 2 = opened from a settlement notification
     */
    public int fromIdetifier = 0;

    // Update
    public boolean isUpdate;
    /**
     * Filled together with updatePosition, updateFragmentPosition and isUpdate by onActivityResult
     * for request 1002.
     */
    public TripLoad updateTripLoad;
    public int updatePosition;
    public int updateFragmentPosition;
    /**
     * Starts at 1 so a failed user-data request is retried once. The failure callback sets it to 0
     * before retrying, and nothing shown here sets it back, so a second failure shows the error.
     */
    public int retryCount = 1;
    /**
     * Set to "Deactivated" by hideTripDetails; the logout callback checks it to decide whether
     * LoginActivity gets the "fromType" extra.
     */
    public String deactivationNotification;
    /**
     * Set by the back-press logout; when true, the logout callback only drops the table and
     * finishes, without clearing preferences or opening the login screen.
     */
    public boolean isLogoutRequire = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        database = ETruckingSoftDb.getDbInstance(this);
        roleId = PreferenceUtil.fetchPrefInt(this, "login_details", "role_id");
        from = getIntent().getExtras().getString("from");
        notificationType = getIntent().getExtras().getInt("notification_type",0);
        modificationType = getIntent().getExtras().getInt("modification_type",0);
        settlement_id = getIntent().getExtras().getInt("settlement_id",0);
        specialCase = getIntent().getIntExtra("specialCase",0);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        userNameView = navigationView.getHeaderView(0).findViewById(R.id.drawer_userName);
        // Carriers get the first name saved under "driver_object". Other roles get first and last
        // name from "login_details". For carriers the header is set again once user data arrives.
        if(roleId == Constants.CARRIER) {
            userNameView.setText(PreferenceUtil.driverFetchPrefString(MainActivity.this, "driver_object", "firstname"));
        }else{
            userNameView.setText(PreferenceUtil.fetchPrefString(this, "login_details", "first_name")+" "+
                    PreferenceUtil.fetchPrefString(this, "login_details", "last_name"));
        }
        navigationView.setNavigationItemSelectedListener(this);

        // Hides menu items by position 2, 3 and 4, so reordering the menu resource changes which
        // entries carriers and owner operators lose.
        if (roleId == Constants.CARRIER || roleId == Constants.OWNER_OPERATOR) {
            navigationView.getMenu().getItem(2).setVisible(false);
            navigationView.getMenu().getItem(3).setVisible(false);
            navigationView.getMenu().getItem(4).setVisible(false);
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // The first check is posted with zero delay, so it runs on the main looper after onCreate
        // returns, not inline.
        syncOffline();

        // Example: notificationType 2 shows settlement and sets fromIdetifier to 2, so the later
        // user-data response skips its switch to loads and the settlement screen stays.
        if (this.notificationType ==1){
            displaySelectedView(R.id.nav_loads);
            Util.isFromNotification=true;
        }else if(this.notificationType==2 || specialCase == 1){
            displaySelectedView(R.id.nav_settlement);
            Util.isFromNotification=true;
            fromIdetifier = 2;
        }
        // A load notification with modificationType 1 opens the load details directly instead of
        // calling main(). On the first onResume, from becomes "splash". When the user returns, the
        // next onResume sees Util.isFromNotification, clears it and runs main().
        if (from.equals("notification") && notificationType==1
                && modificationType==1){
            Util.isFromNotification=true;
            Intent intent = new Intent(this, NewLoadDetailsActivity.class);
            intent.putExtra("from", from);
            intent.putExtra("load_id", this.getIntent().getExtras().getString("load_id"));
            intent.putExtra("relay_id", this.getIntent().getExtras().getString("relay_id"));
            startActivity(intent);
        }else{
            main();
        }

    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true marks the tapped item as selected in the drawer.
        displaySelectedView(item.getItemId());
        return true;
    }

    /**
     * True while any trip load, expense row or document is still unsynced; the logout path and the
     * periodic sync check both rely on it.
     */
    private boolean checkDataForSync() {
        return database.getUnsyncedDataCount("TripLoad_Table") > 0
                || database.getUnsyncedDataCount("Expense_Table") > 0
                || database.getUnsyncedDocCount() > 0;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Closing the drawer does not end the method; the fragment check below still runs on the
        // same press.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (!PreferenceUtil.fetchPrefBoolean(MainActivity.this,
                "login_details", "login_status")) {
            if (Util.isNetworkAvailable(MainActivity.this) && NetworkUtil.isInternetAvailable(2000)) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                sendTokenToServer(0);
                isLogoutRequire = true;
            } else {
                database.dropTable();
            }
        }

        // Any screen other than loads, with a driver_id saved, goes back to a fresh loads fragment
        // and re-checks item 0; only from loads, or with no driver_id, does back count toward
        // exiting.
        if(!(currentFragment instanceof LoadsFragment)&& PreferenceUtil.fetchPrefString(MainActivity.this,
                "login_details", "driver_id") != null){
            loadsFragment = new LoadsFragment();
            switchFragment(loadsFragment);
            navigationView.getMenu().getItem(0).setChecked(true);
        }else{
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                finish();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Example: a press at 0 s shows the toast, a press at 1.5 s exits, and a press at 2.5
            // s only shows the toast again because the flag was reset at 2 s.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);

        }

    }

    /**
     * Each navigation builds a new fragment instance and stores it in its field, so the refresh
     * helpers and onActivityResult reach the one on screen. The drawer is closed for every id,
     * unknown ones included.
     */
    private void displaySelectedView(int viewId) {

        switch (viewId) {
            case R.id.nav_loads:
                loadsFragment = new LoadsFragment();
                switchFragment(loadsFragment);
                break;

            case R.id.nav_settlement:
                settlementFragment = new SettlementFragment();
                switchFragment(settlementFragment);
                break;

            case R.id.nav_expense:
                listExpensesFragment = new ListExpensesFragment();
                switchFragment(listExpensesFragment);
                break;

            case R.id.nav_docs:
                documentListFragment = new DocumentListFragment();
                switchFragment(documentListFragment);
                break;

            // Logout is refused while unsynced data exists or without a working connection;
            // otherwise the dialog is shown and callbackLogout finishes the work.
            case R.id.nav_logout:
                if (database.checkForUnsyncedData()) {
                    Toast.makeText(this, "Cannot logout with un-synced data", Toast.LENGTH_SHORT).show();
                } else if (!Util.isNetworkAvailable(MainActivity.this)||!NetworkUtil.isInternetAvailable(2000)) {
                    Util.alertDialogShow(this, "Please try with Internet connection");
                } else {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    sendTokenToServer(0);
                }
                break;



            case R.id.nav_settings:

                // Opens the chat screen with fixed extras and moves the drawer check back to item
                // 0, since no fragment replaces the current one.
                Intent intent = new Intent(MainActivity.this, ChatScreen.class);
                intent.putExtra("chat_room_id", "100");
                intent.putExtra("name", "alex");
                startActivity(intent);
                navigationView.getMenu().getItem(0).setChecked(true);

                break;

            default:
                break;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on each call, with 120-second read and
     * connect timeouts and basic logging. It sends the user id with the saved bearer token, and
     * callback handles the reply.
     */
    private void getUserData() {

        // Throws NumberFormatException if the saved "id" is missing or not numeric.
        int user_id = Integer.parseInt(PreferenceUtil.fetchPrefString(this, "login_details", "id"));

        DriverBody driverBody = new DriverBody();
        driverBody.User_Id = user_id;

        int id = driverBody.User_Id;
        String driverId = "" + id;

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient client = new OkHttpClient().newBuilder()
                .addInterceptor(logging)
                .readTimeout(120L, TimeUnit.SECONDS)
                .connectTimeout(120L, TimeUnit.SECONDS)
                .build();

        Retrofit retrofitClient = new Retrofit.Builder()
                .baseUrl(NetworkUtil.DOMAIN)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        E_TruckingSoft_APIS service = retrofitClient.create(E_TruckingSoft_APIS.class);
        Call<List<DriverObject>> call;


        Util.getRequestAsJson(driverBody);

        // Owner operators use getOwner, carriers use getCarrier, and every other role uses
        // getUser; all three return a list handled by the same callback.
        if (roleId == Constants.OWNER_OPERATOR) {
            call = service.getOwner("bearer " + PreferenceUtil.fetchPrefString(MainActivity.this,
                    "login_details", "token"), driverBody);
        } else if (roleId == Constants.CARRIER) {
            call = service.getCarrier("bearer " + PreferenceUtil.fetchPrefString(MainActivity.this,
                    "login_details", "token"), driverBody);
        } else {
            call = service.getUser("bearer " + PreferenceUtil.fetchPrefString(MainActivity.this,
                    "login_details", "token"), driverBody);
        }

        String token = PreferenceUtil.fetchPrefString(MainActivity.this, "login_details", "token");
        call.enqueue(callback);
    }

    /**
     * Shared by the first request and the retry. The progress dialog opened by main() stays up
     * until a response arrives or the retry also fails.
     */
    public final Callback<List<DriverObject>> callback = new Callback<List<DriverObject>>() {

        @Override
        public void onFailure(Call<List<DriverObject>> call, Throwable t) {

            String username = "" + t.getMessage();

            // With retryCount at 1, the first failure sets it to 0 and calls getUserData again. A
            // second failure finds 0, shows the alert and hides the dialog.
            if (retryCount == 0) {
                Util.alertDialogShow(MainActivity.this, "Unable to get driver details, please try again later");
                retryCount = 0;
                progressDialog.dismiss();
            } else {
                // retry once before showing the error
                retryCount = 0;
                getUserData();
            }

        }

        @Override
        public void onResponse(Call<List<DriverObject>> call, Response<List<DriverObject>> response) {
            progressDialog.dismiss();
            // Retrofit leaves body() null for non-2xx replies, so failed statuses reach this alert
            // too; nothing is saved and the current fragment stays.
            if (response.body() == null || !(response.body().size() > 0)) {
                Util.alertDialogShow(MainActivity.this, "Unable to get driver details, please try again later");
                String.valueOf(response.body());
                return;
            }

            Util.getRequestAsJson(response.body());
            String driverName = "" + response.body().get(0).Username;

            // Only element 0 of the list is used. Its Id becomes driver_id, which onBackPressed
            // later checks, and the load-type flags are saved as strings through String.valueOf.
            if (response.isSuccessful()) {
                String driverId = "" + response.body().get(0).Id;

                PreferenceUtil.insertUpdatePrefString(MainActivity.this,
                        "login_details", "driver_id", String.valueOf(response.body().get(0).Id));
                PreferenceUtil.insertUpdatePrefString(MainActivity.this,
                        "login_details", "is_full_load", String.valueOf(response.body().get(0).getIsFullLoad()));
                PreferenceUtil.insertUpdatePrefString(MainActivity.this,
                        "login_details", "split_full_load", String.valueOf(response.body().get(0).getSplitFullLoad()));
                PreferenceUtil.insertUpdatePrefString(MainActivity.this,
                        "login_details", "ltl_load", String.valueOf(response.body().get(0).getIsLTL()));

                // Saved under "driver_object", the same store the carrier header reads in
                // onCreate.
                PreferenceUtil.insertDriverUpdatePrefString(MainActivity.this,
                        "driver_object", "firstname", String.valueOf(response.body().get(0).getFirstName()));
                if(roleId == Constants.CARRIER) {
                    if (PreferenceUtil.driverFetchPrefString(MainActivity.this, "driver_object", "firstname") != null) {

                        userNameView.setText(response.body().get(0).getFirstName());
                    }
                    }

                // 0 means the activity was not opened for settlements, so loads is shown now that
                // driver_id exists; with 2 the settlement screen is kept.
                if(fromIdetifier == 0)
                    displaySelectedView(R.id.nav_loads);

            } else {

                Util.alertDialogShow(MainActivity.this,
                        "Unable to get driver details, please try again later");
                response.body().toString();


            }
        }
    };

    /**
     * Online, it shows the dialog, sends the login token (mode 1), asks for the version (mode 2)
     * and fetches user data; only the user-data callback dismisses the dialog. Offline, loads are
     * shown without refreshing user data.
     */
    private void main() {
        if (Util.isNetworkAvailable(MainActivity.this)) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            sendTokenToServer(1);
            sendTokenToServer(2);
            getUserData();
        } else {
            displaySelectedView(R.id.nav_loads);
        }
    }

    /**
     * isLogin selects the request: 1 registers the Firebase token as "Login", 0 sends an empty
     * token as "Logout", and 2 sends only user id and type to the version endpoint. Mode 0 replies
     * go to callbackLogout, the others to callbackPush.
     */
    private void sendTokenToServer(final int isLogin) {

        PushBody pushBody = new PushBody();

        SharedPreferences pref = getSharedPreferences("ah_firebase", MODE_PRIVATE);

        // Same parse as in getUserData; a missing or non-numeric "id" throws before any request is
        // built.
        int id = Integer.parseInt(PreferenceUtil.fetchPrefString(this, "login_details", "id"));
        pushBody.User_Id = id;

        if(isLogin == 1) {
            // The Firebase token is cached in "ah_firebase" only when none is stored. commit()
            // writes synchronously, so the value is there when it is read back below.
            if (pref.getString("regId", "") == null || pref.getString("regId", "").isEmpty()) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("regId", FirebaseInstanceId.getInstance().getToken());
                editor.commit();
            }
            pushBody.Token = pref.getString("regId", "");
            pushBody.Status = "Login";

        }else if(isLogin == 0){
            pushBody.Token = "";
            pushBody.Status = "Logout";
        }
        pushBody.Type = "Android";

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient client = new OkHttpClient().newBuilder()
                .addInterceptor(logging)
                .readTimeout(120L, TimeUnit.SECONDS)
                .connectTimeout(120L, TimeUnit.SECONDS)
                .build();
        Retrofit retrofitClient = new Retrofit.Builder()
                .baseUrl(NetworkUtil.DOMAIN)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        E_TruckingSoft_APIS service = retrofitClient.create(E_TruckingSoft_APIS.class);
        if(isLogin != 2) {
            pushCall = service.registerPush("bearer " + PreferenceUtil.fetchPrefString(MainActivity.this,
                    "login_details", "token"), pushBody);
        }else{
            pushCall = service.getAppVersion("bearer " + PreferenceUtil.fetchPrefString(MainActivity.this,
                    "login_details", "token"), pushBody);
        }
        // Unsynced data is checked again here because the back-press logout reaches this method
        // with no earlier check. On refusal the dialog is hidden and the built call is never
        // enqueued.
        if (isLogin == 0) {


            if (checkDataForSync()) {
                progressDialog.dismiss();
                Toast.makeText(this, "unsync data cannot logout", Toast.LENGTH_SHORT).show();
                return;
            }else {


                pushCall.enqueue(callbackLogout);
            }
        } else {
            pushCall.enqueue(callbackPush);
        }
    }

    /**
     * Handles replies to both the login registration and the version request. A present version is
     * parsed and saved as the "update" int, and parseInt throws if it isn't numeric. Failures are
     * ignored, and neither path touches the dialog.
     */
    public final Callback<PushResponse> callbackPush = new Callback<PushResponse>() {
        @Override
        public void onResponse(Call<PushResponse> call, Response<PushResponse> response) {
            if (null != response.body() && null != response.body().getVersion()) {
                String version = "" + response.body().getVersion();
                PreferenceUtil.insertUpdatePrefInt(MainActivity.this,
                        "login_details",
                        "update",
                        Integer.parseInt(response.body().getVersion()));
            }
        }

        @Override
        public void onFailure(Call<PushResponse> call, Throwable t) {

        }
    };

    /**
     * Acts only on a body with a non-empty status. It then drops the local table and hides the
     * dialog, and always finishes the activity, opening the login screen first unless the logout
     * came from a back press.
     */
    public final Callback<PushResponse> callbackLogout = new Callback<PushResponse>() {
        @Override
        public void onResponse(Call<PushResponse> call, Response<PushResponse> response) {
            if (null != response.body() && !TextUtils.isEmpty(response.body().getStatus())) {
                database.dropTable();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Drawer or event logout clears notifications and login preferences before opening
                // LoginActivity; after a deactivation event the intent also carries fromType true.
                if (!isLogoutRequire) {
                    NotificationUtils.clearNotifications(MainActivity.this);
                    PreferenceUtil.clearPref(MainActivity.this,
                            "login_details");
                    Intent newIntent;
                    if (deactivationNotification != "Deactivated") {
                        newIntent = new Intent(MainActivity.this,
                                LoginActivity.class);
                    } else {
                        newIntent = new Intent(MainActivity.this,
                                LoginActivity.class);
                        newIntent.putExtra("fromType", true);
                    }

                    startActivity(newIntent);
                }
                finish();
            }
        }

        // Also runs when onPause cancels the call, since Retrofit reports cancellation as a
        // failure. Local data and preferences are kept, so the user stays signed in.
        @Override
        public void onFailure(Call<PushResponse> call, Throwable t) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Runs on every onResume, while stopTracking runs only in onDestroy, so the service keeps
     * running while the activity is paused.
     */
    private void startTracking() {
        Intent intent = new Intent(MyApplication.getInstance(), BackgroundDetectedActivitiesService.class);
        startService(intent);
    }

    private void stopTracking() {
        Intent intent = new Intent(MyApplication.getInstance(), BackgroundDetectedActivitiesService.class);
        stopService(intent);
    }


    /**
     * currentFragment is set before the null check, so passing null clears it without a
     * transaction. commitAllowingStateLoss lets network callbacks swap fragments after state has
     * been saved without throwing, but such a change can be lost if the activity is restored.
     */
    private void switchFragment(Fragment fragment) {
        currentFragment = fragment;
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.content_main, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Starts a self-rescheduling check on the main-thread handler every 60000 ms. Each online run
     * starts trip-load sync, expense sync and the document service only for tables with pending
     * rows. onDestroy removes the pending run.
     */
    private void syncOffline() {
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((Util.isNetworkAvailable(MainActivity.this) && NetworkUtil.isInternetAvailable(2000))) {
                    if (database.getUnsyncedDataCount("TripLoad_Table") > 0) {

                        MyApplication.getInstance().syncData();

                    }
                    if (database.getUnsyncedDataCount("Expense_Table") > 0) {
                        MyApplication.getInstance().syncExpenseData();
                    }

                    if (database.getUnsyncedDocCount() > 0) {
                        Intent intent = new Intent(MainActivity.this, SyncDocService.class);
                        startService(intent);
                    }

                    // Once nothing is left unsynced and the stored "app_details" version differs
                    // from 38, it saves 38, clears login details and restarts LoginActivity in a
                    // fresh task. The return skips rescheduling, which ends the loop.
                    if (!checkDataForSync() && 38 != PreferenceUtil.fetchPrefInt(MainActivity.this, "app_details", "version")) {
                        Toast.makeText(MainActivity.this, "App updated please login again", Toast.LENGTH_SHORT).show();
                        PreferenceUtil.insertUpdatePrefInt(MainActivity.this, "app_details", "version", 38);
                        PreferenceUtil.clearPref(MainActivity.this, "login_details");
                        Intent loginActivity = new Intent(MyApplication.getInstance(), LoginActivity.class);
                        loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginActivity);
                        return;
                    }
                }

                handler.postDelayed(this, 60000);
            }
        }, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        receiver = new ActivityRecognitionReceiver();
        intentFilter = new IntentFilter("activity_intent");
        registerReceiver(receiver, intentFilter);
        startTracking();
        // Example: a load-notification launch rewrites from on the first resume only. A later
        // resume with Util.isFromNotification set clears it and runs main() once.
        if (from.equals("notification")) {
            from = "splash";
        } else if (Util.isFromNotification) {
            Util.isFromNotification = false;
            main();
        }

        // Static flag raised elsewhere after a document upload; it is cleared here first so the
        // loads screen is rebuilt only once.
        if (NewLoadDetailsActivity.BOL_DOCUMENT_UPLOAD_REFRESH) {
            NewLoadDetailsActivity.BOL_DOCUMENT_UPLOAD_REFRESH = false;
            displaySelectedView(R.id.nav_loads);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (pushCall != null) {
            pushCall.cancel();
        }

        unregisterReceiver(receiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Util.isApplicationOpen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTracking();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        Util.isApplicationOpen = false;
    }

    /**
     * Called on the main thread for each CheckNotification event. It goes through the normal
     * logout branch, so unsynced data or a missing connection still stops it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hideTripDetails(CheckNotification event) {
        deactivationNotification = "Deactivated";
        displaySelectedView(R.id.nav_logout);
        Util.isFromNotification = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Make sure the request was successful
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1002) {
            if (loadsFragment != null) {
                TripLoad tripLoad = (TripLoad) data.getExtras().getSerializable("tripLoad");
                int itemPosition = data.getExtras().getInt("itemPosition");
                int fromFragmentPosition = data.getExtras().getInt("fromFragmentPosition");

                updateTripLoad = tripLoad;
                updatePosition = itemPosition;
                updateFragmentPosition = fromFragmentPosition;
                isUpdate = true;
            }
        }
    }

    /**
     * Rebuilds the expense list by switching to a new instance rather than reloading the current
     * one.
     */
    public void listExpenseFragmentrefresh() {
        listExpensesFragment = null;
        listExpensesFragment = new ListExpensesFragment();
        switchFragment(listExpensesFragment);
    }

    /**
     * Rebuilds the settlement screen the same way, with a new instance swapped in.
     */
    public void settlementFragmentrefresh() {
        settlementFragment = null;
        settlementFragment = new SettlementFragment();
        switchFragment(settlementFragment);
    }

    /**
     * Reloads the existing loads fragment in place; it does nothing if loads were never shown.
     */
    public void loadsFragmentrefresh() {
        if (loadsFragment != null)
            loadsFragment.refresh();
    }

    /**
     * Shows a non-cancelable prompt to update. Yes opens the store app's page for this package and
     * falls back to the store's web page when no app handles the market scheme.
     */
    public void VersionControler()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
        alert.setMessage("New Update is available in Playstore. Please Click Yes to visit.");
        alert.setCancelable(false);
        alert.setPositiveButton("Yes", new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }


            }
        });
        // A freshly created dialog is never showing, so the check always passes and the dialog is
        // shown.
        Dialog dialog = alert.create();
        if (!dialog.isShowing())
            dialog.show();
    }


}
