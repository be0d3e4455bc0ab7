/*
 * A RecyclerView adapter that lists a trip's documents, one row per FileList entry, and lets the
 * user open, upload or delete each one. Tapping a name opens the local copy. If there is no local
 * copy, it first downloads one through FileUpload, then picks an image or PDF viewer by the file's
 * extension. A delete of a document with no server id removes the database record and file at
 * once. A synced document is deleted on the server first, and a BOL deletion there also updates
 * the trip row and sends a sync request with the trip, its stops and their items. The fields
 * mfile, position, localFile and progressDialog are shared by every row, so each asynchronous
 * callback reads the values stored by the most recent click.
 */
package com.tornedex.etrucksoft.adapters;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.FileUpload;
import com.tornedex.etrucksoft.activities.ImageViewActivity;
import com.tornedex.etrucksoft.activities.PdfViewActivity;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.DelDocument;
import com.tornedex.etrucksoft.models.DelDocumentResponse;
import com.tornedex.etrucksoft.models.DoBody;
import com.tornedex.etrucksoft.models.DoStopBody;
import com.tornedex.etrucksoft.models.DoStopItemsBody;
import com.tornedex.etrucksoft.models.FileList;
import com.tornedex.etrucksoft.models.StopDetail;
import com.tornedex.etrucksoft.models.StopItem;
import com.tornedex.etrucksoft.models.SyncBody;
import com.tornedex.etrucksoft.models.SyncResponse;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.Util;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows come from the fileList reference passed to the constructor, and deletions remove entries
 * from that same list in place.
 */
public class FileLoadAdapter extends RecyclerView.Adapter<FileLoadAdapter.MyViewHolder> {
    public static  final String TAG= FileLoadAdapter.class.getSimpleName();
    public Context mContext;
    public ArrayList<FileList> fileList;
    /**
     * The entry most recently bound or clicked. Binding, both click paths and the delete dialog
     * all overwrite it, and the delete callback reads it for the 404 and failure cases.
     */
    public FileList mfile;
    /**
     * Used to build the fallback local path, and passed to Util.deletefile and db.BOLCount.
     */
    public String folderName;
    /**
     * Index of the row chosen for deletion. onDeleteClick sets it before the server request is
     * queued, and the shared callback reads it when the answer arrives.
     */
    public int position;
    /**
     * Set by the name click and read by the download callback once the file arrives.
     */
    public File localFile;
    /**
     * Key of the TripLoad_Table row that is updated and synced after a BOL is deleted on the
     * server.
     */
    public String tripId, relayId;
    /**
     * At most one dialog exists at a time; null means none is showing.
     */
    public ProgressDialog progressDialog;
    /**
     * Statuses 6 and 11 hide the delete controls in onBindViewHolder.
     */
    public int dispatchStatus;
    public String loadType;
    public ETruckingSoftDb db;


