/*
 * At startup the application sets up crash reporting and Firebase messaging, and it stores the
 * device's messaging token when the token changes. It also offers two upload routines. syncData
 * builds one sync request for each pending trip load in the local database, using the stored login
 * details, and on a response with a body sets the load's status to 0 and writes it back.
 * syncExpenseData sends each pending expense, first uploading its receipt image when that file is
 * marked changed and exists on external storage. Both run only when the stored login status is
 * true; they are synchronized, but their network callbacks run later, outside that lock.
 */
package com.tornedex.etrucksoft;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.text.StringHelper;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tornedex.etrucksoft.activities.FileUpload;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.firebasenotification.MyFirebaseMessagingService;
import com.tornedex.etrucksoft.interfaces.E_TruckingSoft_APIS;
import com.tornedex.etrucksoft.models.DoBody;
import com.tornedex.etrucksoft.models.DoStopBody;
import com.tornedex.etrucksoft.models.DoStopItemsBody;
import com.tornedex.etrucksoft.models.Expense;
import com.tornedex.etrucksoft.models.ExpenseList;
import com.tornedex.etrucksoft.models.StopDetail;
import com.tornedex.etrucksoft.models.StopItem;
import com.tornedex.etrucksoft.models.SyncBody;
import com.tornedex.etrucksoft.models.SyncResponse;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.NetworkUtil;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyApplication extends Application {



    public static MyApplication instance;

    /**
     * Returns the stored instance; if onCreate has not set it yet, a new object is created and
     * kept.
     */
    public static MyApplication getInstance() {
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //Crash reporting and Firebase messaging initialisation block
        Fabric.with(new Fabric.Builder(this)
                .kits(new Crashlytics(), new CrashlyticsNdk())
                .debuggable(true)  // Fabric debug mode
                .build());
        // Auto-init lets the messaging SDK create its token without waiting for an explicit call.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        MyApplication.getFirebaseToken();
        // Assigned after the token request starts; the completion listener runs on the main
        // thread, so it cannot read instance until onCreate has returned and this line has run.
        instance = this;

    }




    public static void getFirebaseToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        // A failed lookup leaves the stored token unchanged.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        // The "regId" key in the "ah_firebase" preferences holds the last stored
                        // token; a missing key reads as empty.
                        SharedPreferences prefs = MyApplication.instance.getSharedPreferences("ah_firebase", MODE_PRIVATE);
                        String storedToken = prefs.getString("regId", "");
                        String token = task.getResult().getToken();

                        // Writes only when nothing is stored yet or the token changed, so an
                        // unchanged token is not rewritten.
                        if (storedToken.isEmpty() || !storedToken.equals(token)) {
                            MyFirebaseMessagingService.storeRegIdInPref(token);
                        }
                    }
                });
    }

    public synchronized void syncData() {
        // Nothing is sent unless the "login_details" preferences mark the user as logged in.
        if (PreferenceUtil.fetchPrefBoolean(getApplicationContext(), "login_details", "login_status")) {
            final ETruckingSoftDb db = ETruckingSoftDb.getDbInstance(getApplicationContext());
            // Each returned load gets its own SyncBody and its own request.
            ArrayList<TripLoad> shouldBeSyncedData = db.getShouldBeSyncedData();
            for (final TripLoad tripLoad : shouldBeSyncedData) {
                SyncBody syncBody = new SyncBody();
                // These preference strings must hold integers; a non-numeric value makes
                // Integer.parseInt throw NumberFormatException, which stops the whole loop.
                syncBody.IsFullLoad = Integer.parseInt(PreferenceUtil.fetchPrefString(getApplicationContext(), "login_details", "is_full_load"));
                syncBody.SplitFullLoad = Integer.parseInt(PreferenceUtil.fetchPrefString(getApplicationContext(), "login_details", "split_full_load"));
                syncBody.UserId = Integer.parseInt(PreferenceUtil.fetchPrefString(getApplicationContext(), "login_details", "id"));
                DoBody doBody = new DoBody();
                doBody.DispatchStatus = tripLoad.getDispatchStatus();
                doBody.Id = tripLoad.getId();
                // Server_Id receives the same local Id value.
                doBody.Server_Id = tripLoad.getId();
                doBody.RelayId = tripLoad.getRelayId();
                doBody.TypeID = tripLoad.getRoleTypeId();
                doBody.Type = tripLoad.getRoleType();
                // UpdatedFields names the fields the request sets; DispatchStatus, DriverViewedOn,
                // IsBOLReceived and BOLReceivedDate are listed for every load.
                doBody.UpdatedFields.add("DispatchStatus");
                doBody.DriverViewedOn = tripLoad.getDriverViewedOn();
                doBody.UpdatedFields.add("DriverViewedOn");
                doBody.IsBOLReceived = tripLoad.getIsBOLReceived();
                doBody.UpdatedFields.add("IsBOLReceived");
                doBody.BOLReceivedDate = tripLoad.getBOLReceivedDate();
                doBody.UpdatedFields.add("BOLReceivedDate");
                // A trailer number is sent only when non-empty, flagged by IsTrailerNumberUpdated
                // = 1 rather than by an UpdatedFields entry.
                if (tripLoad.getTrailerNumber() != null && tripLoad.getTrailerNumber().length() > 0) {
                    doBody.TrailerNumber = tripLoad.getTrailerNumber();
                    doBody.IsTrailerNumberUpdated = 1;
                }
                // Only a load with status 1 also sends the accept and reject dates and the reject
                // reason.
                if (tripLoad.getStatus() == 1) {
                    doBody.UpdatedFields.add("AcceptedDate");
                    doBody.UpdatedFields.add("RejectedDate");
                    doBody.UpdatedFields.add("RejectReason");
                    doBody.AcceptedDate = tripLoad.getAcceptedDate();
                    doBody.RejectedDate = tripLoad.getRejectedDate();
                    doBody.RejectReason = tripLoad.getRejectReason();
                }
                syncBody.DO.add(doBody);
                // Each stop goes into syncBody.DOStops, a list next to DO rather than inside
                // DoBody; its Type comes from the trip load, not from the stop.
                for (int j = 0; j < tripLoad.getStopDetails().size(); j++) {
                    StopDetail mStopData = tripLoad.getStopDetails().get(j);
                    DoStopBody doStopBody = new DoStopBody();
                    doStopBody.Id = mStopData.getId();
                    doStopBody.WOStop_Id = mStopData.getWOStop_Id();
                    doStopBody.Server_Id = mStopData.getId();
                    doStopBody.SealNumber = mStopData.getSealNumber();
                    doStopBody.Type = tripLoad.getType();
                    doStopBody.ETA = mStopData.getETA();
                    doStopBody.ArrivedDate = mStopData.getArrivedDate();
                    doStopBody.LoadedORUnLoadedDate = mStopData.getLoadedORUnLoadedDate();
                    // The change lists for stops and items are copied from the stored records, not
                    // fixed here.
                    doStopBody.UpdatedFields.addAll(mStopData.getUpdatedFields());
                    // A null item list, or a null item in it, is skipped.
                    if (mStopData.getStopItems() != null) {
                        for (StopItem stopItem : mStopData.getStopItems()) {
                            if (stopItem != null) {
                                DoStopItemsBody doStopItemsBody = new DoStopItemsBody();
                                doStopItemsBody.Id = stopItem.getId();
                                doStopItemsBody.Server_Id = stopItem.getId();
                                doStopItemsBody.ItemNumber = stopItem.getItemNumber();
                                doStopItemsBody.Commodity = stopItem.getCommodity();
                                doStopItemsBody.Pallets = stopItem.getPallets();
                                doStopItemsBody.Weight = stopItem.getWeight();
                                doStopItemsBody.PieceCount = stopItem.getPieceCount();
                                doStopItemsBody.Length = stopItem.getLength();
                                doStopItemsBody.UpdatedFields.addAll(stopItem.getUpdatedFields());
                                doStopBody.DOStopitems.add(doStopItemsBody);
                            }
                        }
                    }
                    syncBody.DOStops.add(doStopBody);
                }
                // A new OkHttpClient and Retrofit instance is built for every load in the loop,
                // each with 120-second connect and read timeouts.
                HttpLoggingInterceptor loggingInterceptor= new HttpLoggingInterceptor();
                // BASIC keeps the bearer token header out of the log
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level. BASIC);
                OkHttpClient client = new OkHttpClient().newBuilder().addInterceptor(loggingInterceptor) .readTimeout(120, TimeUnit.SECONDS)
                        .connectTimeout(120, TimeUnit.SECONDS).build();

                Retrofit retrofit = new Retrofit.Builder().baseUrl(NetworkUtil.DOMAIN).addConverterFactory(GsonConverterFactory.create())
                        .client(client).build();
                E_TruckingSoft_APIS service=retrofit.create(E_TruckingSoft_APIS.class);
                // The first argument is "bearer " followed by the stored token. The call is
                // enqueued, so the loop moves on before any response and replies can arrive in any
                // order.
                service.syncDo(new StringBuilder().append("bearer ")
                        .append(PreferenceUtil.fetchPrefString(getApplicationContext(), "login_details", "token"))
                        .toString(), syncBody).enqueue(new Callback<SyncResponse>() {
                    @Override
                    public void onResponse(Call<SyncResponse> call, Response<SyncResponse> response) {
                        // Retrofit gives a null body for non-2xx replies, so those loads, like
                        // failed calls, keep their status.
                        if (response.body() != null) {
                            tripLoad.setStatus(0);
                            db.updateTripLoadData(tripLoad, tripLoad.getType(), tripLoad.getId(), false, null, null);
                        }
                    }

                    @Override
                    public void onFailure(Call<SyncResponse> call, Throwable t) {
                        // A failed load stays pending.
                    }
                });
            }
        }
    }

    public synchronized void syncExpenseData() {
        if (PreferenceUtil.fetchPrefBoolean(getApplicationContext(),
                "login_details", "login_status")) {

            final ETruckingSoftDb db = ETruckingSoftDb.getDbInstance(getApplicationContext());
            // Receipt images are looked up under Tornedex/expenses on external storage.
            String path = new StringBuilder().append(Environment.getExternalStorageDirectory()
                    .toString()).append("/Tornedex/expenses").toString();
            for (final Expense mData : db.getShouldBeSyncedExpenseData()) {
                // An expense without an Id takes its local column id into expenseId, which is
                // later passed to updateExpenseData.
                String expenseId = "";
                if (mData.getId() == null || mData.getId().length() == 0) {
                    expenseId = mData.getColumnid();
                }
                // The column id is cleared before sending; Gson leaves null fields out of the JSON
                // by default, and expenseId still holds the value.
                mData.setColumnid(null);
                addOrUpdateExpense(mData, path, expenseId, db);
            }
        }
    }

    private void addOrUpdateExpense(final Expense mData, String path, final String expenseId, final ETruckingSoftDb db) {
        String fileName = null;
        // The expense is sent directly when there is no image path or when FileImage is not listed
        // in UpdatedFields.
        if (mData.getFileImage() == null || TextUtils.isEmpty(mData.getFileImage()) || mData
                .getFileImage().length() <= 0 || !mData
                .getUpdatedFields().contains("FileImage")) {
            addExpenseToServerApiCall(mData, expenseId, db);
            return;
        }
        String fileImage = mData.getFileImage();
        if (fileImage != null) {
            // The file name is the last path segment: "a/b/receipt.jpg" gives "receipt.jpg", and a
            // path without "/" is used whole.
            String[] strArr = fileImage.split("/");
            fileName = strArr[strArr.length - 1];
        }
        File file = new File(StringHelper.concatThree(path, "/", fileName));
        // If the local copy exists, it is uploaded first and the expense is sent only after a
        // successful upload; a failed upload leaves the expense unsent. A missing file skips the
        // upload.
        if (file.exists()) {
            new FileUpload(this, file.getAbsolutePath(), mData.getFileImage(), FileUpload.EXPENSE, "",
                    FileUpload.UPLOAD_DOCUMENT, new FileUpload.MyListener() {
                        @Override
                        public void callback(boolean isSuccess) {
                            if (isSuccess) {
                                addExpenseToServerApiCall(mData, expenseId, db);
                            }
                        }
                    });
        } else {
            addExpenseToServerApiCall(mData, expenseId, db);
        }
    }

    private void addExpenseToServerApiCall(final Expense mData, final String expenseId, final ETruckingSoftDb db){
        ExpenseList expenseList = new ExpenseList();
        ArrayList<Expense> arr = new ArrayList<Expense>();
        arr.add(mData);
        expenseList.setExpenses(arr);
        // Uses the shared Retrofit2Client service rather than building a client per call as
        // syncData does.
        Call<ExpenseList> call =Retrofit2Client.getInstance().getExploreService().addExpenses(new StringBuilder().append("bearer ")
                .append(PreferenceUtil.fetchPrefString(this, "login_details", "token"))
                .toString(),expenseList);

        call.enqueue(new Callback<ExpenseList>() {
            @Override
            public void onResponse(Call<ExpenseList> call, Response<ExpenseList> response) {
                // Only a 2xx reply with a body updates the database.
                if (response.isSuccessful() && response.body() != null) {
                    // Only the first returned expense is used, matching the single expense sent;
                    // an empty list throws IndexOutOfBoundsException.
                    Expense expense = response.body().getExpenses().get(0);
                    // A new expense updates the row found by its local column id with false as the
                    // last flag; an existing one uses the id the server returned with true.
                    if (expenseId != null && expenseId.length() > 0) {
                        db.updateExpenseData(expense, "false", expenseId, false);
                    } else {
                        db.updateExpenseData(expense, "false", expense.getId(), true);
                    }
                }
            }

            @Override
            public void onFailure(Call<ExpenseList> call, Throwable t) {
                // The expense stays pending.
            }
        });
    }
}
