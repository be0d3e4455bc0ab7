/*
 * Shows one settlement: the amount, pay period, payment type and paid date in the header, and its
 * loads and expense sections in a list. onCreate takes the header either from a settlement JSON
 * extra (when opened from a notification, which also saves that settlement to the local database)
 * or from the settlement row already stored locally. It then fetches the details from the
 * role-specific endpoint when online, or reads the cached details when offline. Both paths end in
 * refreshAdapter, which refills the lists the adapter was built with. Each successful fetch
 * replaces the cached details for that settlement.
 */
package com.tornedex.etrucksoft.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.adapters.SettlementDetailAdapter;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.interfaces.E_TruckingSoft_APIS;
import com.tornedex.etrucksoft.models.Advances;
import com.tornedex.etrucksoft.models.DoDetails;
import com.tornedex.etrucksoft.models.DoDetailsBody;
import com.tornedex.etrucksoft.models.FuelLogs;
import com.tornedex.etrucksoft.models.GetSettlementLoadResponse;
import com.tornedex.etrucksoft.models.Loads;
import com.tornedex.etrucksoft.models.Maintenances;
import com.tornedex.etrucksoft.models.Reimbersement;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;
import com.tornedex.etrucksoft.utils.Constants;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettlementDetailPage extends AppCompatActivity {

    public RecyclerView doRecylerView;
    public SettlementDetailAdapter adapter;
    public ProgressDialog progressDialog;
    public ActivityRecognitionReceiver receiver;
    public IntentFilter intentFilter;
    public String settlementId, settlementNumber;
    public ETruckingSoftDb db;
    public TextView text_title, text_id;

    /**
     * Mixed row list: Loads objects, one placeholder instance per non-empty section, and, for
     * owner operators, the deductions map as the last row.
     */
    public List<Object> adapterItems = new ArrayList<>();
    public List<Reimbersement> reimbursements = new ArrayList<>();
    public List<Maintenances> maintenances = new ArrayList<>();
    public List<FuelLogs> fuelLogs = new ArrayList<>();
    public List<Advances> advances = new ArrayList<>();
    /**
     * Stays null until refreshAdapter receives deductions for an owner operator, so the adapter is
     * first built with null here.
     */
    public HashMap<String, Double> deductions;
    public TextView tv_paid_date, tv_amount, tv_from_to_date, tv_payment_type;
    /**
     * fromDate_toDate starts empty, so the period label stays blank unless both pay dates are
     * valid.
     */
    public String amount, paidDate, fromDate_toDate = "", paymentType;

    /**
     * Read once in onCreate; picks the endpoint in getDoDetails and gates the maintenance, fuel
     * and deduction rows.
     */
    public int roleId;

    public String str_settlement_json;

    public String from;

    /**
     * Held in a field so the pending request stays reachable after getDoDetails returns.
     */
    public Call<DoDetails> doDetailsCall;

    /**
     * Replaces the standard title with a custom bar showing the label, the settlement number and a
     * back button; the save and upload buttons of the shared layout are hidden here.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        // now inflate the custom layout in ActionBar and replace views in the ActionBar
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.actionbar_detail, null);
        actionBar.setCustomView(v);

        // The custom view's parent is the Toolbar; zeroing its padding and insets lets the custom
        // layout span the full width.
        Toolbar toolbar = (Toolbar) v.getParent();
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setContentInsetStartWithNavigation(0);

        text_title = v.findViewById(R.id.text_title);
        text_title.setText("SETTLEMENT DETAILS -");

        text_id = v.findViewById(R.id.text_id);
        // Needs settlementNumber, so this method must run after onCreate has filled it.
        text_id.setText(settlementNumber);

        v.findViewById(R.id.lay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        v.findViewById(R.id.lay_save).setVisibility(View.GONE);
        v.findViewById(R.id.lay_upload).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling it opens MainActivity with these extras, then finishes
        // this page.
        super.onBackPressed();
        Intent intent = new Intent(SettlementDetailPage.this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("specialCase", 1);
        intent.putExtra("from", "splash");
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settlement_details);
        roleId = PreferenceUtil.fetchPrefInt(this, "login_details", "role_id");
        Util.isFromNotification = false;
        db = ETruckingSoftDb.getDbInstance(this);

        // Any value other than "notification", including a missing one, takes the local-database
        // path.
        from = getIntent().getExtras().getString("from");
        if (from != null && from.equals("notification")) {
            str_settlement_json = getIntent().getExtras().getString("settlement_json");
            GetSettlementLoadResponse response = new Gson().fromJson(str_settlement_json, GetSettlementLoadResponse.class);
            settlementId = response.getSettlementId();
            settlementNumber = response.getSettlementNumber();

            // Rounds to at most two decimals, so an amount string of "1234.567" becomes "1234.57";
            // a non-numeric amount throws NumberFormatException.
            amount = "" + new DecimalFormat(".##").format(Double.parseDouble(response.getAmount()));


            // The range is built only when both dates are present and neither is the all-zero
            // timestamp; each side is shortened to month and day, for example "Mar 04 - Mar 10".
            if (!TextUtils.isEmpty(response.getPayStartDate()) && !TextUtils.isEmpty(response.getPayEndDate()) &&
                    !"0000-00-00 00:00:00".equals(response.getPayStartDate()) && !"0000-00-00 00:00:00".equals(response.getPayEndDate())) {
                fromDate_toDate = "";
                fromDate_toDate += Util.convertDateFormat(response.getPayStartDate(), "yyyy-MM-dd", "MMM dd");
                fromDate_toDate += " - ";
                fromDate_toDate += Util.convertDateFormat(response.getPayEndDate(), "yyyy-MM-dd", "MMM dd");
            }
            paymentType = "" + response.getPaymentType();

            paidDate = "" + Util.convertDateFormat(response.getPaidDate(), "yyyy-MM-dd", "MMM dd, yyyy");

            List<GetSettlementLoadResponse> listData = new ArrayList<>();
            listData.add(response);
            // Storing the settlement here lets the non-notification path find its row later by id.
            db.insertSettlementData(listData);
        } else {
            settlementId = getIntent().getStringExtra("SettlementId");
            settlementNumber = getIntent().getStringExtra("SettlementNumber");
            // Assumes a row exists for this id; the header values come from its first row.
            Cursor settlementData = db.getSettlementDetailsDataById(settlementId);
            settlementData.moveToFirst();
            // Unlike the notification path, this amount is not rounded, so it prints as a double
            // such as "250.0".
            amount = "" + settlementData.getDouble(settlementData.getColumnIndex("Amount"));
            if (!TextUtils.isEmpty(settlementData.getString(settlementData.getColumnIndex("PayStartDate"))) && !TextUtils.isEmpty(settlementData.getString(settlementData.getColumnIndex("PayEndDate"))) &&
                    !"0000-00-00 00:00:00".equals(settlementData.getString(settlementData.getColumnIndex("PayStartDate"))) && !"0000-00-00 00:00:00".equals(settlementData.getString(settlementData.getColumnIndex("PayEndDate")))) {
                fromDate_toDate = "";
                fromDate_toDate += Util.convertDateFormat(settlementData.getString(settlementData.getColumnIndex("PayStartDate")), "yyyy-MM-dd", "MMM dd");
                fromDate_toDate += " - ";
                fromDate_toDate += Util.convertDateFormat(settlementData.getString(settlementData.getColumnIndex("PayEndDate")), "yyyy-MM-dd", "MMM dd");
            }
            paymentType = "" + settlementData.getString(settlementData.getColumnIndex("PaymentType"));

            paidDate = "" + Util.convertDateFormat(settlementData.getString(settlementData.getColumnIndex("PaidDate")), "yyyy-MM-dd", "MMM dd, yyyy");

            settlementData.close();
        }
        // Runs only now because the action bar shows settlementNumber, which both branches above
        // set.
        initActionBar();

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        doRecylerView = findViewById(R.id.settlementsdo_list);
        tv_paid_date = findViewById(R.id.paid_date);
        tv_amount = findViewById(R.id.amount);
        tv_from_to_date = findViewById(R.id.from_to_date);
        tv_payment_type = findViewById(R.id.payment_type);

        // initialisation
        tv_paid_date.setText(paidDate);
        tv_from_to_date.setText(fromDate_toDate);
        // a negative amount is shown as "-$..." instead of "$-..."
        String str_actual_amount = "$" + amount;
        // The first two characters are swapped, and the swapped text is used only when it then
        // starts with '-'. For "-12.5": "$-12.5" becomes "-$12.5". For "12.5" the swap gives
        // "1$2.5", so the original "$12.5" is kept.
        char[] charArray = str_actual_amount.toCharArray();
        char temp = charArray[0];
        charArray[0] = charArray[1];
        charArray[1] = temp;
        String reverted_amount = new String(charArray);
        for (int i = 0; i < charArray.length; i++) {
            if (charArray[0] == '-') {
                tv_amount.setText(reverted_amount);
            } else {
                tv_amount.setText(str_actual_amount);
            }
        }
        tv_payment_type.setText(paymentType);
        // The adapter gets the list objects themselves; refreshAdapter clears and refills them in
        // place rather than replacing them.
        adapter = new SettlementDetailAdapter(adapterItems, reimbursements, advances, deductions, maintenances, fuelLogs);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
                getApplicationContext());
        doRecylerView.setLayoutManager(mLayoutManager);
        doRecylerView.setItemAnimator(new DefaultItemAnimator());
        doRecylerView.setAdapter(adapter);
        // Keeps up to 150 off-screen rows bound instead of recycling them.
        doRecylerView.setItemViewCacheSize(150);

        // The dialog is not cancelable and is dismissed in refreshAdapter, when the request fails
        // and in onDestroy.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Online, the dialog waits for the request; offline, the cached details are shown at once
        // and the dialog is dismissed inside refreshAdapter.
        if (Util.isNetworkAvailable(this))
            getDoDetails();
        else {
            refreshAdapter(db.getSettlementDetailsData(settlementId));
            Toast.makeText(this, "No Network Connection", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Rebuilds the rows: all loads first, then one empty instance per non-empty section in this
     * order: advances, reimbursements, maintenances, fuel logs. That instance is the section's
     * single row, while its entries go to the matching list shared with the adapter.
     */
    private void refreshAdapter(DoDetails body) {
        // The null check guards a call made before the dialog exists.
        if (progressDialog != null)
            progressDialog.dismiss();

        // Clearing all five lists first means a refresh never mixes rows from an earlier load.
        adapterItems.clear();
        advances.clear();
        reimbursements.clear();
        maintenances.clear();
        fuelLogs.clear();

        if (body.getLoads() != null)
            adapterItems.addAll(body.getLoads());
        if (body.getAdvances() != null && body.getAdvances().size() > 0) {
            adapterItems.add(new Advances());
            this.advances.addAll(body.getAdvances());
        }
        if (body.getReimbersement() != null && body.getReimbersement().size() > 0) {
            adapterItems.add(new Reimbersement());
            reimbursements.addAll(body.getReimbersement());
        }
        // Maintenances and fuel logs are only shown to owner operators, even when the response
        // contains them.
        if (body.getMaintenances() != null && body.getMaintenances().size() > 0 && roleId == Constants.OWNER_OPERATOR) {
            adapterItems.add(new Maintenances());
            this.maintenances.addAll(body.getMaintenances());
        }
        if (body.getFuelLogs() != null && body.getFuelLogs().size() > 0 && roleId == Constants.OWNER_OPERATOR) {
            adapterItems.add(new FuelLogs());
            this.fuelLogs.addAll(body.getFuelLogs());
        }
        // The adapter receives the map both as its own field and as a row, so it can render the
        // deductions row from it.
        if (roleId == Constants.OWNER_OPERATOR && body.getDeductions() != null) {
            deductions = body.getDeductions();
            adapter.setOwnerOperatorDeductions(deductions);
            adapterItems.add(deductions);
        }
        // One full notify is used because the row count and row types may both change.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the settlement id to the endpoint for the user's role and hands the result to
     * refreshAdapter. On Android, Retrofit runs these callbacks on the main thread, so the views
     * can be touched directly.
     */
    public void getDoDetails() {
        DoDetailsBody body = new DoDetailsBody();
        // settlementId must be numeric; a non-numeric id throws before any request is made.
        body.setSettlementId(Integer.parseInt(settlementId));
        E_TruckingSoft_APIS apis = Retrofit2Client.getInstance().getExploreService();
        // Owner operators and drivers each have their own endpoint; every other role uses the
        // carrier endpoint.
        if (roleId == Constants.OWNER_OPERATOR)
            doDetailsCall = apis.getSettlementDetailsOwneroperator("bearer " + PreferenceUtil.fetchPrefString(this, "login_details", "token"), body);
        else if (roleId == Constants.DRIVER)
            doDetailsCall = apis.getSettlementDetails("bearer " + PreferenceUtil.fetchPrefString(this, "login_details", "token"), body);
        else {
            doDetailsCall = apis.getSettlementDetailsCarrier("bearer " + PreferenceUtil.fetchPrefString(this, "login_details", "token"), body);
        }
        doDetailsCall.enqueue(new Callback<DoDetails>() {
            @Override
            public void onResponse(Call<DoDetails> call, Response<DoDetails> response) {
                if (response.body() != null) {
                    if (response.body().getLoads() != null)
                        for (Loads loads : response.body().getLoads()) {
                            // For non-driver roles the OL items are copied into the DL items, so
                            // the adapter can read DL items for every role.
                            if (roleId != Constants.DRIVER) {
                                loads.setDLItems(loads.getOLItems());
                            }
                        }
                    refreshAdapter(response.body());
                    // The old cached copy is deleted before the new one is inserted, so only the
                    // latest response is kept for this settlement.
                    db.deleteSettlementDetailsData(settlementId);
                    db.insertSettlementDetailsData(response.body(), settlementId);
                } else {
                    // A response without a body, such as an HTTP error, is handled like a network
                    // failure.
                    onFailure(call, new Exception("no body"));
                }
            }

            @Override
            public void onFailure(Call<DoDetails> call, Throwable t) {
                // On failure the dialog is closed, a toast is shown and the cache is left as it was.
                progressDialog.dismiss();
                Toast.makeText(SettlementDetailPage.this, "Soemthing went wrong", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing, for example when the activity closes while a
        // request is pending.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, which registers a fresh receiver each time, so every registration
        // is undone before the next one.
        unregisterReceiver(receiver);

    }

    @Override
    public void onResume() {
        super.onResume();
        receiver = new ActivityRecognitionReceiver();
        intentFilter = new IntentFilter("activity_intent");
        registerReceiver(receiver, intentFilter);
    }
}