    /**
     * Holds one row's views: the name text, plus a frame and a button for upload and another pair
     * for delete, each pair wired to the same action.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView docType;
        public FrameLayout fl_upload, fl_delete;
        public Button btn_upload, btn_delete;

        public MyViewHolder(View view) {
            super(view);
            docType = (TextView) view.findViewById(R.id.txt_doc_type);
            fl_upload = (FrameLayout) view.findViewById(R.id.fl_upload);
            fl_delete = (FrameLayout) view.findViewById(R.id.fl_delete);
            btn_upload = (Button) view.findViewById(R.id.btn_upload);
            btn_delete = (Button) view.findViewById(R.id.btn_delete);
        }
    }


    /**
     * The database handle is fetched once here and reused by every delete path.
     */
    public FileLoadAdapter(Context mContext, ArrayList<FileList> fileList, String tripId, String folderName,
                           String relayId, String loadType, int dispatchStatus) {
        this.mContext = mContext;
        this.fileList = fileList;
        this.folderName = folderName;
        this.tripId = tripId;
        this.relayId = relayId;
        this.loadType=loadType;
        this.dispatchStatus = dispatchStatus;
        db = ETruckingSoftDb.getDbInstance(mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_load_listpdf, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // Set here so the IsSyncedDoc check below reads this row's entry.
        mfile = fileList.get(position);
        holder.docType.setText(mfile.getFileDisplayName());

        holder.docType.setOnClickListener(view -> {

            // Read again at click time, because later binds may have overwritten mfile since this
            // row was bound.
            mfile = fileList.get(position);
            // A non-blank stored path is used as is. Otherwise the path is built from folderName
            // and the file name, e.g. folderName "123" and "a.pdf" give <external
            // storage>/Tornedex/123/a.pdf.
            localFile = new File(mfile.getFilePath() != null && mfile.getFilePath().trim().length() != 0 ? mfile.getFilePath() : Environment.getExternalStorageDirectory().toString()
                    + "/Tornedex/" + folderName + "/" + mfile.getFileName());

            // A missing file is downloaded from its server path to localFile. The empty string
            // takes the place of the record id that the upload path passes.
            if (!localFile.exists()) {
                createProgressDialog("downloading...Please wait");

                new FileUpload(mContext, localFile.getAbsolutePath(), mfile.getServerFilePath(),
                        FileUpload.DOCUMENT, "", FileUpload.DOWNLOAD_DOCUMENT, new FileUpload.MyListener() {
                    @Override
                    public void callback(boolean result) {
                        // The dialog is closed before either outcome is reported, so the screen is
                        // free whether the download worked or not.
                        closeProgressDialog();
                        if (result) {

                            Toast.makeText(mContext, "File Downloaded Successfully", Toast.LENGTH_LONG).show();
                            // Below API 21, the file is handed to any external viewer as a PDF
                            // through a file Uri, whatever its extension. From API 21 on, the
                            // in-app viewers are used.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                Uri localPdf = Uri.fromFile(localFile);
                                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                pdfIntent.setDataAndType(localPdf, "application/pdf");
                                mContext.startActivity(pdfIntent);
                            } else {
                                // Any path not ending in .pdf, checked case-insensitively, goes to
                                // the image viewer. For example, scan.JPG opens ImageViewActivity
                                // and bol.PDF opens PdfViewActivity.
                                if (!(localFile.getAbsolutePath().trim().toLowerCase().endsWith(".pdf"))) {

                                    // The extras "path" and "type" carry the absolute path and the
                                    // display name to the viewer.
                                    Intent i = new Intent(mContext, ImageViewActivity.class);
                                    i.putExtra("path", localFile.getAbsolutePath());
                                    i.putExtra("type", mfile.getFileDisplayName());
                                    mContext.startActivity(i);
                                } else {
                                    Intent i = new Intent(mContext, PdfViewActivity.class);
                                    i.putExtra("path", localFile.getAbsolutePath());
                                    i.putExtra("type", mfile.getFileDisplayName());
                                    mContext.startActivity(i);
                                }
                            }


                        } else {
                            Toast.makeText(mContext, "Failed to Download", Toast.LENGTH_LONG).show();

                        }

                    }
                });
            } else {
                // The file is already on disk, so the same routing runs without any network
                // request.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    Uri localPdf = Uri.fromFile(localFile);
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pdfIntent.setDataAndType(localPdf, "application/pdf");
                    mContext.startActivity(pdfIntent);
                } else {
                    if (!(localFile.getAbsolutePath().trim().toLowerCase().endsWith(".pdf"))) {
                        Intent i = new Intent(mContext, ImageViewActivity.class);
                        i.putExtra("path", localFile.getAbsolutePath());
                        i.putExtra("type", mfile.getFileDisplayName());
                        mContext.startActivity(i);
                    } else {
                        Intent i = new Intent(mContext, PdfViewActivity.class);
                        i.putExtra("path", localFile.getAbsolutePath());
                        i.putExtra("type", mfile.getFileDisplayName());
                        mContext.startActivity(i);
                    }
                }
            }


        });


        // An IsSyncedDoc of "false" or "0" disables both upload controls and gives them the
        // uploaded look. Any other value enables them with the layout's look.
        if (mfile.getIsSyncedDoc().equals("false") || mfile.getIsSyncedDoc().equals("0")) {
            holder.fl_upload.setEnabled(false);
            holder.btn_upload.setEnabled(false);
            holder.fl_upload.setBackgroundResource(R.drawable.round_button_uploaded);
        } else {
            holder.fl_upload.setEnabled(true);
            holder.btn_upload.setEnabled(true);
            holder.fl_upload.setBackgroundResource(R.color.app_button_color);
        }


        // The frame and the button both upload. This row's views are passed in so the upload
        // callback can restyle them.
        holder.fl_upload.setOnClickListener(view -> {
            onUploadClick(position, holder.fl_upload, holder.btn_upload);
        });

        holder.btn_upload.setOnClickListener(view -> {
            onUploadClick(position, holder.fl_upload, holder.btn_upload);
        });


        holder.fl_delete.setOnClickListener(view -> {onDeleteClick(position);});

        holder.btn_delete.setOnClickListener(view -> {onDeleteClick(position);});

