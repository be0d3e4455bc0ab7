/*
 * Shows one trip load with its stops, items and rates, lets the user change its dispatch status,
 * enter stop times and accept or reject it, then sends the edits to a sync endpoint or, when
 * offline, writes them to the local database. The load comes serialized in the intent or, from a
 * notification, from a detail request whose result is stored locally first. onResume reloads the
 * load from the database and calls main, which rebuilds the header, status spinner, stop cards and
 * rate table. Text watchers record edited field names in two maps keyed by stop and item id, and
 * sync copies those names into each request's UpdatedFields.
 */
package com.tornedex.etrucksoft.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.adapters.CustomAcceptRejectLogArrayAdapter;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.interfaces.E_TruckingSoft_APIS;
import com.tornedex.etrucksoft.models.AcceptRejectLog;
import com.tornedex.etrucksoft.models.DetailLoadBody;
import com.tornedex.etrucksoft.models.DoBody;
import com.tornedex.etrucksoft.models.DoStopBody;
import com.tornedex.etrucksoft.models.DoStopItemsBody;
import com.tornedex.etrucksoft.models.RateDetail;
import com.tornedex.etrucksoft.models.StopDetail;
import com.tornedex.etrucksoft.models.StopItem;
import com.tornedex.etrucksoft.models.SyncBody;
import com.tornedex.etrucksoft.models.SyncResponse;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;
import com.tornedex.etrucksoft.utils.Constants;
import com.tornedex.etrucksoft.utils.NetworkUtil;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NewLoadDetailsActivity extends AppCompatActivity {
    /**
     * Request code for the document upload screen; onActivityResult treats a RESULT_OK reply to
     * this code as a cue to leave this screen through onBackPressed.
     */
    public final int DOCUMENT_UPLOAD = 1;
    /**
     * Integer flag values compared against the load's isAccepted and isRejected fields and written
     * into IsTrailerNumberUpdated; the model stores these flags as ints, not booleans.
     */
    public final int TRUE = 1;
    public final int FALSE = 0;
    /**
     * Dispatch status that prepends a "Dispatched" entry to the status list and keeps the accept
     * and reject buttons in their plain Accept/Reject form instead of showing the last log status.
     */
    public final int DISPATCH_ID = 2;
    /**
     * Dispatch status that prepends "Cancelled", stops the status label from opening the spinner,
     * and makes main lock the spinner and hide save.
     */
    public final int CANCEL_ID = 6;
    /**
     * Dispatch status that prepends a "Claim" entry to the status list in initTopArea.
     */
    public final int CLAIM_ID = 15;
    /**
     * The ButterKnife-bound views stay null until ButterKnife.bind runs in onCreate, so nothing
     * may touch them before that call.
     */
    @BindView(R.id.tv_accept)
    public TextView accept;
    @BindView(R.id.tv_reject)
    public TextView reject;
    @BindView(R.id.img_accept_reject_log)
    public ImageView img_accept_reject_log;
    @BindView(R.id.rl_buttons)
    public RelativeLayout accept_reject_buttons;
    @BindView(R.id.table_layout)
    public TableLayout tableLayout;
    @BindView(R.id.ll_rateDetail)
    public LinearLayout reDetail_Layout;
    /**
     * Read from preferences in onCreate and compared with Constants.CARRIER, OWNER_OPERATOR and
     * DRIVER throughout; carrier and owner-operator users get the accept/reject flow and rate
     * table, drivers get the status dialog.
     */
    public int role_Id ;
    /**
     * Mirrors the trailer field text; sync sends it only when it is non-empty and the load is not
     * flagged with status 1, so an accept or reject request never carries it.
     */
    public String trailerNumber = "";
    public TextView loadID;
    public TextView driver1Name;
    public TextView driver2Name;
    public TextView status;
    public EditText trailerNumberEdit;
    public TextView truckName;
    public TextView deadMiles;
    public TextView loadMiles;
    public TextView loadType;
    public TextView load_total_miles;
    public LinearLayout layout_temp;
    public TextView load_temp_text;
    public LinearLayout lyl_notes;
    public TextView notes_header_txt;
    public LinearLayout lay_driver2;
    public LinearLayout lay_add_stop_details;
    public RelativeLayout layUpload;
    public RelativeLayout laySave;
    /**
     * An index into list_status_name, not a dispatch status number; Util.getStatusNumber converts
     * the label at this index back to a number. It can be -1, which updateStatus skips.
     */
    public int selectedStatus;
    public AppCompatSpinner spinner_status;
    public ArrayAdapter statusArrayAdapter;
    /**
     * Labels shown by both the spinner and the status dialog; rebuilt by initTopArea on each main
     * call, so indices are only valid against the current build.
     */
    public List<String> list_status_name = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Counts user status selections since the last onResume, which resets it; the Delivered check
     * in the spinner listener reads it.
     */
    public int statusChangeCount = 0;
    /**
     * The load being shown and edited; onResume replaces it with the database copy and getDetails
     * with the server copy, so views are rebuilt from the new object each time.
     */
    public TripLoad tripLoad;
    public ETruckingSoftDb database;
    /**
     * Set by every sync call; onBackPressed returns the edited load to the caller only when this
     * is set and the screen did not come from a notification.
     */
    public boolean isUpdate;
    /**
     * Spinner index chosen when initTopArea built the list; the spinner listener restores it when
     * a Delivered choice is refused.
     */
    public int oldStatus;
    /**
     * Int flag from the intent or, on the notification path, from the database; 1 unlocks the stop
     * cards, upload and save for drivers, 0 makes initActionBar lock the status for non-carrier
     * roles.
     */
    public int isBOLAvilableForPreviousLoad;
    public DecimalFormat decimalFormat;

    /**
     * The spinner listener ignores selections while this is false, so the setSelection made while
     * building the list is not treated as a user choice; onUserInteraction and
     * showStatusChangeDialog set it.
     */
    public boolean userIsInteracting;
    /**
     * Prevents inItRateDetail from adding a second set of rows when main runs again on a later
     * resume, since the table is never cleared.
     */
    public boolean isRateDetailLoaded;
    /**
     * When set, showStatusChangeDialog leaves userIsInteracting alone; selectStatusDialog sets it
     * while open, and main and initActionBar set it for loads whose status may not change.
     */
    public boolean isStatusLocked;
    /**
     * Position checked in the status dialog; it starts at selectedStatus and -1 means nothing is
     * checked, which the OK button refuses.
     */
    public int checkedPos;
    /**
     * True when sync is the automatic stamp of the driver viewed time from main; it adds
     * DriverViewedOn to the request and suppresses the success and failure toasts.
     */
    public boolean isDriverViewedOn;
    public TextView text_title;
    public TextView text_id;
    public TextView uploadDocText;
    /**
     * Set when the screen was opened from a notification; decides the source of the accept/reject
     * log and what onBackPressed does.
     */
    public boolean notification = false;
    /**
     * Set just before opening the upload screen from the Delivered prompt; the next main call
     * clears it, skips the status dialog and selects Delivered if the load now has its BOL
     * received flag.
     */
    public boolean ifIsFromDelivery;
    public String type, from;
    /**
     * Shared across instances; set when the Delivered prompt appears and consumed by
     * uploadDocument, which turns it into FileUpload.UPDATE_STATUS_DISPATCH.
     */
    public static boolean BOL_DOCUMENT_UPLOAD_Alert;
    /**
     * Blocks the screen while a detail fetch or sync runs; it is neither cancelable nor dismissed
     * by an outside touch.
     */
    public ProgressDialog progressDialog;

    //receiver
    public ActivityRecognitionReceiver receiver;
    /**
     * Filter for the "activity_intent" action the receiver listens to while the screen is in the
     * foreground.
     */
    public IntentFilter intentFilter;
    /**
     * Dialog listing accept/reject log entries, created anew on each tap of the log icon.
     */
    public Dialog acceptRejectLogDialog;
    //For Retrofit:
    //HashMap , Key==Id,value==list_of_updated_fields
    public Map<String, Set> updatedFieldsStopDetails = new HashMap<>();
    /**
     * Both maps hold the same Set objects the TextWatchers in initStopDetailArea add to, so an
     * edit reaches sync without reading the views again; each rebuild replaces an entry with a new
     * set seeded from the model's getUpdatedFields.
     */
    public Map<String, Set> updateFieldsStopItems = new HashMap<>();
    public static boolean BOL_DOCUMENT_UPLOAD_REFRESH;

    /**
     * Needs the extras "type", "from" and "previousLoadBOL"; from "notification" starts a server
     * fetch, any other value takes the serialized "tripLoad" extra, then the action bar and the
     * accept, reject and log buttons are wired.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_loads);
        ButterKnife.bind(this);

        //Get Role Id
        role_Id= PreferenceUtil.fetchPrefInt(NewLoadDetailsActivity.this,"login_details","role_id");
        // Keeps the keyboard closed when the screen opens even though the trailer, seal and item
        // fields are editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        database = ETruckingSoftDb.getDbInstance(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // getExtras must be non-null and "from" must be present, since it is compared with equals
        // below.
        type = getIntent().getExtras().getString("type");
        from = getIntent().getExtras().getString("from");
        isBOLAvilableForPreviousLoad = getIntent().getExtras().getInt("previousLoadBOL");

        loadID = (TextView) findViewById(R.id.load_id);
        driver1Name = (TextView) findViewById(R.id.load_driver1);
        driver2Name = (TextView) findViewById(R.id.load_driver2);
        rate_total = (TextView) findViewById(R.id.rate_total);
        status = (TextView) findViewById(R.id.status);
        truckName = (TextView) findViewById(R.id.load_truck_num);
        trailerNumberEdit = (EditText) findViewById(R.id.load_trailer_num);
        deadMiles = (TextView) findViewById(R.id.load_deadMiles);
        loadMiles = (TextView) findViewById(R.id.load_load_miles);
        loadType = (TextView) findViewById(R.id.load_load_type);
        load_total_miles = (TextView) findViewById(R.id.load_total_miles);
        notes_header_txt = (TextView) findViewById(R.id.notes_header_txt);
        load_temp_text = (TextView) findViewById(R.id.load_temp_text);
        spinner_status = (AppCompatSpinner) findViewById(R.id.spinner_status);
        lay_driver2 = (LinearLayout) findViewById(R.id.lay_driver2);
        lay_add_stop_details = (LinearLayout) findViewById(R.id.lay_add_stop_details);
        uploadDocText = (TextView) findViewById(R.id.upload_doc_text);
        lyl_notes = (LinearLayout) findViewById(R.id.lyl_notes);
        layout_temp = (LinearLayout) findViewById(R.id.layout_temp);


        // Allows up to two fraction digits with no forced integer digit, so 115.5 prints as
        // "115.5" and 0.5 as ".5"; the rate table maps a ".0" result to "0.0".
        decimalFormat = new DecimalFormat(".##");

        //opened from a notification: fetch the load from the server
        if (from.equals("notification")) {
            notification = true;
            progressDialog.show();
            isBOLAvilableForPreviousLoad = database.isBolUpdatedForTopLoad();
            type = "Loads";
            getDetails();
        } else {
            notification = false;
            // Notes are shown only when they contain non-whitespace text; a null or blank value
            // hides the block.
            this.tripLoad = (TripLoad) getIntent().getExtras().getSerializable("tripLoad");
            if (tripLoad.getNotes() != null && !tripLoad.getNotes().trim().isEmpty()) {
                lyl_notes.setVisibility(View.VISIBLE);
                notes_header_txt.setText(tripLoad.getNotes());
            } else
                lyl_notes.setVisibility(View.GONE);
        }
        // On the notification path tripLoad is still null here, which is why initActionBar skips
        // enableStatusAcceptedRejected when notification is set.
        initActionBar();
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accepting stamps the accepted date, clears any rejection, and sets status 1,
                // which tells sync to send only the load record with the date and reason fields
                // and skip the stops.
                String currentDate = Util.getCurrentDate("yyyy-MM-dd HH:mm:ss");
                if (tripLoad.getIsAccepted() != TRUE) {
                    tripLoad.setStatus(1);
                    tripLoad.setAcceptedDate(currentDate);
                    tripLoad.setIsAccepted(TRUE);
                    tripLoad.setRejectedDate("");
                    tripLoad.setIsRejected(FALSE);
                    tripLoad.setRejectReason("");

                    sync(updateFieldsStopItems, updatedFieldsStopDetails);
                } else {
                    // A second tap on an already accepted load only shows a toast and sends
                    // nothing.
                    Util.showToast(NewLoadDetailsActivity.this, "Already accepted");
                }
            }
        });

        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejecting goes through a dialog that demands a reason before anything changes.
                rejectDialog();
            }
        });
        img_accept_reject_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The in-memory log only decides whether to open the popup; the popup itself reads
                // the database copy unless the screen came from a notification.
                if (tripLoad.getAcceptRejectLog() != null && tripLoad.getAcceptRejectLog().size() > 0) {
                    createAcceptRejectLogPopup();
                } else {
                    Toast.makeText(NewLoadDetailsActivity.this, "No logs", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * register receiver when activity is in foreground
     */
    @Override
    public void onResume() {
        super.onResume();

        // A new receiver is registered on every resume and unregistered in onPause; the two calls
        // must stay paired because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        receiver = new ActivityRecognitionReceiver();
        intentFilter = new IntentFilter("activity_intent");
        this.registerReceiver(receiver, intentFilter);

        //reload the current load from the local database
        if (tripLoad != null) {
            // Reloads the load from the database by id, relay id and type, so changes saved
            // elsewhere are shown and in-memory edits not yet saved are dropped; main then
            // rebuilds every view from the fresh object.
            tripLoad = database.getTripLoadforIsBOLReceived(tripLoad.getId() + "", tripLoad.getRelayId() + "", type);
            main();
        }
        // Resets the count the Delivered check uses, so each return to the screen starts with no
        // recorded changes.
        statusChangeCount = 0;
    }

    /**
     * unregister the receiver when activity is in background
     */
    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume.
        this.unregisterReceiver(receiver);
    }

    /**
     * initialing top area details of trip such as loadid,drivename etc
     */
    private void initTopArea() {
        // Fills the action bar title, the load id line and the status spinner, then the driver,
        // truck, trailer, mileage and temperature fields; list_status_name is cleared first
        // because main runs this on every resume.
        text_title.setText("LOAD DETAILS - ");
        text_id.setText(tripLoad.getDispatchNumber());

        loadIdLogStatus();

        list_status_name.clear();

        // Statuses accepted by checkChangeStatus map through getStatus to a position; others
        // except 11 start at 0, and the prepended entries below override it with 1 before the
        // final subtraction.
        if (checkChangeStatus(tripLoad.getDispatchStatus()))
            selectedStatus = getStatus(tripLoad.getDispatchStatus());
        else if (tripLoad.getDispatchStatus() != 11)
            selectedStatus = 0;

        // Only a dispatched load gets the "Dispatched" entry, which shifts the shared entries one
        // place down.
        if (tripLoad.getDispatchStatus() == DISPATCH_ID)
            list_status_name.add("Dispatched");

        // Cancelled, UnAssigned, Reached and Claim loads get their own label in front, and
        // selectedStatus 1 becomes index 0 after the subtraction below, so that label is selected.
        if (tripLoad.getDispatchStatus() == CANCEL_ID) {
            list_status_name.add("Cancelled");
            selectedStatus = 1;
        }

        if (tripLoad.getDispatchStatus() == 7) {
            list_status_name.add("UnAssigned");
            selectedStatus = 1;
        }

        if (tripLoad.getDispatchStatus() == 4) {
            list_status_name.add("Reached");
            selectedStatus = 1;
        }

        if (tripLoad.getDispatchStatus() == CLAIM_ID) {
            list_status_name.add("Claim");
            selectedStatus = 1;
        }

        // The shared labels follow any prepended entry, so their indices depend on whether one was
        // added.
        for (int i = 0; i < NetworkUtil.DETAIL_LOAD_STATUS.length; i++)
            list_status_name.add(NetworkUtil.DETAIL_LOAD_STATUS[i]);

        // Converts to a zero-based index. Example: status 2 gives getStatus 1 with "Dispatched" at
        // index 0, so 1 - 1 selects index 0; status 6 gives 1 - 1 = 0, "Cancelled"; status 11
        // selects the last entry.
        selectedStatus = (tripLoad.getDispatchStatus() == 11 ? list_status_name.size() : selectedStatus) - 1;

        statusArrayAdapter = new ArrayAdapter(this, R.layout.textview_spinner_item, list_status_name);
        statusArrayAdapter.setDropDownViewResource(R.layout.textview_drop_spinner_item);
        spinner_status.setAdapter(statusArrayAdapter);
        // The false argument skips the selection animation; userIsInteracting keeps the listener
        // from acting on this initial selection.
        spinner_status.setSelection(selectedStatus, false);
        // Remembered so a refused Delivered choice can fall back to it.
        oldStatus = selectedStatus;

        // Shows the label and refreshes the accept and reject buttons for the chosen status.
        updateStatus();

        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selections made before any user interaction, such as the initial setSelection,
                // are ignored.
                if (userIsInteracting) {
                    // Any status other than Delivered is taken at once; Delivered needs the BOL
                    // received flag whenever the load marks a BOL as required.
                    if (!list_status_name.get(position).equals("Delivered")) {
                        selectedStatus = position;
                        updateStatus();
                    } else {
                        if (tripLoad.getIsBOLRequired() == 1) {
                            if (tripLoad.getIsBOLReceived() == 1) {
                                selectedStatus = position;
                                updateStatus();
                            } else {
                                // Because && binds tighter than ||, the choice is refused whenever
                                // the load's status is not 5, or when an earlier change was made
                                // on a load not in status 11.
                                if (statusChangeCount > 0 && tripLoad.getDispatchStatus() != 11
                                        || (tripLoad.getDispatchStatus() != 5)) {
                                    // Puts the spinner back on the status it had when the list was
                                    // built, before prompting for an upload.
                                    selectedStatus = oldStatus;
                                    spinner_status.setSelection(selectedStatus);
                                    updateStatus();
                                    if (tripLoad.getIsBOLReceived() != 1) {
                                        BOL_DOCUMENT_UPLOAD_Alert = true;

                                        Util.alertDialogShow(NewLoadDetailsActivity.this, "Upload BOL to change the status to Delivered",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // With the "ltl_load" preference set to "1" the user
                                                        // picks a delivery facility first; otherwise the
                                                        // upload goes straight to the load's work order id.
                                                        if (PreferenceUtil.fetchPrefString(NewLoadDetailsActivity.this,"login_details","ltl_load").equals("1")) {
                                                            showFaclitiesDialog();
                                                        } else {
                                                            // Lets the next main call, after returning from the
                                                            // upload, select Delivered without showing the
                                                            // status dialog.
                                                            ifIsFromDelivery = true;
                                                            uploadDocument(tripLoad.getWOId());
                                                        }

                                                    }
                                                },
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // Declining the upload closes the screen instead of
                                                        // leaving the status unchanged on screen.
                                                        finish();
                                                    }
                                                }
                                        );
                                    }
                                }
                            }
                        } else {
                            selectedStatus = position;
                            updateStatus();
                        }
                    }
                    // Counted even when the choice was refused, so a later Delivered choice sees a
                    // prior change.
                    statusChangeCount++;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label opens the spinner except for cancelled loads and status 11.
                if (tripLoad.getDispatchStatus() != CANCEL_ID && tripLoad.getDispatchStatus() != 11)
                    spinner_status.performClick();

            }
        });

        driver1Name.setText(tripLoad.getDriver1Name());
        // A second driver row is shown only when a second driver name is present.
        if (TextUtils.isEmpty(tripLoad.getDriver2Name())) {
            lay_driver2.setVisibility(View.GONE);
        } else {
            lay_driver2.setVisibility(View.VISIBLE);
            driver2Name.setText(tripLoad.getDriver2Name());
        }
        truckName.setText(tripLoad.getTruckNumber());
        trailerNumberEdit.setText(tripLoad.getTrailerNumber());

        //check tralerNumber there or not
        if (tripLoad.getTrailerNumber() != null && tripLoad.getTrailerNumber().length() > 0)
            trailerNumberEdit.setEnabled(false);
        // The watcher keeps trailerNumber and the load in step with the field, and sync sends
        // trailerNumber with IsTrailerNumberUpdated set.
        trailerNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                trailerNumber = trailerNumberEdit.getText().toString();
                tripLoad.setTrailerNumber(trailerNumber);
            }
        });
        loadType.setText(tripLoad.getLoadType());
        loadMiles.setText(String.valueOf(tripLoad.getLoadedMiles()));
        // The total adds dead-head miles before and after to the loaded miles, for example 10 + 5
        // + 100.5 formats as "115.5"; the dead miles row shows only the before value.
        load_total_miles.setText(decimalFormat.format(tripLoad.getDeadHeadedAfter() + tripLoad.getDeadHeadedBefore() + tripLoad.getLoadedMiles()));
        deadMiles.setText(String.valueOf(tripLoad.getDeadHeadedBefore()));

        // The temperature row is shown only for a non-empty temperature string.
        if (tripLoad.getTemperature() != null && !tripLoad.getTemperature().isEmpty()) {
            layout_temp.setVisibility(View.VISIBLE);
            load_temp_text.setText(tripLoad.getTemperature());
        } else
            layout_temp.setVisibility(View.GONE);
    }

    /**
     * Roles other than carrier and owner-operator always see the plain load number; for those two,
     * the rejected flag is checked before the accepted flag, so a load with both set reads
     * REJECTED.
     */
    private void loadIdLogStatus() {
        if(role_Id!=Constants.CARRIER&& role_Id!=Constants.OWNER_OPERATOR){
            loadID.setText("Load #" + tripLoad.getDispatchNumber());
            return;
        }
        if (tripLoad.getIsRejected() == TRUE) {
            loadID.setText("Load #" + tripLoad.getDispatchNumber() + " - REJECTED");
        } else if (tripLoad.getIsAccepted() == TRUE){
            loadID.setText("Load #" + tripLoad.getDispatchNumber() + " - ACCEPTED");
        }
        else
            loadID.setText("Load #" + tripLoad.getDispatchNumber());

    }

    /**
     * For carrier and owner-operator users on "Loads" screens or from a notification, hides the
     * buttons when the log is empty and the status is not dispatched; otherwise sets button text,
     * colour and enabled state, enabling the status label only for an accepted load.
     */
    private void enableStatusAcceptedRejected(TripLoad tripload, int dispatchStatus) {
       if(role_Id==Constants.CARRIER|| role_Id==Constants.OWNER_OPERATOR){
           if(type!=null&&type.equalsIgnoreCase("Loads") || notification){
               // A null log falls through to the else branch, while an empty log with a dispatched
               // status still shows the buttons so the first accept or reject can be made.
               if(tripload.getAcceptRejectLog() != null && tripload.getAcceptRejectLog().size() <=0 && dispatchStatus != DISPATCH_ID){
                   // hide buttons
                   accept_reject_buttons.setVisibility(View.GONE);
               }
               else{
                   accept_reject_buttons.setVisibility(View.VISIBLE);
                   // When a rejected load is not dispatched, the accept button shows the last log
                   // entry's status and the reject button is hidden; the earlier check leaves a
                   // non-empty log whenever the log is non-null here.
                   if(tripload.getIsRejected()==TRUE && tripload.getIsAccepted() == FALSE) {
                       reject.setText("Rejected");
                       reject.setEnabled(true);
                       status.setEnabled(false);
                       if(dispatchStatus != DISPATCH_ID ) {
                           accept.setText(tripload.getAcceptRejectLog().get(tripload.getAcceptRejectLog().size() - 1).getStatus());
                           accept.setEnabled(false);
                           accept.setTextColor(getResources().getColor(R.color.green));
                           reject.setVisibility(View.GONE);
                       }
                   }
                   else{
                       reject.setText("Reject");
                       reject.setEnabled(true);
                       status.setEnabled(false);
                   }
                   // An accepted load keeps the status label enabled; if it has moved past
                   // dispatched, the accept button shows the last log status in red and the reject
                   // button disappears.
                   if(tripload.getIsAccepted()==TRUE){
                       accept.setText("Accepted");
                       accept.setEnabled(false);
                       accept.setTextColor(getResources().getColor(R.color.green));
                       status.setEnabled(true);
                       if(dispatchStatus != DISPATCH_ID) {
                           accept.setText(tripload.getAcceptRejectLog().get(tripload.getAcceptRejectLog().size() - 1).getStatus());
                           accept.setEnabled(false);
                           accept.setTextColor(getResources().getColor(R.color.red));
                           reject.setVisibility(View.GONE);
                       }
                   }
                   else
                   {
                       // A load not yet accepted shows an enabled Accept button and keeps the
                       // status label disabled.
                       accept.setText("Accept");
                       accept.setTextColor(getResources().getColor(R.color.white));
                       accept.setEnabled(true);
                       status.setEnabled(false);
                   }
               }
           }
       }
    }

    /**
     * Lists the statuses that getStatus turns into a spinner position; 6, 7, 4, 15 and 11 are
     * handled by the prepended entries or the last-entry rule in initTopArea instead.
     */
    private boolean checkChangeStatus(int dispatchStatus) {
        if (dispatchStatus == 1 || dispatchStatus == 2 || dispatchStatus == 3
                || dispatchStatus == 8 || dispatchStatus == 9
                || dispatchStatus == 10 || dispatchStatus==5) {
            return true;
        } else
            return false;
    }

    private boolean checkDelivery(int dispatchStaus) {
        for (StopDetail stopDetail : tripLoad.getStopDetails()) {
        }
        return true;
    }

    /**
     * Returns the one-based position the status takes in the list before initTopArea subtracts
     * one; statuses 2 and 3 share position 1, and anything unlisted gives 0.
     */
    private int getStatus(int dispatchStatus) {
        switch (dispatchStatus) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 1;
            case 7:
                return 0;
            case 8:
                return 2;
            case 9:
                return 3;
            case 10:
                return 4;
            case 5:
                return 5;
        }
        return 0;
    }

    private boolean checkPickup(int stopNumber) {
        int isPickup = 0;
        for (StopDetail stopDetail : tripLoad.getStopDetails()) {
            if (stopDetail.getArrivedDate().trim().length() == 0 && Integer.parseInt(stopDetail.getStopNumber()) != stopNumber)
                isPickup++;
            if (isPickup > 0)
                break;
        }
        return true;
    }

    /**
     * moves the status to Loading or Unloading after a stop time was entered
     */
    void changeStatus(StopDetail stopDetail) {
        // Entering a stop time on a load a carrier or owner-operator has not accepted hides the
        // save button, so the change cannot be synced yet.
        if ((role_Id == Constants.CARRIER || role_Id == Constants.OWNER_OPERATOR) && tripLoad.getIsAccepted() == FALSE) {
            laySave.setVisibility(View.GONE);
        }
        // The stop list must be non-empty; the last stop's check-out date decides between
        // Unloading and Loading.
        StopDetail lastStop = tripLoad.getStopDetails().get(tripLoad.getStopDetails().size() - 1);
        int statusIndex;
        // A non-pickup stop, or any stop once the last stop has a check-out date, selects
        // Unloading; otherwise Loading. Setting a check-out time on the last stop therefore
        // selects Unloading even when it is a pickup.
        if (!stopDetail.getStopType().equalsIgnoreCase("Pickup")
                || lastStop.getLoadedORUnLoadedDate().trim().length() != 0) {
            // lastIndexOf gives -1 when the label is missing, and updateStatus then leaves the
            // label alone.
            statusIndex = list_status_name.lastIndexOf("Unloading");
        } else {
            statusIndex = list_status_name.lastIndexOf("Loading");
        }
        spinner_status.setSelection(statusIndex);
        selectedStatus = statusIndex;
        updateStatus();
    }

    /**
     * adding the stop detail views
     */
    private void initStopDetailArea() {
        // Builds one card per stop and one row per stop item, wires every editor and picker, and
        // registers the per-stop and per-item sets of changed field names in the two shared maps.
        uploadDocText.setVisibility(View.GONE);
        lay_add_stop_details.setVisibility(View.VISIBLE);
        // The cards are rebuilt from scratch on every main call, so old views and their watchers
        // are removed first.
        lay_add_stop_details.removeAllViews();

        for (int i = 0; i < tripLoad.getStopDetails().size(); i++) {
            // Each stop's set starts with the field names the model already lists as updated, so
            // flags saved earlier are kept on the next sync.
            Set stopDetailsUpdatedFields = new HashSet();
            final StopDetail stopDetail = tripLoad.getStopDetails().get(i);

            if (stopDetail.getUpdatedFields() != null && stopDetail.getUpdatedFields().size() > 0)
                stopDetailsUpdatedFields.addAll(stopDetail.getUpdatedFields());

            View stopDetailAllView = getLayoutInflater().inflate(R.layout.item_stop_details, null);
            TextView item_title = (TextView) stopDetailAllView.findViewById(R.id.item_title);
            TextView tv_load = (TextView) stopDetailAllView.findViewById(R.id.tv_load);
            TextView phoneNo = (TextView) stopDetailAllView.findViewById(R.id.phone_no);
            TextView phoneExt = (TextView) stopDetailAllView.findViewById(R.id.phone_ext);
            LinearLayout phoneCall = (LinearLayout) stopDetailAllView.findViewById(R.id.ll_phone_call);
            LinearLayout phoneExtLinearLayout = (LinearLayout) stopDetailAllView.findViewById(R.id.ll_phone_ext);
            TextView from_date = (TextView) stopDetailAllView.findViewById(R.id.item_from_date);
            TextView facilityName = (TextView) stopDetailAllView.findViewById(R.id.item_facility_name);
            TextView address = (TextView) stopDetailAllView.findViewById(R.id.item_address);
            TextView facilityAddress = (TextView) stopDetailAllView.findViewById(R.id.item_facility_address);
            EditText seal = (EditText) stopDetailAllView.findViewById(R.id.item_seal);
            TextView po_number = (TextView) stopDetailAllView.findViewById(R.id.item_po_number);
            LinearLayout lay_app_number = (LinearLayout) stopDetailAllView.findViewById(R.id.lay_app_number);
            LinearLayout stopItemsView = (LinearLayout) stopDetailAllView.findViewById(R.id.stop_item_layout);
            TextView appNumber = (TextView) stopDetailAllView.findViewById(R.id.item_app_number);
            RelativeLayout layETA = (RelativeLayout) stopDetailAllView.findViewById(R.id.lay_eta);
            final TextView eta = (TextView) stopDetailAllView.findViewById(R.id.item_eta);
            RelativeLayout layArrivedOn = (RelativeLayout) stopDetailAllView.findViewById(R.id.lay_arrived_on);
            final TextView arrivedOn = (TextView) stopDetailAllView.findViewById(R.id.item_arrived_on);
            RelativeLayout layLoadedOn = (RelativeLayout) stopDetailAllView.findViewById(R.id.lay_loaded_on);
            final TextView loadedOn = (TextView) stopDetailAllView.findViewById(R.id.item_loaded_on);
            TextView item_notes = (TextView) stopDetailAllView.findViewById(R.id.item_notes);
            final TextView title_loaded_uploaded = (TextView) stopDetailAllView.findViewById(R.id.title_loaded_uploaded);
            LinearLayout lay_po = (LinearLayout) stopDetailAllView.findViewById(R.id.lay_po);
            TextView po_text = (TextView) stopDetailAllView.findViewById(R.id.po_text);
            LinearLayout lay_note = (LinearLayout) stopDetailAllView.findViewById(R.id.lay_note);
            final ImageView iv_collapse = (ImageView) stopDetailAllView.findViewById(R.id.iv_collapse);
            LinearLayout llCollapse = (LinearLayout) stopDetailAllView.findViewById(R.id.ll_collapse);
            final LinearLayout collapseView = (LinearLayout) stopDetailAllView.findViewById(R.id.ll_collpaseView);

            // The text is set before the watcher is attached, so filling the field does not flag
            // SealNumber as changed.
            seal.setText(stopDetail.getSealNumber() + "");
            seal.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    stopDetail.setSealNumber(seal.getText().toString());
                    stopDetailsUpdatedFields.add("SealNumber");
                }
            });
            // Captured copy of the loop index so the picker listeners write to the right stop.
            final int index = i;

            // Toggles the card body and enables the arrival and check-out fields only while it is
            // open; both the arrow and its row run this listener.
            final View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!collapseView.isShown()) {
                        collapseView.setVisibility(View.VISIBLE);
                        arrivedOn.setEnabled(true);
                        loadedOn.setEnabled(true);
                        tv_load.setVisibility(View.VISIBLE);
                        iv_collapse.setImageDrawable(getResources().getDrawable(R.drawable.ic_uparrow_bluelogo));

                    } else {
                        collapseView.setVisibility(View.GONE);
                        arrivedOn.setEnabled(false);
                        loadedOn.setEnabled(false);
                        tv_load.setVisibility(View.GONE);
                        iv_collapse.setImageDrawable(getResources().getDrawable(R.drawable.ic_downarrow));

                    }
                }
            };

            iv_collapse.setOnClickListener(onClickListener);
            llCollapse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onClick(iv_collapse);
                }
            });

            // Item rows are added under the stop; each gets its own set of changed field names,
            // seeded from the item's existing updated fields.
            for (int j = 0; j < stopDetail.getStopItems().size(); j++) {
                Set stopItemsUpdatedFields = new HashSet();
                if (stopDetail.getStopItems().get(j).getUpdatedFields() != null && stopDetail.getStopItems().get(j).getUpdatedFields().size() > 0)
                    stopItemsUpdatedFields.addAll(stopDetail.getStopItems().get(j).getUpdatedFields());

                final StopItem item = stopDetail.getStopItems().get(j);
                View itemDetailsView =
                        this.getLayoutInflater().inflate(R.layout.item_details, null);
                final EditText weight = (EditText) itemDetailsView.findViewById(R.id.item_weight);
                final EditText pallets = (EditText) itemDetailsView.findViewById(R.id.item_pallets);
                final EditText piecect = (EditText) itemDetailsView.findViewById(R.id.item_piece_ct);
                final EditText commodity = (EditText) itemDetailsView.findViewById(R.id.item_commodity);
                ImageView item_more = (ImageView) itemDetailsView.findViewById(R.id.item_more);
                // The more icon appears only when the item has a PO or CO number, and its popup
                // shows whichever of the two is present.
                if ((item.getPONumber() != null && item.getPONumber().length() > 0) || (item.getCONumber() != null && item.getCONumber().length() > 0)) {
                    item_more.setVisibility(View.VISIBLE);
                    item_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShowPopupWindow(item_more, item.getPONumber(), item.getCONumber());
                        }
                    });
                }

                // Values go in before the watchers below are attached, so loading the row does not
                // mark its fields as changed.
                commodity.setText("" + item.getCommodity());
                weight.setText("" + item.getWeight());
                pallets.setText("" + item.getPallets());
                piecect.setText("" + item.getPieceCount());

                stopItemsView.addView(itemDetailsView);

                weight.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.setWeight(weight.getText().toString());
                        stopItemsUpdatedFields.add("Weight");
                    }
                });
                pallets.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // An empty field stores 0; for example clearing "12" stores 0 instead of
                        // failing to parse an empty string.
                        item.setPallets(Integer.parseInt(pallets.getText().toString().trim().length() > 0 ? pallets.getText().toString() : "0"));
                        stopItemsUpdatedFields.add("Pallets");
                    }
                });
                piecect.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Same rule for piece count: an empty field becomes 0.
                        item.setPieceCount(Integer.parseInt(piecect.getText().toString().trim().length() > 0 ? piecect.getText().toString() : "0"));
                        stopItemsUpdatedFields.add("PieceCount");
                    }
                });
                commodity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.setCommodity(commodity.getText().toString());
                        stopItemsUpdatedFields.add("Commodity");
                    }
                });
                // Keyed by item id as text; two items with the same id would share one entry, the
                // later set replacing the earlier.
                updateFieldsStopItems.put(item.getId() + "", stopItemsUpdatedFields);

            }

            // Html.fromHtml renders the stop type in black; for stop number 2 of type Pickup the
            // label reads "Stop: 2 Pickup".
            String title = "Stop:";
            if (!TextUtils.isEmpty(stopDetail.getStopNumber())) {
                title += " " + stopDetail.getStopNumber() + "</font>";
            }
            if (!TextUtils.isEmpty(stopDetail.getStopType())) {
                title += " <font color=#000000>" + stopDetail.getStopType() + "</font> ";
            }
            item_title.setText(Html.fromHtml(title));

            // Builds the appointment window text. With from day F, from time FT, to day T and to
            // time TT it gives "F FT - T TT" when the days differ and "F FT - TT" when they match.
            String fromDate = "";
            if (!TextUtils.isEmpty(stopDetail.getFromDate())) {
                fromDate = "" + Util.convertDateFormat(stopDetail.getFromDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd");
            }
            if (!TextUtils.isEmpty(stopDetail.getFromTime())) {
                fromDate += fromDate.equals("") ? "" : " ";
                fromDate += Util.convertDateFormat(stopDetail.getFromTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a");
            }
            if (!TextUtils.isEmpty(stopDetail.getToDate())) {
                // The to-day is appended only when it differs from the from-day, so a same-day
                // window shows its date once.
                if (!Util.convertDateFormat(stopDetail.getFromDate(),
                        "yyyy-MM-dd HH:mm:ss", "MMM dd").equals(Util.convertDateFormat(stopDetail.getToDate(),
                        "yyyy-MM-dd HH:mm:ss", "MMM dd"))) {
                    fromDate += fromDate.equals("") ? "" : " - ";
                    fromDate += Util.convertDateFormat(stopDetail.getToDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd");

                }
            }
            // The separator before the to-time is a space when a differing to-day was just added
            // and " - " when the days match.
            if (!TextUtils.isEmpty(stopDetail.getToTime())) {
                if (fromDate.equals(""))
                    fromDate += "";
                else if (!Util.convertDateFormat(stopDetail.getFromDate(),
                        "yyyy-MM-dd HH:mm:ss", "MMM dd").equals(Util.convertDateFormat(stopDetail.getToDate(),
                        "yyyy-MM-dd HH:mm:ss", "MMM dd")))
                    fromDate += " ";
                else
                    fromDate += " - ";

                fromDate += Util.convertDateFormat(stopDetail.getToTime(), "yyyy-MM-dd HH:mm:ss", "hh:mm a");
            }
            from_date.setText(fromDate);
            if (!TextUtils.isEmpty(stopDetail.getFacilityName())) {
                facilityName.setVisibility(View.VISIBLE);
                facilityName.setText(stopDetail.getFacilityName());
            } else {
                facilityName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(stopDetail.getStopType())) {
                stopDetail.getStopType().equals("Delivery");
            }
            // The check-out label is the same for pickup and delivery stops.
            title_loaded_uploaded.setText("Check Out");
            // street lines
            String addressStr = "";
            // city, state and zip
            String addressStr2 = "";
            // city and state shown under the facility
            String facilityCityStr = "";
            // Street lines go on separate lines; for example Address1 "A" with an empty Address2
            // gives "A".
            if (!TextUtils.isEmpty(stopDetail.getAddress1())) {
                addressStr = stopDetail.getAddress1();
                if (!TextUtils.isEmpty(stopDetail.getAddress2())) {
                    addressStr += "\n" + stopDetail.getAddress2();
                }
            } else {

                if (!TextUtils.isEmpty(stopDetail.getAddress2())) {
                    addressStr += stopDetail.getAddress2();
                }
            }
            // City, state and zip are joined with ", " and skipped when empty; city "C" and zip
            // "Z" with no state give "C, Z", and facilityCityStr keeps only "C".
            if (!TextUtils.isEmpty(stopDetail.getCity())) {
                addressStr2 += stopDetail.getCity();
                facilityCityStr += stopDetail.getCity();
                if (!TextUtils.isEmpty(stopDetail.getState())) {
                    addressStr2 += ", " + stopDetail.getState();
                    facilityCityStr += ", " + stopDetail.getState();
                    if (!TextUtils.isEmpty(stopDetail.getZip())) {
                        addressStr2 += ", " + stopDetail.getZip();
                    }
                } else {
                    if (!TextUtils.isEmpty(stopDetail.getZip())) {
                        addressStr2 += ", " + stopDetail.getZip();
                    }
                }
            } else {
                if (!TextUtils.isEmpty(stopDetail.getState())) {
                    addressStr2 += stopDetail.getState();
                    if (!TextUtils.isEmpty(stopDetail.getZip())) {
                        addressStr2 += ", " + stopDetail.getZip();
                    }
                } else {
                    if (!TextUtils.isEmpty(stopDetail.getZip())) {
                        addressStr2 += stopDetail.getZip();
                    }
                }
            }
            // When both parts are empty the address view keeps whatever text the layout gives it.
            if (!TextUtils.isEmpty(addressStr) && !TextUtils.isEmpty(addressStr2)) {
                address.setText(addressStr + "\n" + addressStr2);
            } else if (!TextUtils.isEmpty(addressStr) && TextUtils.isEmpty(addressStr2))
                address.setText(addressStr);
            else if (TextUtils.isEmpty(addressStr) && !TextUtils.isEmpty(addressStr2))
                address.setText(addressStr2);

            // The facility line shows city and state only when both a street and a city line
            // exist.
            if (!TextUtils.isEmpty(addressStr) && !TextUtils.isEmpty(addressStr2)) {
                facilityAddress.setText(facilityCityStr);
            }
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call,
            // so no call permission is needed.
            if (stopDetail.getPhoneNo() != null && !stopDetail.getPhoneNo().trim().isEmpty()) {
                phoneCall.setVisibility(View.VISIBLE);
                phoneNo.setText(stopDetail.getPhoneNo());
                phoneCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent callIntent = new Intent();
                        callIntent.setAction(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + stopDetail.getPhoneNo()));
                        startActivity(callIntent);
                    }
                });
            } else
                phoneCall.setVisibility(View.GONE);
            //if phone extension is not there dont show
            if (stopDetail.getPhoneExt() != null && !stopDetail.getPhoneExt().trim().isEmpty()) {
                phoneExtLinearLayout.setVisibility(View.VISIBLE);
                phoneExt.setText(stopDetail.getPhoneExt());
            } else
                phoneExtLinearLayout.setVisibility(View.GONE);

            // The PO popup opens only for numbers longer than 15 characters; the label reads
            // "CO#:" for delivery stops and "PU#:" otherwise, and INVISIBLE keeps the row's space
            // when there is no number.
            if (!TextUtils.isEmpty(stopDetail.getPONumber())) {
                lay_po.setVisibility(View.VISIBLE);
                final String poNumber = stopDetail.getPONumber().trim();
                po_number.setText(poNumber);
                po_number.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (poNumber.length() > 15) {
                            final PopupWindow window = new PopupWindow(NewLoadDetailsActivity.this);
                            LayoutInflater inflater = NewLoadDetailsActivity.this
                                    .getLayoutInflater();
                            View view = inflater.inflate(
                                    R.layout.popup_window, null);
                            TextView poNumberTv = ((TextView) view.findViewById(R.id.ponumber));
                            poNumberTv.setText(poNumber);

                            window.setContentView(view);
                            window.setHeight(ListPopupWindow.WRAP_CONTENT);
                            window.setWidth(ListPopupWindow.WRAP_CONTENT);
                            window.setOutsideTouchable(true);
                            window.setFocusable(true);
                            window.setBackgroundDrawable(new BitmapDrawable());

                            window.showAsDropDown(po_number);
                        }
                    }
                });
                String poLabel = stopDetail.getStopType().equals("Delivery") ? "CO#:" : "PU#:";
                po_text.setText(poLabel);
            } else {
                lay_po.setVisibility(View.INVISIBLE);
            }
            // The appointment row is shown only when a number exists; otherwise it keeps the
            // layout's own visibility.
            if (!TextUtils.isEmpty(stopDetail.getAppNumber())) {
                lay_app_number.setVisibility(View.VISIBLE);
                appNumber.setText(stopDetail.getAppNumber());
            }
            // The stored times use "yyyy-MM-dd HH:mm:ss" and are shown as "MMM dd hh:mm a"; the
            // pickers later reparse the stored model values, not this display text.
            if (!TextUtils.isEmpty(stopDetail.getArrivedDate())) {
                arrivedOn.setText(Util.convertDateFormat(stopDetail.getArrivedDate(), "yyyy-MM-dd HH:mm:ss",
                        "MMM dd hh:mm a"));
            }
            if (!TextUtils.isEmpty(stopDetail.getETA())) {
                eta.setText(Util.convertDateFormat(stopDetail.getETA(), "yyyy-MM-dd HH:mm:ss",
                        "MMM dd hh:mm a"));
            }
            if (!TextUtils.isEmpty(stopDetail.getLoadedORUnLoadedDate())) {
                loadedOn.setText(Util.convertDateFormat(stopDetail.getLoadedORUnLoadedDate(), "yyyy-MM-dd HH:mm:ss",
                        "MMM dd hh:mm a"));
            }
            if (!TextUtils.isEmpty(stopDetail.getNotes())) {
                lay_note.setVisibility(View.VISIBLE);
                item_notes.setText(stopDetail.getNotes());
            } else {
                lay_note.setVisibility(View.GONE);
            }

            // The map search joins both address parts; an all-blank query shows "No location
            // found" instead of opening a map.
            final String mapQuery = addressStr + " " + addressStr2;
            address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mapQuery.trim().length() > 0) {
                        // A geo URI with q= asks a maps app to search the address; the intent is
                        // limited to one package, and resolveActivity guards against that app
                        // being absent.
                        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(mapQuery));
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        mapIntent.setPackage("com.google.android.apps.maps");
                        if (mapIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(mapIntent);
                        } else
                            Toast.makeText(NewLoadDetailsActivity.this, "No Maps app found.", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(NewLoadDetailsActivity.this, "No location found", Toast.LENGTH_SHORT).show();
                }
            });
            layETA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        // Carrier and owner-operator users must accept a dispatched load before
                        // setting an ETA.
                        if((role_Id==Constants.CARRIER||role_Id==Constants.OWNER_OPERATOR)&&tripLoad.getIsAccepted()!=TRUE&&tripLoad.getDispatchStatus()==DISPATCH_ID) {
                            Toast.makeText(NewLoadDetailsActivity.this, R.string.alert_to_accept, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final String customTitle = "Select Date";
                        // One-element arrays let the anonymous listeners write the chosen date and
                        // time, which plain local variables captured by them could not.
                        final String[] eta_date = new String[1];
                        final String[] time = new String[1];
                /* Listener executed when you set the date */
                        TimePickerDialog.OnTimeSetListener onTimeSetListener;
                        DatePickerDialog.OnDateSetListener onDateSetListener;

                        onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                // Formats the picked time as zero-padded "HH:mm" and adds the
                                // current clock's seconds, since the picker has none; 9:05 picked
                                // at second 7 gives "09:05:07".
                                if (hourOfDay < 10) {
                                    if (minute < 10)
                                        time[0] = "0" + String.valueOf(hourOfDay) + ":0" + String.valueOf(minute);
                                    else
                                        time[0] = "0" + String.valueOf(hourOfDay) + ":" + String.valueOf(minute);
                                } else {
                                    if (minute < 10)
                                        time[0] = String.valueOf(hourOfDay) + ":0" + String.valueOf(minute);
                                    else
                                        time[0] = String.valueOf(hourOfDay) + ":" + String.valueOf(minute);
                                }
                                int seconds = Calendar.getInstance().get(Calendar.SECOND);
                                if (seconds < 10) {
                                    time[0] += ":0" + String.valueOf(seconds);
                                } else
                                    time[0] += ":" + String.valueOf(seconds);

                                // Updates both the label and the model; changing the label fires
                                // the watcher that flags ETA for sync.
                                eta.setText(Util.convertDateFormat(eta_date[0] + " " + time[0], "yyyy-MM-dd HH:mm:ss",
                                        "MMM dd hh:mm a"));
                                tripLoad.getStopDetails().get(index).setETA(eta_date[0] + " " + time[0]);
                            }
                        };

                        onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                                // DatePicker months are zero-based, so indices below 9 become
                                // months 1 to 9 and need a leading zero; month index 2 and day 4
                                // give "-03-04" after the year.
                                if (month < 9) {
                                    if (day < 10) //check single digit oe double
                                        eta_date[0] = String.valueOf(year) + "-0" + String.valueOf(month + 1) + "-0" + String.valueOf(day);
                                    else
                                        eta_date[0] = String.valueOf(year) + "-0" + String.valueOf(month + 1) + "-" + String.valueOf(day);
                                } else {
                                    if (day < 10) //check double or single digit
                                        eta_date[0] = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-0" + String.valueOf(day);
                                    else
                                        eta_date[0] = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(day);
                                }

                                // When an ETA is already shown, the time picker starts from the
                                // stored ETA; HOUR is 12-hour, so PM adds 12, turning 3 PM into 15
                                // for the picker.
                                if (!TextUtils.isEmpty(eta.getText().toString())) {
                                    Calendar dl = Calendar.getInstance();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                    try {
                                        dl.setTime(sdf.parse(tripLoad.getStopDetails().get(index).getETA()));
                                        int hour = dl.get(Calendar.HOUR);
                                        int minute = dl.get(Calendar.MINUTE);

                                        //hour is PM
                                        if (1 == dl.get(Calendar.AM_PM)) {
                                            hour = hour + 12;
                                        }

                                        TimePickerDialog timePickerDialog = new TimePickerDialog(NewLoadDetailsActivity.this,
                                                android.R.style.Theme_Holo_Light_Dialog_MinWidth, onTimeSetListener, hour, minute, false);
                                        timePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        timePickerDialog.show();
                                        // Returning keeps the fallback picker below from also
                                        // opening.
                                        return;
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Without a stored ETA, or when it fails to parse, the time picker
                                // starts at the current time.
                                Calendar calendar = Calendar.getInstance();
                                int hour = calendar.get(Calendar.HOUR);
                                int minute = calendar.get(Calendar.MINUTE);
                                //hour is PM
                                if (1 == calendar.get(Calendar.AM_PM)) {
                                    hour = hour + 12;
                                }

                                TimePickerDialog timePickerDialog = new TimePickerDialog(NewLoadDetailsActivity.this,
                                        android.R.style.Theme_Holo_Light_Dialog_MinWidth, onTimeSetListener, hour, minute, false);
                                timePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                timePickerDialog.show();

                            }
                        };

                /* Get the Date from the TextView to show in the DatePicker */
                        if (!TextUtils.isEmpty(eta.getText().toString())) {
                            // The date picker starts on the stored ETA when one is shown and
                            // otherwise, or on a parse failure, on today.
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                            try {
                                calendar.setTime(sdf.parse(tripLoad.getStopDetails().get(index).getETA()));
                                int year = calendar.get(Calendar.YEAR);
                                int month = calendar.get(Calendar.MONTH);
                                int day = calendar.get(Calendar.DAY_OF_MONTH);

                                DatePickerDialog datePickerDialog = new DatePickerDialog(NewLoadDetailsActivity.this, R.style.DatePickerTheme,
                                        onDateSetListener, year, month, day);
                                //el dialog y el dateTimePicker bacground transparente
                                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                datePickerDialog.setTitle(customTitle);
                                datePickerDialog.show();
                                return;

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog datePickerDialog = new DatePickerDialog(NewLoadDetailsActivity.this, R.style.DatePickerTheme,
                                onDateSetListener, year, month, day);
                        //el dialog y el dateTimePicker bacground transparente
                        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        datePickerDialog.setTitle(customTitle);
                        datePickerDialog.show();
                }
            });
            layArrivedOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same date-then-time flow as the ETA, without the acceptance check; saving
                    // the time also moves the status through changeStatus.
                    final String customTitle = "Select Date";
                    final String[] arrived = new String[1];
                    final String[] time = new String[1];
                /* Listener executed when you set the date */
                    TimePickerDialog.OnTimeSetListener onTimeSetListener;
                    DatePickerDialog.OnDateSetListener onDateSetListener;

                    onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                            if (hourOfDay < 10) {
                                if (minute < 10)
                                    time[0] = "0" + String.valueOf(hourOfDay) + ":0" + String.valueOf(minute);
                                else
                                    time[0] = "0" + String.valueOf(hourOfDay) + ":" + String.valueOf(minute);
                            } else {
                                if (minute < 10)
                                    time[0] = String.valueOf(hourOfDay) + ":0" + String.valueOf(minute);
                                else
                                    time[0] = String.valueOf(hourOfDay) + ":" + String.valueOf(minute);
                            }
                            int seconds = Calendar.getInstance().get(Calendar.SECOND);
                            if (seconds < 10) {
                                time[0] += ":0" + String.valueOf(seconds);
                            } else
                                time[0] += ":" + String.valueOf(seconds);
                            arrivedOn.setText(Util.convertDateFormat(arrived[0] + " " + time[0], "yyyy-MM-dd HH:mm:ss",
                                    "MMM dd hh:mm a"));

                            // The arrival is written to the stop by index before changeStatus
                            // reads the stop list.
                            tripLoad.getStopDetails().get(index).setArrivedDate(arrived[0] + " " + time[0]);
                            changeStatus(stopDetail);
                        }
                    };

                    onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            if (month < 9) {
                                if (day < 10) //check single digit oe double
                                    arrived[0] = String.valueOf(year) + "-0" + String.valueOf(month + 1) + "-0" + String.valueOf(day);
                                else
                                    arrived[0] = String.valueOf(year) + "-0" + String.valueOf(month + 1) + "-" + String.valueOf(day);
                            } else {
                                if (day < 10) //check double or single digit
                                    arrived[0] = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-0" + String.valueOf(day);
                                else
                                    arrived[0] = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(day);
                            }

                            // Existing arrival times seed the time picker; the if/else here opens
                            // exactly one picker.
                            if (!TextUtils.isEmpty(arrivedOn.getText().toString())) {
                                Calendar dl = Calendar.getInstance();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                try {
                                    dl.setTime(sdf.parse(tripLoad.getStopDetails().get(index).getArrivedDate()));
                                    int hour = dl.get(Calendar.HOUR);
                                    int minute = dl.get(Calendar.MINUTE);

                                    //hour is PM
                                    if (1 == dl.get(Calendar.AM_PM)) {
                                        hour = hour + 12;
                                    }

                                    TimePickerDialog timePickerDialog = new TimePickerDialog(NewLoadDetailsActivity.this,
                                            android.R.style.Theme_Holo_Light_Dialog_MinWidth, onTimeSetListener, hour, minute, false);
                                    timePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    timePickerDialog.show();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Calendar calendar = Calendar.getInstance();
                                int hour = calendar.get(Calendar.HOUR);
                                int minute = calendar.get(Calendar.MINUTE);
                                //hour is PM
                                if (1 == calendar.get(Calendar.AM_PM)) {
                                    hour = hour + 12;
                                }

                                TimePickerDialog timePickerDialog = new TimePickerDialog(NewLoadDetailsActivity.this,
                                        android.R.style.Theme_Holo_Light_Dialog_MinWidth, onTimeSetListener, hour, minute, false);
                                timePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                timePickerDialog.show();
                            }

                        }
                    };

                /* Get the Date from the TextView to show in the DatePicker */
                    if (!TextUtils.isEmpty(arrivedOn.getText().toString())) {
                        // The date picker starts on the stored arrival date or on today.
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        try {
                            calendar.setTime(sdf.parse(tripLoad.getStopDetails().get(index).getArrivedDate()));
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH);
                            int day = calendar.get(Calendar.DAY_OF_MONTH);

                            DatePickerDialog datePickerDialog = new DatePickerDialog(NewLoadDetailsActivity.this, R.style.DatePickerTheme,
                                    onDateSetListener, year, month, day);
                            //el dialog y el dateTimePicker bacground transparente
                            datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            datePickerDialog.setTitle(customTitle);
                            datePickerDialog.show();

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog datePickerDialog = new DatePickerDialog(NewLoadDetailsActivity.this, R.style.DatePickerTheme,
                                onDateSetListener, year, month, day);
                        //el dialog y el dateTimePicker bacground transparente
                        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        datePickerDialog.setTitle(customTitle);
                        datePickerDialog.show();

                    }

                }
            });
            layLoadedOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Check-out uses the same flow; after saving it also fills a missing arrival
                    // with the current time.
                    final String customTitle = "Select Date";
                    final String[] loadedOrUnloaded = new String[1];
                    final String[] time = new String[1];
                /* Listener executed when you set the date */
                    TimePickerDialog.OnTimeSetListener onTimeSetListener;
                    DatePickerDialog.OnDateSetListener onDateSetListener;

                    onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                            if (hourOfDay < 10) {
                                if (minute < 10)
                                    time[0] = "0" + String.valueOf(hourOfDay) + ":0" + String.valueOf(minute);
                                else
                                    time[0] = "0" + String.valueOf(hourOfDay) + ":" + String.valueOf(minute);
                            } else {
                                if (minute < 10)
                                    time[0] = String.valueOf(hourOfDay) + ":0" + String.valueOf(minute);
                                else
                                    time[0] = String.valueOf(hourOfDay) + ":" + String.valueOf(minute);
                            }
                            int seconds = Calendar.getInstance().get(Calendar.SECOND);
                            if (seconds < 10) {
                                time[0] += ":0" + String.valueOf(seconds);
                            } else
                                time[0] += ":" + String.valueOf(seconds);
                            loadedOn.setText(Util.convertDateFormat(loadedOrUnloaded[0] + " " + time[0], "yyyy-MM-dd HH:mm:ss",
                                    "MMM dd hh:mm a"));
                            // The check-out date is stored before changeStatus runs, so a
                            // check-out on the last stop already counts as done there and selects
                            // Unloading.
                            tripLoad.getStopDetails().get(index).setLoadedORUnLoadedDate(loadedOrUnloaded[0] + " " + time[0]);
                            changeStatus(stopDetail);
                            // Filling the arrival with now keeps a checked-out stop from having no
                            // arrival; setting the label fires its watcher, which flags
                            // ArrivedDate.
                            if (tripLoad.getStopDetails().get(index).getArrivedDate() == null
                                    || tripLoad.getStopDetails().get(index).getArrivedDate().isEmpty()) {// consider current time...
                                arrivedOn.setText(Util.convertDateFormat(Util.getCurrentDate("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss", "MMM dd hh:mm a"));
                                tripLoad.getStopDetails().get(index).setArrivedDate(Util.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                            }

                        }
                    };

                    onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                            if (month < 9) {
                                if (day < 10) //check single digit oe double
                                    loadedOrUnloaded[0] = String.valueOf(year) + "-0" + String.valueOf(month + 1) + "-0" + String.valueOf(day);
                                else
                                    loadedOrUnloaded[0] = String.valueOf(year) + "-0" + String.valueOf(month + 1) + "-" + String.valueOf(day);
                            } else {
                                if (day < 10) //check double or single digit
                                    loadedOrUnloaded[0] = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-0" + String.valueOf(day);
                                else
                                    loadedOrUnloaded[0] = String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(day);
                            }

                            // An existing check-out time seeds the time picker; otherwise it
                            // starts at the current time.
                            if (!TextUtils.isEmpty(loadedOn.getText().toString())) {
                                Calendar dl = Calendar.getInstance();
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                                try {
                                    dl.setTime(sdf.parse(tripLoad.getStopDetails().get(index).getLoadedORUnLoadedDate()));
                                    int hour = dl.get(Calendar.HOUR);
                                    int minute = dl.get(Calendar.MINUTE);

                                    //hour is PM
                                    if (1 == dl.get(Calendar.AM_PM)) {
                                        hour = hour + 12;
                                    }

                                    TimePickerDialog timePickerDialog = new TimePickerDialog(NewLoadDetailsActivity.this,
                                            android.R.style.Theme_Holo_Light_Dialog_MinWidth, onTimeSetListener, hour, minute, false);
                                    timePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    timePickerDialog.show();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Calendar calendar = Calendar.getInstance();
                                int hour = calendar.get(Calendar.HOUR);
                                int minute = calendar.get(Calendar.MINUTE);
                                //hour is PM
                                if (1 == calendar.get(Calendar.AM_PM)) {
                                    hour = hour + 12;
                                }

                                TimePickerDialog timePickerDialog = new TimePickerDialog(NewLoadDetailsActivity.this,
                                        android.R.style.Theme_Holo_Light_Dialog_MinWidth, onTimeSetListener, hour, minute, false);
                                timePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                timePickerDialog.show();
                            }

                        }
                    };

                /* Get the Date from the TextView to show in the DatePicker */
                    if (!TextUtils.isEmpty(loadedOn.getText().toString())) {
                        // The date picker starts on the stored check-out date or on today.
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        try {
                            calendar.setTime(sdf.parse(tripLoad.getStopDetails().get(index).getLoadedORUnLoadedDate()));
                            int year = calendar.get(Calendar.YEAR);
                            int month = calendar.get(Calendar.MONTH);
                            int day = calendar.get(Calendar.DAY_OF_MONTH);

                            DatePickerDialog datePickerDialog = new DatePickerDialog(NewLoadDetailsActivity.this, R.style.DatePickerTheme,
                                    onDateSetListener, year, month, day);
                            //el dialog y el dateTimePicker bacground transparente
                            datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            datePickerDialog.setTitle(customTitle);
                            datePickerDialog.show();

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Calendar calendar = Calendar.getInstance();
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        int day = calendar.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog datePickerDialog = new DatePickerDialog(NewLoadDetailsActivity.this, R.style.DatePickerTheme,
                                onDateSetListener, year, month, day);
                        //el dialog y el dateTimePicker bacground transparente
                        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        datePickerDialog.setTitle(customTitle);
                        datePickerDialog.show();

                    }

                }
            });
            // Fires whenever the ETA label changes, including from the picker, and records ETA in
            // this stop's set.
            eta.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    stopDetailsUpdatedFields.add("ETA");
                }
            });
            // Records ArrivedDate and, once both times are filled, runs the collapse toggle;
            // performClick flips the card's current state.
            arrivedOn.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    stopDetailsUpdatedFields.add("ArrivedDate");
                    if (canCollapse(arrivedOn, loadedOn)) {
                        iv_collapse.performClick();
                    }
                }
            });
            // Records LoadedORUnLoadedDate with the same toggle rule as the arrival watcher.
            loadedOn.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    stopDetailsUpdatedFields.add("LoadedORUnLoadedDate");
                    if (canCollapse(arrivedOn, loadedOn)) {
                        iv_collapse.performClick();
                    }
                }
            });
            // Runs the toggle listener once while building for stops whose arrival and check-out
            // are both filled.
            if (canCollapse(arrivedOn, loadedOn)) {
                if (canCollapse(arrivedOn, loadedOn))
                    iv_collapse.performClick();
            }
            // The load label is hidden for stops with neither an arrival nor a check-out time.
            if (arrivedOn.getText().toString().trim().isEmpty() && loadedOn.getText().toString().trim().isEmpty())
                tv_load.setVisibility(View.GONE);

            lay_add_stop_details.addView(stopDetailAllView);

            // Registered by stop id as text; sync looks this set up by the same key.
            updatedFieldsStopDetails.put(stopDetail.getId() + "", stopDetailsUpdatedFields);
        }

    }

    /**
     * True only when both views exist and both hold non-blank text.
     */
    private boolean canCollapse(TextView arrivedOn, TextView loadedOn) {
        if (loadedOn == null || arrivedOn == null)
            return false;
        if (arrivedOn.getText().toString().trim().isEmpty() || loadedOn.getText().toString().trim().isEmpty())
            return false;
        return true;
    }

    /**
     * Shows the item's PO and CO numbers in a popup drawn above the icon, offset upward by twice
     * its height; each row appears only for a non-empty value.
     */
    private void ShowPopupWindow(View view, String poNumber, String coNumber) {
        try {

            final PopupWindow window = new PopupWindow(NewLoadDetailsActivity.this);
            LayoutInflater inflater = NewLoadDetailsActivity.this.getLayoutInflater();
            View popupView = inflater.inflate(R.layout.popup_window_stopitem, null);
            TextView tvPoNumber = (TextView) popupView.findViewById(R.id.tv_po_number);
            TextView tvCoNumber = (TextView) popupView.findViewById(R.id.tv_co_number);
            LinearLayout layoutPoNumber = (LinearLayout) popupView.findViewById(R.id.ll_po_number);
            LinearLayout layoutCoNumber = (LinearLayout) popupView.findViewById(R.id.ll_co_number);
            if (poNumber != null && poNumber.length() > 0) {
                layoutPoNumber.setVisibility(View.VISIBLE);
                tvPoNumber.setText(poNumber);
            }
            if (coNumber != null && coNumber.length() > 0) {
                layoutCoNumber.setVisibility(View.VISIBLE);
                tvCoNumber.setText(coNumber);
            }

            window.setContentView(popupView);
            window.setHeight(ListPopupWindow.WRAP_CONTENT);
            window.setWidth(ListPopupWindow.WRAP_CONTENT);
            window.setOutsideTouchable(true);
            window.setFocusable(true);
            // A background drawable is set so the outside-touchable window is dismissed by a touch
            // outside it.
            window.setBackgroundDrawable(new BitmapDrawable());

            window.showAsDropDown(view, 0, -view.getHeight() * 2);

        } catch (Exception e) {
            // the popup is optional; failures are ignored
        }
    }

    /**
     * showing updated status
     */
    private void updateStatus() {
        String statusStr = tripLoad.getDispatchStatus() + "";
        // Skips an empty list or a -1 index; the label at the index is turned back into a dispatch
        // status number to pick which buttons show.
        if (list_status_name.size() > 0 && selectedStatus > -1) {
            status.setText(list_status_name.get(selectedStatus));
            updateAcceptRejectButtons(Util.getStatusNumber(list_status_name.get(selectedStatus)));
        }
    }

    /**
     * hide or show the accept/reject buttons for the given dispatch status
     */
    public void updateAcceptRejectButtons(int dispatchStatus) {
        // Only carrier and owner-operator users on "Loads" screens see the accept and reject row;
        // enableStatusAcceptedRejected then sets its labels and may hide it again.
        if(role_Id==Constants.OWNER_OPERATOR||role_Id==Constants.CARRIER){
            if(type!= null&& type.equalsIgnoreCase("Loads")) {
                if(dispatchStatus == DISPATCH_ID){
                    accept_reject_buttons.setVisibility(View.VISIBLE);
                }
                else {
                    accept_reject_buttons.setVisibility(View.VISIBLE);
                    accept.setVisibility(View.VISIBLE);
                    reject.setVisibility(View.VISIBLE);
                }
                enableStatusAcceptedRejected(tripLoad, dispatchStatus);

            } else
                accept_reject_buttons.setVisibility(View.GONE);
        } else
            accept_reject_buttons.setVisibility(View.GONE);

    }

    /**
     * layout for showing stops and loads
     */
    private void main() {
        Util.getRequestAsJson(tripLoad);
        // initTopArea must run first, because the status dialog and the Delivered selection below
        // both read the list it builds.
        initTopArea();
        // Normally the status dialog opens on each build; after returning from an upload started
        // by the Delivered prompt it is skipped once, and Delivered is selected if the BOL has
        // been received.
        if (!ifIsFromDelivery) {
            showStatusChangeDialog();
        } else {
            ifIsFromDelivery = false;
            if (tripLoad.getIsBOLReceived() == 1) {
                spinner_status.setSelection(list_status_name.indexOf("Delivered"));
                selectedStatus = list_status_name.indexOf("Delivered");
            }
        }

        // Stop cards are built for carrier and owner-operator users, loads flagged as BOL
        // available, and statuses 5 and 11; only carrier roles get the rate table and the button
        // refresh.
        if (isBOLAvilableForPreviousLoad == 1||role_Id==Constants.CARRIER || role_Id==Constants.OWNER_OPERATOR|| tripLoad.getDispatchStatus() == 5|| tripLoad.getDispatchStatus() == 11) {
            initStopDetailArea();
            if(role_Id==Constants.CARRIER|| role_Id==Constants.OWNER_OPERATOR) {
                reDetail_Layout.setVisibility(View.VISIBLE);
                // Rate rows are added once per screen instance, since the table is not cleared
                // between builds.
                if (!isRateDetailLoaded) {
                    inItRateDetail();
                }
                enableStatusAcceptedRejected(tripLoad, tripLoad.getDispatchStatus());
            }
        }

        // A blank or all-zero viewed-on time triggers an automatic sync that stamps it;
        // isDriverViewedOn keeps that sync from showing toasts.
        if (TextUtils.isEmpty(tripLoad.getDriverViewedOn()) || tripLoad.getDriverViewedOn().equals("0000-00-00 00:00:00")) {
            isDriverViewedOn = true;
            sync(updateFieldsStopItems, updatedFieldsStopDetails);
        }
        // Cancelled loads and statuses 11 and 5 lock status changes and hide the save button.
        if (tripLoad != null && (tripLoad.getDispatchStatus() == CANCEL_ID
                || tripLoad.getDispatchStatus()==11
                || tripLoad.getDispatchStatus()==5)) {
            if (laySave!=null&&laySave.getVisibility() == View.VISIBLE)
                laySave.setVisibility(View.GONE);
            spinner_status.setEnabled(false);
            status.setEnabled(false);
            isStatusLocked = true;
        }
    }

    /**
     * Header total of the rate table, bound in onCreate and set by inItRateDetail.
     */
    public TextView rate_total;

    /**
     * table layout for showing rate details
     */
    private void inItRateDetail() {
        getResources().getDimension(R.dimen.font_size_verysmall);
        getResources().getDimension(R.dimen.font_size_small);

        tripLoad.getRateDetails().size();
        // Adds one row per rate line and sums the non-null amounts, then subtracts the dispatch
        // fee; amounts 1000 and -50 with a fee of 100 give 850, shown as "$ 850".
        double rate_total_value = 0.0;
        for (RateDetail r : tripLoad.getRateDetails()) {
            {
                View tableRowView = LayoutInflater.from(this).inflate(R.layout.dl_table_row, null);
                TextView description = (TextView) tableRowView.findViewById(R.id.description);
                TextView units = (TextView) tableRowView.findViewById(R.id.units);
                TextView per = (TextView) tableRowView.findViewById(R.id.per);
                TextView amount = (TextView) tableRowView.findViewById(R.id.amount);

                description.setText(r.getDescription());
                units.setText("" + r.getUnits());
                per.setText("" + r.getPer());

                // For -12.5 the text "$-12.5" becomes "-$12.5" after the swap and is shown; for
                // 12.5 the swapped text does not start with '-', so "$12.5" is shown.
                String amount_value="$" + r.getAmount();
                /* swap the first two characters so a negative amount reads "-$" */
                char[] amount_val = amount_value.toCharArray();
                char amount_char = amount_val[0];
                amount_val[0] = amount_val[1];
                amount_val[1] = amount_char;
                amount_value = new String(amount_val);
                for(int i=0; i<amount_val.length;i++) {
                    if(amount_val[0]=='-'){
                        amount.setText(amount_value);
                    }else{
                        amount.setText("$" + r.getAmount());
                    }
                }

                tableLayout.addView(tableRowView);

                if (r.getAmount() != null)
                    rate_total_value += r.getAmount();
            }
        }
        // A null fee leaves the total unchanged.
        if (tripLoad.getDispatchFee() != null)
            rate_total_value = rate_total_value - tripLoad.getDispatchFee();
        rate_total.setText("$ " + decimalFormat.format(rate_total_value));

        // Adds two footer rows: the dispatch fee in red with a minus sign, then the total.
        for (int i = 1; i <= 2; i++) {
            {
                View tableRowView = LayoutInflater.from(this).inflate(R.layout.dl_table_total, null);
                TextView amount = (TextView) tableRowView.findViewById(R.id.total_amount);
                TextView text = (TextView) tableRowView.findViewById(R.id.title);
                if (i == 1) {
                    text.setText("Dispatch Fee");
                    if (tripLoad.getDispatchFee() != null) {
                        // A fee that formats as ".0" is shown as "0.0", so a zero fee reads
                        // "-$0.0".
                        amount.setText("-$" + (decimalFormat.format(tripLoad.getDispatchFee()).equals(".0") ? "0.0" : "" + decimalFormat.format(tripLoad.getDispatchFee())));
                        amount.setTextColor(Color.RED);
                    }
                } else {
                    text.setText("Total");
                    amount.setText("$" + (decimalFormat.format(rate_total_value).equals(".0") ? "0.0" : "" + decimalFormat.format(rate_total_value)));

                }

                tableLayout.addView(tableRowView);
            }
        }

        isRateDetailLoaded = true;
    }

    /**
     * showing the confirm status dialog
     */
    private void showStatusChangeDialog() {
        // Only drivers on "Loads" screens get the dialog; unless status is locked it sets
        // userIsInteracting, so the spinner change the dialog makes is handled by the spinner
        // listener.
        if (type.equalsIgnoreCase("Loads") && role_Id==Constants.DRIVER) {
            if (!isStatusLocked) {
                userIsInteracting = true;
            }
            //show status change dailog
            selectStatusDialog();
        }
    }

    /**
     * custom dialog for status change
     */
    private void selectStatusDialog() {
        // Locks the status while the dialog is open; Cancel and a valid OK both unlock it.
        isStatusLocked = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Change Status");
        String[] statusName = new String[list_status_name.size()];
        for (int i = 0; i < list_status_name.size(); i++) {
            statusName[i] = list_status_name.get(i);
        }
        checkedPos = selectedStatus;
        // The checked item starts at the current selection and only records taps; nothing changes
        // until OK.
        builder.setSingleChoiceItems(statusName, checkedPos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkedPos = which;
            }
        });
        // The OK click is replaced in onShow, because a listener set through the builder would
        // close the dialog even when nothing is checked.
        builder.setPositiveButton("OK", null);
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isStatusLocked = false;
            }
        });

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface di) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isStatusLocked = false;

                        if (checkedPos == -1) {
                            Toast.makeText(getApplicationContext(), "Please Select Status", Toast.LENGTH_SHORT).show();
                        } else {
                            di.dismiss();
                            // A changed choice moves the spinner, whose listener applies the
                            // Delivered rule, and writes the new status number to the load right
                            // away; nothing is synced until save.
                            if (selectedStatus != checkedPos) {
                                spinner_status.setSelection(checkedPos);
                                statusChangeCount++;
                                tripLoad.setDispatchStatus(Util.getStatusNumber(list_status_name.get(checkedPos)));
                            }
                        }

                    }
                });
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    /**
     * method for syncing to server
     * @param updateFieldsStopItems updated fields of stopItem
     * @param updatedFieldsStopDetails updated fields of stopDetail
     */
    private void sync(final Map<String, Set> updateFieldsStopItems, final Map<String, Set> updatedFieldsStopDetails) {
        // Builds one request with the load record and, unless the load is flagged status 1, all
        // its stops and items; the three preference values must be integer strings or parseInt
        // throws.
        isUpdate = true;
        SyncBody syncRequestBody = new SyncBody();
        syncRequestBody.IsFullLoad = Integer.parseInt(PreferenceUtil.fetchPrefString(NewLoadDetailsActivity.this,
                "login_details", "is_full_load"));
        syncRequestBody.SplitFullLoad = Integer.parseInt(PreferenceUtil.fetchPrefString(NewLoadDetailsActivity.this,
                "login_details", "split_full_load"));
        syncRequestBody.UserId = Integer.parseInt(PreferenceUtil.fetchPrefString(NewLoadDetailsActivity.this,
                "login_details", "id"));

        DoBody doBody = new DoBody();
        doBody.DispatchStatus = tripLoad.getDispatchStatus();
        doBody.Id = tripLoad.getId();
        doBody.Server_Id = tripLoad.getId();
        doBody.RelayId = tripLoad.getRelayId();
        // Carrier and owner-operator requests also name the acting user's id and a type string
        // from usertype.
        if(role_Id==Constants.CARRIER|| role_Id==Constants.OWNER_OPERATOR) {
            doBody.TypeID=Integer.parseInt(PreferenceUtil.fetchPrefString(NewLoadDetailsActivity.this,
                    "login_details", "driver_id"));
            doBody.Type=usertype(role_Id);
        }
        // DispatchStatus is flagged on every request, so the current status is always sent.
        doBody.UpdatedFields.add("DispatchStatus");

        // Status 1 marks a pending accept or reject; the date and reason fields are sent and a log
        // entry is added locally, labelled Accepted when an accepted date exists and Rejected
        // otherwise.
        if (tripLoad.getStatus() == 1) {
            doBody.UpdatedFields.add("AcceptedDate");
            doBody.UpdatedFields.add("RejectedDate");
            doBody.UpdatedFields.add("RejectReason");
            doBody.AcceptedDate = tripLoad.getAcceptedDate();
            doBody.RejectedDate = tripLoad.getRejectedDate();
            doBody.RejectReason = tripLoad.getRejectReason();
            AcceptRejectLog acceptRejectLog = new AcceptRejectLog();
            if(tripLoad.getAcceptedDate()!=null&&tripLoad.getAcceptedDate().length()>0){
                acceptRejectLog.setLogDateTime(tripLoad.getAcceptedDate());
                acceptRejectLog.setStatus("Accepted");
            }
            else if(tripLoad.getRejectedDate()!=null&&tripLoad.getRejectedDate().length()>0){
                acceptRejectLog.setLogDateTime(tripLoad.getRejectedDate());
                acceptRejectLog.setStatus("Rejected");
            }
            acceptRejectLog.setReason(tripLoad.getRejectReason());
            // The load's log list must be non-null for this add to succeed.
            tripLoad.getAcceptRejectLog().add(acceptRejectLog);
        } else
        {
            // A typed trailer number is sent only with ordinary saves, never with an accept or
            // reject.
            if (trailerNumber.length() > 0) {
                doBody.TrailerNumber = trailerNumber;
                doBody.IsTrailerNumberUpdated = TRUE;
            }
        }
        //fordriver viewed on time condition
        if(isDriverViewedOn) {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(c.getTime());
            doBody.DriverViewedOn = formattedDate;

            //add in updated fileds
            doBody.UpdatedFields.add("DriverViewedOn");
            //update to trip load driver_driver viewed on
            tripLoad.setDriverViewedOn(formattedDate);
        }
        syncRequestBody.DO.add(doBody);
        // Each stop and item sends its current values plus the field names recorded for its id; an
        // id missing from the maps sends no names.
        if (tripLoad.getStatus() != 1) {
            for (int i = 0; i < tripLoad.getStopDetails().size(); i++) {
                StopDetail sd = tripLoad.getStopDetails().get(i);
                DoStopBody dsb = new DoStopBody();
                dsb.Id = sd.getId();
                dsb.WOStop_Id = sd.getWOStop_Id();
                dsb.Server_Id = sd.getId();
                dsb.SealNumber = sd.getSealNumber();
                dsb.Type = type;
                dsb.ETA = sd.getETA();
                dsb.ArrivedDate = sd.getArrivedDate();
                dsb.LoadedORUnLoadedDate = sd.getLoadedORUnLoadedDate();
                Set updateDetailFields = updatedFieldsStopDetails.get(sd.getId() + "");
                if (updateDetailFields != null)
                    dsb.UpdatedFields.addAll(updateDetailFields);
                if (sd.getStopItems() != null) {
                    for (StopItem st : sd.getStopItems()) {
                        if (st != null) {
                            DoStopItemsBody dsib = new DoStopItemsBody();
                            dsib.Id = st.getId();
                            dsib.Server_Id = st.getId();
                            dsib.ItemNumber = st.getItemNumber();
                            dsib.Commodity = st.getCommodity();
                            dsib.Pallets = st.getPallets();
                            dsib.Weight = st.getWeight();
                            dsib.PieceCount = st.getPieceCount();
                            dsib.Length = st.getLength();
                            Set updateItemsFields = updateFieldsStopItems.get(st.getId() + "");
                            if (updateItemsFields != null)
                                dsib.UpdatedFields.addAll(updateItemsFields);
                            dsb.DOStopitems.add(dsib);
                        }
                    }
                }
                syncRequestBody.DOStops.add(dsb);
            }
        }

        // Offline, the edits go to the local database through saveChangesToDB instead of the
        // network.
        if (Util.isNetworkAvailable(NewLoadDetailsActivity.this)) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            // A new client with 120-second connect and read timeouts and basic logging is built
            // for every sync.
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .addInterceptor(httpLoggingInterceptor).readTimeout(120, TimeUnit.SECONDS).connectTimeout(120, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkUtil.DOMAIN)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
            E_TruckingSoft_APIS service = retrofit.create(E_TruckingSoft_APIS.class);

            Util.getRequestAsJson(syncRequestBody);
            service.syncDo("bearer " + PreferenceUtil.fetchPrefString(NewLoadDetailsActivity.this,
                    "login_details", "token"), syncRequestBody)
                    .enqueue(new Callback<SyncResponse>() {
                        @Override
                        public void onResponse(Call<SyncResponse> call, final Response<SyncResponse> response) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            // A non-null body counts as success: the pending flag is cleared and
                            // the load is written to the database without the field maps, unlike
                            // the offline path, which passes true and both maps.
                            if (response.body() != null) {
                                //Update status of trip load to 0 i.e; not modified
                                tripLoad.setStatus(0);
                                database.updateTripLoadData(tripLoad, type, tripLoad.getId(), false, null, null);
                                if (!isDriverViewedOn)
                                    Toast.makeText(NewLoadDetailsActivity.this, "Updated Successfully", Toast.LENGTH_SHORT).show();
                            } else if (!isDriverViewedOn)
                                failedSyncDetails();
                            //call method to perform role based actions
                            enableStatusAcceptedRejected(tripLoad, tripLoad.getDispatchStatus());
                            loadIdLogStatus();
                            if (response.body() != null)
                                tripLoad.setStatus(0);
                        }

                        @Override
                        public void onFailure(Call<SyncResponse> call, Throwable t) {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            if (!isDriverViewedOn)
                                failedSyncDetails();
                        }
                    });
        } else {
            saveChangesToDB(updateFieldsStopItems, updatedFieldsStopDetails);
        }

    }
    /**
     * get user type
     */
    public String usertype(int usertype) {
        // Returns "carrier" or "Ownerop" for those two roles and an empty string for any other
        // role; sync calls it only for the two.
        String type;
        switch (usertype) {
            case Constants.CARRIER:
                type="carrier";
                return type;
            case Constants.OWNER_OPERATOR:
                type="Ownerop";
                return type;
            default:
                type="";
                return type;
        }

    }

    /**
     * saving changes to database
     * @param updateFieldsStopItems update fileds of loaddetails like weightreason,pallets,piece,del length
     * @param updatedFieldsStopDetails update fileds of stoplist object like bol number,arrivedOn,eta,loadedOn
     */
    private void saveChangesToDB(Map<String, Set> updateFieldsStopItems, Map<String, Set> updatedFieldsStopDetails) {
        // Stores the load with both field maps so the changes can be sent later, then clears the
        // pending accept/reject flag and refreshes the buttons as a successful sync does.
        database.updateTripLoadData(tripLoad, type, tripLoad.getId(), true, updateFieldsStopItems, updatedFieldsStopDetails);
        tripLoad.setStatus(0);
        //call method to perform role based actions
        enableStatusAcceptedRejected(tripLoad, tripLoad.getDispatchStatus());
        loadIdLogStatus();
        Toast.makeText(NewLoadDetailsActivity.this, getResources().getString(R.string.upload_later_alert), Toast.LENGTH_SHORT).show();
    }

    private void failedGetDetails() {
        // Dismisses the progress dialog opened for the notification fetch before reporting the
        // failure.
        progressDialog.dismiss();
        Toast.makeText(this, "Failed to get details", Toast.LENGTH_SHORT).show();

    }

    private void failedSyncDetails() {
        // Dismisses the progress dialog that sync showed before reporting the failure.
        progressDialog.dismiss();
        Toast.makeText(this, "Failed to save details", Toast.LENGTH_SHORT).show();
    }

    private void uploadDocument(int work_order_id) {
        // The pending Delivered prompt is handed to the upload screen as
        // FileUpload.UPDATE_STATUS_DISPATCH and cleared here, so it applies to one upload only.
        if (BOL_DOCUMENT_UPLOAD_Alert) {
            FileUpload.UPDATE_STATUS_DISPATCH = true;
            BOL_DOCUMENT_UPLOAD_Alert = false;
        }
        // Ids are passed as strings except the dispatch status; the result comes back to
        // onActivityResult under DOCUMENT_UPLOAD.
        Intent upload = new Intent(NewLoadDetailsActivity.this, ListPdfFiles.class);
        upload.putExtra("dispatchNumber", tripLoad.getDispatchNumber());
        upload.putExtra("orderId", tripLoad.getId() + "");
        upload.putExtra("workOrderId", work_order_id + "");
        upload.putExtra("relayId", tripLoad.getRelayId() + "");
        upload.putExtra("tripLoadId", tripLoad.getId() + "");
        upload.putExtra("type", tripLoad.getType() + "");
        upload.putExtra("dispatchStatus", tripLoad.getDispatchStatus());
        startActivityForResult(upload, DOCUMENT_UPLOAD);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any touch or key on the screen enables the spinner listener for the rest of the screen's
        // life.
        userIsInteracting = true;
    }

    /**
     * Needs "load_id" and "relay_id" extras; an empty relay id becomes 0 and an empty "Role_Id"
     * leaves the body's role unset.
     */
    private void getDetails() {
        Gson gson = new Gson();
        try {
            String loadId = getIntent().getExtras().getString("load_id");
            String relId = getIntent().getExtras().getString("relay_id");

            DetailLoadBody detailLoadBody = new DetailLoadBody();
            detailLoadBody.Id = Integer.parseInt(loadId);
            detailLoadBody.RelayId = Integer.parseInt(relId.isEmpty() ? "0" : relId);
            if(!getIntent().getExtras().getString("Role_Id").isEmpty())
            detailLoadBody.Role_Id=Integer.parseInt(getIntent().getExtras().getString("Role_Id"));

            String requestString = detailLoadBody.Id + "\n" + detailLoadBody.RelayId ;
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            // Detail requests use 60-second timeouts, half of the sync timeouts.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .addInterceptor(httpLoggingInterceptor).readTimeout(60, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkUtil.DOMAIN)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();

            E_TruckingSoft_APIS service = retrofit.create(E_TruckingSoft_APIS.class);
            String authToken = "bearer " + PreferenceUtil.fetchPrefString(NewLoadDetailsActivity.this, "login_details", "token");

            String detailRequestJson = gson.toJson(detailLoadBody);
            service.getDetail(authToken, detailLoadBody)
                    .enqueue(new Callback<List<TripLoad>>() {
                        @Override
                        public void onResponse(Call<List<TripLoad>> call, Response<List<TripLoad>> response) {
                            // Only a successful, non-empty reply is used; every returned load is
                            // stored under "Loads" and the first one is shown.
                            if (response.isSuccessful() && response.body().size() > 0) {
                                database.insertTripLoadData(response.body(), "Loads");
                                tripLoad = response.body().get(0);
                                if (tripLoad.getNotes() != null && !tripLoad.getNotes().trim().isEmpty()) {
                                    lyl_notes.setVisibility(View.VISIBLE);
                                    notes_header_txt.setText(tripLoad.getNotes());
                                } else
                                    lyl_notes.setVisibility(View.GONE);
                                String responseString = "" + new Gson().toJson(response.body().get(0));
                                // main runs only now because tripLoad was null until this reply;
                                // the progress dialog is dismissed after the views are built.
                                main();
                                progressDialog.dismiss();

                            } else {
                                failedGetDetails();
                            }
                        }

                        @Override
                        public void onFailure(Call<List<TripLoad>> call, Throwable t) {
                            // Network and parse failures end the same way as an empty reply.
                            failedGetDetails();
                        }
                    });
        } catch (Exception exception) {
            // Any exception while building the request, such as a non-numeric id, is caught and
            // reported as a failed fetch.
            exception.printStackTrace();
            failedGetDetails();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful upload closes this screen through onBackPressed, so the caller gets the
        // updated load.
        if (requestCode == DOCUMENT_UPLOAD) {
            if (resultCode == RESULT_OK) {
                onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The caller receives the load and its list positions only after a sync; a notification
        // launch instead opens MainActivity with "from" set to "splash" before finishing.
        if (isUpdate && !notification) {
            Intent data = new Intent();
            data.putExtra("tripLoad", tripLoad);
            data.putExtra("itemPosition", getIntent().getExtras().getInt("itemPosition"));
            data.putExtra("fromFragmentPosition", getIntent().getExtras().getInt("fromFragmentPosition"));
            setResult(RESULT_OK, data);
        } else if (notification) {
            Intent intentMain = new Intent(this, MainActivity.class);
            intentMain.putExtra("from", "splash");
            startActivity(intentMain);

        }
        super.onBackPressed();
    }

    /**
     * initialising actionbar
     */
    private void initActionBar() {
        // Replaces the title with a custom view whose toolbar insets are zeroed; the theme must
        // provide an action bar, or getSupportActionBar returns null.
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflator = LayoutInflater.from(this);
        View mCustomView = inflator.inflate(R.layout.actionbar_detail,
                null);
        mActionBar.setCustomView(mCustomView);
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setPadding(0, 0, 0, 0);
        parent.setContentInsetsAbsolute(0, 0);

        parent.setContentInsetStartWithNavigation(0);

        text_title = (TextView) mCustomView.findViewById(R.id.text_title);
        text_id = (TextView) mCustomView.findViewById(R.id.text_id);
        text_title.setText("");

        mCustomView.findViewById(R.id.lay_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

        layUpload = (RelativeLayout) mCustomView.findViewById(R.id.lay_upload);
        laySave = (RelativeLayout) mCustomView.findViewById(R.id.lay_save);

        // Carrier and owner-operator users must accept before uploading; with "ltl_load" set to
        // "1" a delivery facility is chosen first.
        layUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if((role_Id==Constants.OWNER_OPERATOR || role_Id==Constants.CARRIER) && tripLoad.getIsAccepted()!=TRUE) {
                    Toast.makeText(NewLoadDetailsActivity.this, "Please Accept to Upload BOL!", Toast.LENGTH_SHORT).show();
                    return;
                }
                //Check For LTL or Full Load
                if(PreferenceUtil.fetchPrefString(NewLoadDetailsActivity.this,"login_details","ltl_load").equals("1")) {
                    showFaclitiesDialog();
                }else {
                    uploadDocument(tripLoad.getWOId());
                }
            }
        });

        // Upload and save appear for carrier roles and BOL-available loads; button states are set
        // here only on the intent path, where tripLoad already exists.
        if (isBOLAvilableForPreviousLoad==1 || role_Id == Constants.CARRIER || role_Id==Constants.OWNER_OPERATOR) {
            layUpload.setVisibility(View.VISIBLE);
            laySave.setVisibility(View.VISIBLE);
            if(!notification)
                enableStatusAcceptedRejected(tripLoad, tripLoad.getDispatchStatus());

            laySave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Carrier and owner-operator users cannot save until they accept.
                    if((role_Id==Constants.OWNER_OPERATOR || role_Id==Constants.CARRIER)
                            && tripLoad.getIsAccepted()!=TRUE){
                        Toast.makeText(NewLoadDetailsActivity.this, "Please Accept!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Saving writes the spinner's current label back as the dispatch status
                    // number, so selectedStatus must be a valid index here.
                    tripLoad.setDispatchStatus(Util.getStatusNumber(list_status_name.get(selectedStatus)));

                    Util.hideSoftKeyboard(NewLoadDetailsActivity.this);

                    // Cleared so the toasts after this user save are shown.
                    isDriverViewedOn = false;

                    sync(updateFieldsStopItems, updatedFieldsStopDetails);

                }
            });
        }

        // if BOL not updated
        if(isBOLAvilableForPreviousLoad==0&&!(role_Id==Constants.CARRIER || role_Id==Constants.OWNER_OPERATOR)) {
            laySave.setVisibility(View.GONE);
            isStatusLocked = true;
            spinner_status.setEnabled(false);
            status.setEnabled(false);
        }

    }

    /**
     * show facilities of this trip
     */
    private void showFaclitiesDialog() {
        // Lists only delivery stops; names and work order ids are kept in parallel lists so the
        // tapped index finds the matching id.
        final ArrayList<String> facilityName = new ArrayList<>();
        final ArrayList<Integer> workOrderIds = new ArrayList<>();
        final ArrayList<Integer> workOrderStopIds = new ArrayList<>();

        for (StopDetail stopDetail : tripLoad.getStopDetails()) {
            if(stopDetail.getStopType()!=null&&stopDetail.getStopType().equalsIgnoreCase("Delivery")){
                facilityName.add(stopDetail.getFacilityName());
                workOrderIds.add(stopDetail.getWorkOrderId());
            }
        }

        final String[] facilities = new String[facilityName.size()];

        for (int i = 0; i < facilityName.size(); i++)
            facilities[i] = facilityName.get(i);

        AlertDialog.Builder facilityDialogBuilder = new AlertDialog.Builder(this);
        facilityDialogBuilder.setTitle("Choose Facility");
        facilityDialogBuilder.setItems(facilities, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A work order id of 0 cannot take an upload, so the tap only shows a message.
                if(workOrderIds.get(which)==0){
                    Toast.makeText(NewLoadDetailsActivity.this, "Can't Upload Document For This Facility", Toast.LENGTH_LONG).show();
                }
                else {
                    uploadDocument(workOrderIds.get(which));
                }
            }
        });
        AlertDialog facilityDialog = facilityDialogBuilder.create();
        facilityDialog.show();
    }

    /**
     * create acceptreject log popup
     */
    private void createAcceptRejectLogPopup(){
        // From a notification the log comes from the in-memory load; otherwise it is read from the
        // database by id, relay id and type.
        acceptRejectLogDialog = new Dialog(NewLoadDetailsActivity.this, R.style.DialogTheme);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_accept_reject_log,null);
        ListView listView = (ListView) view.findViewById(R.id.log_list);
        CustomAcceptRejectLogArrayAdapter customAcceptRejectLogArrayAdapter = null;
        if(from.equals("notification"))
            customAcceptRejectLogArrayAdapter = new CustomAcceptRejectLogArrayAdapter(NewLoadDetailsActivity.this,
                    tripLoad.getAcceptRejectLog());
        else
            customAcceptRejectLogArrayAdapter = new CustomAcceptRejectLogArrayAdapter(NewLoadDetailsActivity.this,
                    database.getAcceptedRejectedLog(tripLoad.getId(),tripLoad.getRelayId(),type));

        listView.setAdapter(customAcceptRejectLogArrayAdapter);
        acceptRejectLogDialog.setContentView(view);
        acceptRejectLogDialog.setCancelable(true);
        acceptRejectLogDialog.show();
    }
    /**
     * A non-blank reason is required; then the rejection is stamped, any acceptance cleared,
     * status 1 set so sync sends only the accept/reject fields, and the dialog closed.
     */
    private void rejectDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(NewLoadDetailsActivity.this).create();
        View view = getLayoutInflater().inflate(R.layout.custom_dialog_reject, null);
        final EditText comment = (EditText) view.findViewById(R.id.edt_comment);
        Button okBtn = (Button) view.findViewById(R.id.buttonSubmit);
        Button cancelBtn = (Button) view.findViewById(R.id.buttonCancel);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = comment.getText().toString();
                if(reason.trim().isEmpty()){
                    Util.showToast(NewLoadDetailsActivity.this,"Please Enter Reason");
                    return;
                }
                String currentDate = Util.getCurrentDate("yyyy-MM-dd HH:mm:ss");
                tripLoad.setStatus(1);
                tripLoad.setRejectedDate(currentDate);
                tripLoad.setIsRejected(TRUE);
                tripLoad.setAcceptedDate("");
                tripLoad.setIsAccepted(FALSE);
                tripLoad.setRejectReason(reason);

                sync(updateFieldsStopItems,updatedFieldsStopDetails);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(view);
        dialog.show();
    }
}
