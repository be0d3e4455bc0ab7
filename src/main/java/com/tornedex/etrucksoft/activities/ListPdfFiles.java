/*
 * Shows the documents stored for one work order and lets the driver start scanning a new one.
 * onCreate reads the dispatch and order ids from the launching intent and builds the document-type
 * dialog. It then asks the server for the work order's documents. The server callback replaces the
 * local Document_Table rows for that work order and calls onResume, which reads them back from the
 * database into a RecyclerView adapter. Adding documents is suppressed when dispatchStatus is 6 or
 * 11, and onDestroy deletes, through Util.deletefile, every file the database lists for the work
 * order.
 */
package com.tornedex.etrucksoft.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.adapters.FileLoadAdapter;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.DelDocumentResponse;
import com.tornedex.etrucksoft.models.FileList;
import com.tornedex.etrucksoft.models.GetDocument;
import com.tornedex.etrucksoft.receivers.ActivityRecognitionReceiver;
import com.tornedex.etrucksoft.utils.NetworkUtil;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListPdfFiles extends AppCompatActivity {

    public FloatingActionButton fabAddDocument;

    public RecyclerView recyclerView;
    public FileLoadAdapter fileAdapter;
    /**
     * These intent ids are passed on unchanged to FileLoadAdapter and to the ScanDocument intent
     * built in loadDialog.
     */
    public String orderId;
    public String workOrderId;
    public String relayId;
    /**
     * Filled from the database in onResume and set to null in onPause, so it only holds rows
     * between resume and pause.
     */
    public ArrayList<FileList> fileList;

    public ActivityRecognitionReceiver receiver;
    public IntentFilter intentFilter;

    /**
     * Folder under external storage named after workOrderId; the server callback creates it when
     * it is missing.
     */
    public String documentDirectory;
    public ETruckingSoftDb database;
    /**
     * Non-null only while a request is pending; createProgressDialog and closeProgressDialog use
     * this null check so dialogs never stack.
     */
    public ProgressDialog progressDialog;

    /**
     * Document-type picker built once in loadDialog; showDocTypeDialog dereferences it, so it must
     * exist before the first request or FAB tap.
     */
    public AlertDialog dialog;
    public String dispatchNumber;
    public AlertDialog.Builder dialogBuilder;

    public String tripLoadId;
    public String type;
    /**
     * Defaults to 0 when the extra is absent; the values 6 and 11 hide the add button and stop the
     * automatic type prompt.
     */
    public int dispatchStatus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_pdf_files);

        database = ETruckingSoftDb.getDbInstance(this);

        dispatchNumber = getIntent().getStringExtra("dispatchNumber");
        orderId = getIntent().getStringExtra("orderId");
        workOrderId = getIntent().getStringExtra("workOrderId");
        relayId = getIntent().getStringExtra("relayId");
        tripLoadId = getIntent().getStringExtra("tripLoadId");
        type = getIntent().getStringExtra("type");
        dispatchStatus = getIntent().getIntExtra("dispatchStatus", 0);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The title is HTML so both parts render in white, giving "<dispatchNumber> - DOCUMENTS".
        actionBar.setTitle(Html.fromHtml("<font color=#FFFFFF>" + dispatchNumber + "</font>" + " <font color=#FFFFFF>" + " - DOCUMENTS" + "</font>" + " "));

        // Tints the back arrow white with SRC_ATOP so it matches the white title.
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(drawable);

        fileList = new ArrayList<>();
        recyclerView = findViewById(R.id.pdf_list);

        // For example, workOrderId 42 gives "<external storage>/Tornedex/42".
        documentDirectory = Environment.getExternalStorageDirectory().toString() + "/Tornedex/" + workOrderId;

        fabAddDocument = findViewById(R.id.fab);
        // Called before the FAB listener and the server request, both of which may call
        // showDocTypeDialog.
        loadDialog();

        // Camera permission is only checked here, never requested; without it the user gets a
        // toast and no type dialog.
        fabAddDocument.setOnClickListener(v -> {

            if (ContextCompat.checkSelfPermission(ListPdfFiles.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                showDocTypeDialog();
            } else {

                Toast.makeText(ListPdfFiles.this, "Please enable Camera permission", Toast.LENGTH_LONG).show();
            }
        });

        // Sets the initial FAB visibility from dispatchStatus before any scrolling happens.
        hideDocumentAddButton();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // When scrolling stops, the FAB comes back, subject to the same status check.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    hideDocumentAddButton();
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Any downward movement hides the FAB, upward movement hides it only while it is
                // shown, and dy of 0 leaves it alone.
                if (dy > 0 ||
                        dy < 0 && fabAddDocument.isShown())
                    if (fabAddDocument.getVisibility() == View.VISIBLE) {
                        fabAddDocument.hide();
                    }
            }
        });

        getDocumentServer();
    }

    /**
     * Asks for the documents of this work order as a "workorder" container, using the user id and
     * bearer token saved under login_details at login; the result goes to callback.
     */
    private void getDocumentServer() {

        GetDocument getDocument = new GetDocument();
        getDocument.ContainerId = workOrderId;
        getDocument.ContainerName = "workorder";
        getDocument.UserId = PreferenceUtil.fetchPrefString(getApplicationContext(), "login_details", "id");

        // The progress dialog is shown before the call is queued so it covers the whole request;
        // both callback paths close it.
        createProgressDialog();

        Retrofit2Client.getInstance().getExploreService().getDocument("bearer " + PreferenceUtil.fetchPrefString(this, "login_details", "token"), getDocument)
                .enqueue(callback);

    }

    /**
     * Handles the document list: on success it syncs the database and refreshes the list, and on
     * failure it only reports the error.
     */
    public Callback<List<DelDocumentResponse>> callback = new Callback<List<DelDocumentResponse>>() {
        @Override
        public void onResponse(Call<List<DelDocumentResponse>> call, Response<List<DelDocumentResponse>> response) {

            closeProgressDialog();

            if (response.isSuccessful()) {
                File folder = new File(documentDirectory);

                if (!folder.exists()) {
                    folder.mkdirs();
                }

                // Old rows for this work order are deleted first, so the table mirrors the server
                // list without duplicates from earlier syncs.
                database.deleteSyncedDocData("Document_Table", workOrderId);

                // An empty server list prompts the user to add a document right away, unless the
                // status is 6 or 11.
                if (response.body().size() > 0) {

                    for (DelDocumentResponse documentResponse : response.body()) {
                        database.insertDocData(documentResponse);
                    }

                } else if (dispatchStatus != 6 && dispatchStatus != 11) {
                    showDocTypeDialog();
                }

                // Calling onResume directly reloads fileList from the rows just written and
                // rebuilds the adapter.
                onResume();
            }

        }

        @Override
        public void onFailure(Call<List<DelDocumentResponse>> call, Throwable t) {

            closeProgressDialog();

            // On failure, rows already in the database stay as they are; only the error message is
            // toasted.
            if (t != null)
                Toast.makeText(ListPdfFiles.this, "" + t.getMessage(), Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Resetting the field to null lets createProgressDialog show a fresh dialog on the next
     * request.
     */
    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void createProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Getting Details...please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // When NewLoadDetailsActivity's static BOL_DOCUMENT_UPLOAD_REFRESH flag is set, the
        // activity returns RESULT_OK to its caller instead of a plain back.
        if (NewLoadDetailsActivity.BOL_DOCUMENT_UPLOAD_REFRESH) {
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        // Unregistering throws if the receiver is not registered; that exception is ignored.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }

        fileList = null;
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        // Each file name stored for this work order is passed to Util.deletefile; a failure is
        // printed and the loop goes on to the next name.
        for (String docName : database.getListDocFileName(workOrderId)) {
            try {
                Util.deletefile(workOrderId, docName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The same receiver is reused on every resume. Unregistering before registering keeps a
        // single registration for "activity_intent", and the catch handles the first resume, when
        // nothing is registered yet.
        if (receiver == null)
            receiver = new ActivityRecognitionReceiver();
        intentFilter = new IntentFilter("activity_intent");
        try {
            unregisterReceiver(receiver);
            registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            registerReceiver(receiver, intentFilter);
        }

        fileList = null;
        // Reloaded on every resume, so documents added in ScanDocument appear on return.
        fileList = database.getDocDetailsDb(workOrderId);

        if (fileList != null) {
            // A new adapter is built each time, carrying the order ids and status it needs for its
            // own actions.
            fileAdapter = new FileLoadAdapter(this, fileList, orderId, workOrderId, relayId, type, dispatchStatus);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(fileAdapter);
        }

        // With no network and no cached documents, the server cannot fill the list, so the user is
        // prompted to add one unless the status is 6 or 11.
        if (!Util.isNetworkAvailable(this) && fileList.size() == 0) {
            if (dispatchStatus != 6 && dispatchStatus != 11) {
                showDocTypeDialog();
            }
        }
        super.onResume();
    }

    /**
     * The isShowing check keeps the dialog from being shown twice when both the callback and
     * onResume request it.
     */
    private void showDocTypeDialog() {
        if (!dialog.isShowing())
            dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void hideDocumentAddButton() {
        // The FAB is VISIBLE for every status except 6 and 11, where it is GONE.
        fabAddDocument.setVisibility(dispatchStatus != 6 && dispatchStatus != 11 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds the type picker from a spinner of NetworkUtil.DOCUMENT_TYPE, a page-count field and a
     * free-text name field that is shown only for "other". Select opens ScanDocument with the
     * chosen type and page count.
     */
    public void loadDialog() {
        dialogBuilder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.custom_dialog_doc_type, null);
        Spinner spinDocType = view.findViewById(R.id.sp_doc_type);
        EditText edtPageCount = view.findViewById(R.id.edt_other);
        EditText edtType = view.findViewById(R.id.edt_type);
        Button btnSelect = view.findViewById(R.id.btn_select);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, NetworkUtil.DOCUMENT_TYPE);
        adapter.setDropDownViewResource(R.layout.textview_drop_spinner_item);
        spinDocType.setAdapter(adapter);

        dialogBuilder.setView(view);
        dialog = dialogBuilder.create();

        spinDocType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the type clears any page count already typed.
                edtPageCount.setText("");
                if (parent.getItemAtPosition(position).toString().equalsIgnoreCase("other")) {
                    edtType.setEnabled(true);
                    edtType.requestFocus();
                    edtType.setVisibility(View.VISIBLE);
                } else {
                    edtType.setEnabled(false);
                    edtType.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSelect.setOnClickListener(v -> {

            // Choosing "other" requires a non-blank typed name; otherwise the dialog stays open
            // and focus moves to the name field.
            if (spinDocType.getSelectedItem().toString().equalsIgnoreCase("other") && edtType.getText().toString().trim().length() == 0) {
                Toast.makeText(this, "Please enter document name", Toast.LENGTH_SHORT).show();
                edtType.requestFocus();
            } else {
                dialog.dismiss();

                Intent intent = new Intent(ListPdfFiles.this, ScanDocument.class);
                intent.putExtra("from", "load");
                intent.putExtra("dispatchNumber", dispatchNumber);
                intent.putExtra("orderId", orderId);
                intent.putExtra("workOrderId", workOrderId);
                intent.putExtra("relayId", relayId);
                intent.putExtra("tripLoadId", tripLoadId);
                // At spinner position 2 the typed name is sent as DOC_TYPE; at any other position
                // the spinner label is sent.
                String docType = spinDocType.getSelectedItemPosition() == 2 ? edtType.getText().toString() : spinDocType.getSelectedItem().toString();
                intent.putExtra("DOC_TYPE", docType);

                // DOC_NO defaults to "1" when the page field is empty; a typed value is trimmed
                // and the field is cleared for the next use.
                if (edtPageCount.getText().toString().length() != 0) {
                    intent.putExtra("DOC_NO", edtPageCount.getText().toString().trim());
                    edtPageCount.getText().clear();
                } else intent.putExtra("DOC_NO", "1");

                startActivity(intent);
            }
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());

    }
}