        // Only the delete controls depend on dispatch status; upload is unaffected.
        if (dispatchStatus == 6 || dispatchStatus == 11) {
            holder.fl_delete.setVisibility(View.GONE);
            holder.btn_delete.setVisibility(View.GONE);
        }


    }

    /**
     * Needs a connection. It uploads the file at the stored path to the server path, tagged with
     * the record's _id. On success it gives the row the same disabled, uploaded look that
     * onBindViewHolder gives when IsSyncedDoc is "false" or "0".
     */
    private void onUploadClick(int position, FrameLayout fl_upload, Button btn_upload) {
        try {
            this.mfile = fileList.get(position);
            File file = new File(mfile.getFilePath());
            {
                // When offline, only the connectivity toast is shown and no dialog is opened.
                if (Util.isNetworkAvailable(mContext)) {
                    createProgressDialog("uploading...Please wait");
                    new FileUpload(mContext, mfile.getFilePath(), mfile.getServerFilePath(), FileUpload.DOCUMENT, mfile.get_id(),
                            FileUpload.UPLOAD_DOCUMENT, new FileUpload.MyListener() {
                        @Override
                        public void callback(boolean result) {
                            closeProgressDialog();
                            if (result) {
                                Toast.makeText(mContext, "File Uploaded Successfully", Toast.LENGTH_LONG).show();
                                // These are the views captured when the click happened, not views
                                // looked up again by position.
                                fl_upload.setEnabled(false);
                                btn_upload.setEnabled(false);
                                fl_upload.setBackgroundResource(R.drawable.round_button_uploaded);
                            } else {
                                Toast.makeText(mContext, "Failed to Upload", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(mContext, R.string.internet_connectivity_error, Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            // Any exception lands here, for example the File constructor throwing on a null stored
            // path. Prefixing "" turns a null message into the text "null".
            Toast.makeText(mContext, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Refuses to delete the only BOL. When at most one row has the display name "bol" (any case)
     * and this row is one of them, an alert is shown instead. With two BOL rows, either can be
     * deleted; with one, it cannot. Otherwise the row is recorded and a confirmation dialog is
     * shown.
     */
    private void onDeleteClick(int position) {
        if (!hasMoreThanOneBol() && fileList.get(position).getFileDisplayName().equalsIgnoreCase("bol")){
            Toast.makeText(mContext,mContext.getResources().getString(R.string.bol_delete_document_alert),Toast.LENGTH_SHORT).show();
        }else {
            // Stored in the field because the shared callback receives no row index of its own.
            this.position = position;

            mfile = fileList.get(this.position);

            Util.alertDialogShow(mContext, "Sure! Want to Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String message;
                    // A null or empty server id means the document exists only locally, so no
                    // request is needed.
                    if (mfile.getIsSyncedServerId() == null || (mfile.getIsSyncedServerId()).length() <= 0) {

                        // Deletes by the local _id with the argument 1. The server callback
                        // instead passes 2 with the id the server returns.
                        if (db.deleteDocDetailsDb(mfile.get_id(), 1) > 0) {
                            Util.deletefile(folderName, fileList.get(FileLoadAdapter.this.position).getFileName());
                            fileList.remove(FileLoadAdapter.this.position);
                            notifyItemRemoved(FileLoadAdapter.this.position);
                            // Rebinding the rows after the removed index refreshes the position
                            // each click lambda holds, so a click on a shifted row acts on its new
                            // index.
                            notifyItemRangeChanged(FileLoadAdapter.this.position, fileList.size());
                        }
                        message = " Removed ";

                    } else {
                        if (Util.isNetworkAvailable(mContext)) {
                            DelDocument delDocument = new DelDocument();
                            // The server deletes by server id. The progress dialog stays open
                            // until the callback closes it.
                            delDocument.id = mfile.getIsSyncedServerId();
                            createProgressDialog("removing...Please wait");
                            Log.e(TAG, " req -->>");
                            Retrofit2Client.getInstance().getExploreService().deleteDocument("bearer " + PreferenceUtil.fetchPrefString(mContext, "login_details", "token"),
                                    delDocument).enqueue(callback);
                            // Returning here skips the toast below, since the callback reports the
                            // outcome.
                            return;
                        } else {
                            message = mContext.getResources().getString(R.string.internet_connectivity_error);
                        }
                    }
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The negative choice only closes the dialog; nothing is deleted.
                    dialog.dismiss();
                }
            });
        }

    }

    /**
     * Handles the server's delete reply. On success it deletes the record by the returned id and
     * removes the file and row. A returned FileName of "BOL" then leads to a trip update and a
     * sync. A 404 removes the record by the local _id, the same way a local-only delete does. Any
     * other status only closes the dialog.
     */
    public Callback<DelDocumentResponse> callback = new Callback<DelDocumentResponse>() {
        @Override
        public void onResponse(Call<DelDocumentResponse> call, retrofit2.Response<DelDocumentResponse> response) {
            if (response.isSuccessful()) {
                Log.e(TAG, " resp -->>");
                Log.e(TAG, " deletetResponse");
                Log.e(TAG, "onResponse " + response.body().id);

                // Uses the id from the response body rather than mfile, with the argument 2.
                if (db.deleteDocDetailsDb(response.body().id, 2) > 0) {

                    // The position here is the index stored by onDeleteClick before the request
                    // was queued.
                    Util.deletefile(folderName, fileList.get(position).getFileName());
                    fileList.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, fileList.size());
                    Toast.makeText(mContext, " Removed ", Toast.LENGTH_SHORT).show();

                    String deletedFileName = response.body().FileName;
                    // The name is compared without regard to case, so "bol" and "Bol" also take
                    // this branch.
                    if (deletedFileName.equalsIgnoreCase("BOL")) {

                        ContentValues contentValues = new ContentValues();
                        // When db.BOLCount(folderName) is false, IsBOLReceived is reset to 0 and
                        // BOLReceivedDate to an empty string. ShouldBeSaveChanged becomes "true"
                        // in either case.
                        if (!db.BOLCount(folderName)) {
                            contentValues.put("IsBOLReceived", 0);
                            contentValues.put("BOLReceivedDate", "");
                        }
                        contentValues.put("ShouldBeSaveChanged", "true");

                        String whereClause = "Id =? AND RelayId =? ";
                        String[] whereArgs = new String[]{tripId, relayId};
                        db.updateTableDetails("TripLoad_Table", contentValues, whereClause, whereArgs);

                        contentValues.clear();

                        // The trip is read after the update, so the sync body carries the values
                        // just written.
                        TripLoad tripLoad = db.getTripLoadforIsBOLReceived(tripId, relayId, loadType);

                        SyncBody syncBody = new SyncBody();

                        // Integer.parseInt throws NumberFormatException on a null or non-numeric
                        // preference value.
                        syncBody.IsFullLoad = Integer.parseInt(PreferenceUtil.fetchPrefString(mContext, "login_details", "is_full_load"));
                        syncBody.SplitFullLoad = Integer.parseInt(PreferenceUtil.fetchPrefString(mContext, "login_details", "split_full_load"));
                        syncBody.UserId = Integer.parseInt(PreferenceUtil.fetchPrefString(mContext, "login_details", "id"));

                        DoBody doBody = new DoBody();

                        doBody.DispatchStatus = tripLoad.getDispatchStatus();
                        doBody.Id = tripLoad.getId();
                        // Server_Id is filled with the same value as Id, and the stops and items
                        // below do the same.
                        doBody.Server_Id = tripLoad.getId();
                        doBody.RelayId = tripLoad.getRelayId();
                        doBody.Type = tripLoad.getType();
                        doBody.DriverViewedOn = tripLoad.getDriverViewedOn();
                        doBody.IsBOLReceived = tripLoad.getIsBOLReceived();
                        // IsBOLReceived and BOLReceivedDate are always marked as updated, and the
                        // trip's own recorded fields are appended below. Because these are list
                        // adds, a name already recorded appears twice.
                        doBody.UpdatedFields.add("IsBOLReceived");
                        doBody.BOLReceivedDate = tripLoad.getBOLReceivedDate();
                        doBody.UpdatedFields.add("BOLReceivedDate");
                        // The body is added before more UpdatedFields are appended, which still
                        // works because the list holds this same object.
                        syncBody.DO.add(doBody);


                        if (tripLoad.getUpdatedFields() != null)
                            doBody.UpdatedFields.addAll(tripLoad.getUpdatedFields());


                        // Each stop becomes a DoStopBody with its own items nested inside it. Null
                        // entries in the item list are skipped.
                        for (int j = 0; j < tripLoad.getStopDetails().size(); j++) {
                            StopDetail stopDetail = tripLoad.getStopDetails().get(j);
                            DoStopBody doStopBody = new DoStopBody();
                            doStopBody.Id = stopDetail.getId();
                            doStopBody.WOStop_Id = stopDetail.getWOStop_Id();
                            doStopBody.Server_Id = stopDetail.getId();
                            doStopBody.Type = tripLoad.getType();
                            doStopBody.SealNumber = stopDetail.getSealNumber();
                            doStopBody.ETA = stopDetail.getETA();
                            doStopBody.ArrivedDate = stopDetail.getArrivedDate();
                            doStopBody.LoadedORUnLoadedDate = stopDetail.getLoadedORUnLoadedDate();
                            doStopBody.UpdatedFields.addAll(stopDetail.getUpdatedFields());
                            if (stopDetail.getStopItems() != null) {
                                for (StopItem item : stopDetail.getStopItems()) {

                                    if (item == null) continue;
                                    DoStopItemsBody doStopItemsBody = new DoStopItemsBody();
                                    doStopItemsBody.Id = item.getId();
                                    doStopItemsBody.Server_Id = item.getId();
                                    doStopItemsBody.ItemNumber = item.getItemNumber();
                                    doStopItemsBody.Commodity = item.getCommodity();
                                    doStopItemsBody.Pallets = item.getPallets();
                                    doStopItemsBody.Weight = item.getWeight();
                                    doStopItemsBody.PieceCount = item.getPieceCount();
                                    doStopItemsBody.Length = item.getLength();

                                    doStopItemsBody.UpdatedFields.addAll(item.getUpdatedFields());


                                    doStopBody.DOStopitems.add(doStopItemsBody);
                                }
                            }

                            syncBody.DOStops.add(doStopBody);

                        }

                        // Logs the whole request as JSON before it is sent.
                        Log.e(TAG, " Sync Data:-->" + Util.getRequestAsJson(syncBody));

                        // The sync request uses the same bearer token as the delete request.
                        Retrofit2Client.getInstance().getExploreService().syncDo("bearer " + PreferenceUtil.fetchPrefString(mContext, "login_details", "token"),
                                syncBody).enqueue(new Callback<SyncResponse>() {
                            @Override
                            public void onFailure(Call<SyncResponse> call, Throwable t) {
                                // On failure only the dialog is closed, and ShouldBeSaveChanged
                                // stays "true".
                                Log.e(TAG, " Sync Data:-->" + t);
                                closeProgressDialog();
                            }

                            @Override
                            public void onResponse(Call<SyncResponse> call, retrofit2.Response<SyncResponse> response) {
                                // Any non-null body counts as success and sets ShouldBeSaveChanged
                                // back to "false" for this trip.
                                if (response.body()!= null) {
                                    Log.e(TAG, " Sync Data:-->" + response.body());

                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("ShouldBeSaveChanged", "false");

                                    String whereClause = "Id=? and RelayId=?";
                                    String[] whereArgs = new String[]{tripId, relayId};
                                    db.updateTableDetails("TripLoad_Table", contentValues, whereClause, whereArgs);

                                    contentValues.clear();


                                } else {
                                    Log.e(TAG, " Sync Data:-->failed" + response.errorBody());
                                }

                                // Closes the dialog on both branches, because the outer handler
                                // returned before its own close.
                                closeProgressDialog();
                            }
                        });

                        // Returns so the close below does not dismiss the dialog while the sync is
                        // still running.
                        return;
                    }
                }
            }else if (response.code()==404){
                if (db.deleteDocDetailsDb(mfile.get_id(),1)>0){
                    Util.deletefile(folderName, fileList.get(position).getFileName());
                    fileList.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, fileList.size());
                }
            }
            // Closes the dialog for a non-BOL success, a failed record delete, a 404 and any other
            // error status.
            closeProgressDialog();
        }

        @Override
        public void onFailure(Call<DelDocumentResponse> call, Throwable t) {
            // A transport failure leaves the row and the record in place and only reports the
            // failure.
            closeProgressDialog();
            Log.e(TAG, "onFailure " + mfile.get_id());
            Toast.makeText(mContext, "Failed To Remove", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Counts rows whose display name equals "bol", ignoring case, and is true only for two or
     * more. For example, BOL, POD and bol count 2 and give true.
     */
    public boolean hasMoreThanOneBol(){
        int count = 0 ;
        for(FileList documents : fileList){
            if(documents.getFileDisplayName().equalsIgnoreCase("bol")){
                count++;
            }
        }
        return count <=1?false:true;
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    /**
     * Nulling the field lets the next createProgressDialog build a new dialog.
     */
    private void closeProgressDialog() {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Does nothing while a dialog is already open, so the first message stays. For example, a
     * later "uploading..." request keeps "removing..." on screen.
     */
    private void createProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
}
