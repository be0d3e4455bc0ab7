/*
 * Uploads a local file to an S3 bucket or downloads an S3 object to a local file, and reports the
 * result through a MyListener callback. The constructor does all the work in a fixed order: it
 * builds Cognito credentials and the S3 client, wraps the client in a TransferUtility, and then
 * starts the transfer picked by mode. An upload of type document that completes is followed by a
 * call that posts the local document row to the server. If the server answers for a BOL document,
 * a second call syncs the related trip load, its stops and their items. Each end of these chains
 * reports true or false to the listener.
 */
package com.tornedex.etrucksoft.activities;

import android.content.ContentValues;
import android.content.Context;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.AddDocumentResponse;
import com.tornedex.etrucksoft.models.DelDocumentResponse;
import com.tornedex.etrucksoft.models.DoBody;
import com.tornedex.etrucksoft.models.DoStopBody;
import com.tornedex.etrucksoft.models.DoStopItemsBody;
import com.tornedex.etrucksoft.models.StopDetail;
import com.tornedex.etrucksoft.models.StopItem;
import com.tornedex.etrucksoft.models.SyncBody;
import com.tornedex.etrucksoft.models.SyncResponse;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.Util;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads files to and downloads files from S3.
 * fileKey is the object key of the file in the bucket
 * fileType tells whether the uploaded file is a document or an expense
 * docId is the id of the document row that belongs to the uploaded file
 */
public class FileUpload {
    /**
     * Mode values checked by the constructor; any other value still builds the clients but starts
     * no transfer.
     */
    public static int UPLOAD_DOCUMENT = 1, DOWNLOAD_DOCUMENT = 2;
    public final String IDENTITY_POOL_ID = "YOUR_IDENTITY_POOL_ID";
    public final String BUCKET_NAME = "example-bucket";

    /**
     * Credentials are obtained through Cognito in one region, while the S3 client is pointed at
     * another region in setAmazonS3Client.
     */
    public final Regions cognitoRegion = Regions.US_WEST_2;
    public final Regions s3Region = Regions.AP_SOUTHEAST_1;
    public static String DOCUMENT = "document";
    public static String EXPENSE = "expense";
    /**
     * fileType is compared against DOCUMENT and EXPENSE when an upload completes, and docId
     * selects the local row that is posted and then updated.
     */
    public String fileKey, fileType, docId;
    public Context mcontext;
    public AmazonS3 s3Client;
    public TransferUtility transferUtility;
    public File uploadFile, downloadFile;
    public ETruckingSoftDb database;
    public MyListener listener;
    public static boolean UPDATE_STATUS_DISPATCH = false;
    public DelDocumentResponse delDocumentResponse;
    public TripLoad tripLoad;

    public FileUpload(Context mcontext, String filePath, String fileKey, String fileType, String docId, int mode, MyListener listener) {
        this.mcontext = mcontext;
        this.fileKey = fileKey;
        this.fileType = fileType;
        this.docId = docId;
        // The database and listener are stored before any transfer starts, because the transfer
        // callbacks read both.
        database = ETruckingSoftDb.getDbInstance(mcontext);
        this.listener = listener;
        // This order matters: setTransferUtility reads s3Client, which credentialsProvider
        // creates, and the transfer methods read transferUtility.
        credentialsProvider();
        setTransferUtility();
        if (mode == UPLOAD_DOCUMENT) {
            uploadFile = new File(filePath);
            setFileToUpload();
        } else if (mode == DOWNLOAD_DOCUMENT) {
            downloadFile = new File(filePath);
            setFileToDownload();
        }
    }

    /**
     * With a null listener, every result is dropped without notice.
     */
    private void listenerCallBack(boolean updateStatus) {
        if (listener != null)
            listener.callback(updateStatus);
    }

    /**
     * Receives the result of a transfer.
     */
    public interface MyListener {
        void callback(boolean updateStatus);
    }

    public void credentialsProvider() {
        setAmazonS3Client(new CognitoCachingCredentialsProvider(mcontext, IDENTITY_POOL_ID, cognitoRegion));
    }

    public void downloadtransferObserverListener(TransferObserver transferObserver) {
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // The state name is compared, so only COMPLETED reports success; the other
                // non-error states are ignored here.
                if ("COMPLETED".equalsIgnoreCase(state.toString())) {
                    notifyResult(FileUpload.this, true);

                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                // Any transfer error reports false.
                notifyResult(FileUpload.this, false);

            }
        });
    }

    /**
     * This is the single route by which every success or failure in the class reaches the
     * listener.
     */
    public static void notifyResult(FileUpload fileUpload, boolean updateStatus) {
        fileUpload.listenerCallBack(updateStatus);
    }


    public void setAmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
        s3Client = new AmazonS3Client(credentialsProvider);
        s3Client.setRegion(Region.getRegion(s3Region));
    }

    public void setFileToDownload() {
        try {
            // The object stored under fileKey in the bucket is written to downloadFile; the result
            // arrives later through the listener attached below.
            TransferObserver transferObserver = transferUtility.download(BUCKET_NAME, fileKey, downloadFile);
            downloadtransferObserverListener(transferObserver);
        } catch (Exception e) {
        }
    }


    /*This method is used for set the file to upload*/
    public void setFileToUpload() {
        try {
            // The listener is attached right after the upload is queued, so the outcome reaches
            // the callback attached here.
            TransferObserver transferObserver = transferUtility.upload(BUCKET_NAME, fileKey, uploadFile);
            uploadtransferObserverListener(transferObserver);
        } catch (Exception e) {
            // A failure while starting the upload is reported at once as false.
            notifyResult(FileUpload.this, false);
        }
    }

    /*This method is used to set the instance of the file upload*/
    public void setTransferUtility() {
        // Needs s3Client to exist already, so credentialsProvider must have run first.
        transferUtility = new TransferUtility(s3Client, mcontext);
    }

    /*This method is used to track the file upload state changes*/
    public void uploadtransferObserverListener(TransferObserver transferObserver) {
        transferObserver.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                if ("COMPLETED".equalsIgnoreCase(state.toString())) {
                    // An expense upload ends as soon as the S3 transfer completes, and no server
                    // call follows.
                    if (EXPENSE.equals(fileType))
                        notifyResult(FileUpload.this, true);
                    else if (DOCUMENT.equals(fileType) && Util.isNetworkAvailable(mcontext)) {
                        // The bearer token comes from the login_details preferences, and the body
                        // is the document detail read from the local database for docId.
                        Call<AddDocumentResponse> documentUploadCall = Retrofit2Client.getInstance().
                                getExploreService().documentUpload("bearer " + PreferenceUtil.fetchPrefString(mcontext, "login_details", "token"), database.getDocDetailsUpload(docId));
                        documentUploadCall.enqueue(callback);
                    }

                }

            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
            }

            @Override
            public void onError(int id, Exception ex) {
                notifyResult(FileUpload.this, false);

            }
        });
    }

    /**
     * Field initializers run before the constructor body, so this callback exists before the
     * upload that may use it is started.
     */
    public Callback<AddDocumentResponse> callback = new Callback<AddDocumentResponse>() {
        @Override
        public void onResponse(Call<AddDocumentResponse> call, Response<AddDocumentResponse> response) {

            // A non-2xx response reports false and leaves the local row unchanged.
            if (response.isSuccessful()) {
                ContentValues values = new ContentValues();
                // The server-assigned id is stored on the local row, and ShouldBeSaveChanged is
                // set to false to show that the row has been sent.
                values.put("Id", response.body().id);
                values.put("ShouldBeSaveChanged", "false");
                String docType = response.body().FileName;
                // The FileName returned by the server is passed on as the document type; the call
                // returns a TripLoad that is null when there is nothing to sync.
                tripLoad = database.updateDocDetailsDb(docId, values, docType);
                // A trip load is synced only when one was returned and the file name equals BOL,
                // ignoring case; other documents succeed right away at the else branch.
                if (tripLoad != null && docType.equalsIgnoreCase("BOL")) {
                    SyncBody syncBody = new SyncBody();
                    // These preference values must hold integer strings, because Integer.parseInt
                    // throws on a missing or non-numeric value.
                    syncBody.IsFullLoad = Integer.parseInt(PreferenceUtil.fetchPrefString(mcontext, "login_details", "is_full_load"));
                    syncBody.SplitFullLoad = Integer.parseInt(PreferenceUtil.fetchPrefString(mcontext, "login_details", "split_full_load"));
                    syncBody.UserId = Integer.parseInt(PreferenceUtil.fetchPrefString(mcontext, "login_details", "id"));
                    DoBody doBody = new DoBody();
                    doBody.DispatchStatus = tripLoad.getDispatchStatus();
                    // Each field that is set is also named in UpdatedFields, so only
                    // DispatchStatus, IsBOLReceived and BOLReceivedDate are listed as changed on
                    // the trip record.
                    doBody.UpdatedFields.add("DispatchStatus");
                    doBody.Id = tripLoad.getId();
                    // Id and Server_Id both take the same trip load id; stops and items below
                    // follow the same pattern.
                    doBody.Server_Id = tripLoad.getId();
                    doBody.RelayId = tripLoad.getRelayId();
                    doBody.Type = tripLoad.getType();
                    doBody.DriverViewedOn = tripLoad.getDriverViewedOn();
                    doBody.IsBOLReceived = tripLoad.getIsBOLReceived();
                    doBody.UpdatedFields.add("IsBOLReceived");
                    doBody.BOLReceivedDate = tripLoad.getBOLReceivedDate();
                    doBody.UpdatedFields.add("BOLReceivedDate");
                    syncBody.DO.add(doBody);
                    // One DoStopBody is built for each stop. For example, two stops with three
                    // items each give two DOStops entries, each carrying three DOStopitems.
                    for (int i = 0; i < tripLoad.getStopDetails().size(); i++) {
                        StopDetail stopDetail = tripLoad.getStopDetails().get(i);
                        DoStopBody doStopBody = new DoStopBody();
                        doStopBody.Id = stopDetail.getId();
                        doStopBody.WOStop_Id = stopDetail.getWOStop_Id();
                        doStopBody.Server_Id = stopDetail.getId();
                        doStopBody.Type = tripLoad.getType();
                        doStopBody.SealNumber = stopDetail.getSealNumber();
                        doStopBody.ETA = stopDetail.getETA();
                        doStopBody.ArrivedDate = stopDetail.getArrivedDate();
                        doStopBody.LoadedORUnLoadedDate = stopDetail.getLoadedORUnLoadedDate();
                        // Each stop carries its own list of changed fields, copied as it is,
                        // instead of a fixed list.
                        doStopBody.UpdatedFields.addAll(stopDetail.getUpdatedFields());
                        if (stopDetail.getStopItems() != null)
                            for (StopItem stopItem : stopDetail.getStopItems()) {
                                // A stop with a null item list, or a null entry in that list, adds
                                // no item for it.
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
                        syncBody.DOStops.add(doStopBody);
                    }
                    Util.getRequestAsJson(syncBody);
                    Retrofit2Client.getInstance().
                            getExploreService().syncDo("bearer " + PreferenceUtil.fetchPrefString(mcontext, "login_details", "token"), syncBody).enqueue(new Callback<SyncResponse>() {
                        @Override
                        public void onResponse(Call<SyncResponse> call, Response<SyncResponse> response) {
                            // Success is judged by a non-null body, not by the status code.
                            if (response.body() != null) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("ShouldBeSaveChanged", "false");
                                // Marks the trip load row with the same Id and RelayId as sent;
                                // both are converted to strings for the selection arguments.
                                database.updateTableDetails("TripLoad_Table", contentValues, "Id=? and RelayId=?", new String[]{tripLoad.getId() + "", tripLoad.getRelayId() + ""});
                                contentValues.clear();
                                notifyResult(FileUpload.this, true);
                            } else {
                                notifyResult(FileUpload.this, false);
                            }
                        }

                        @Override
                        public void onFailure(Call<SyncResponse> call, Throwable t) {
                            notifyResult(FileUpload.this, false);
                        }
                    });
                } else {
                    notifyResult(FileUpload.this, true);
                }

            } else {
                notifyResult(FileUpload.this, false);
            }


        }

        @Override
        public void onFailure(Call<AddDocumentResponse> call, Throwable t) {
            notifyResult(FileUpload.this, false);

        }
    };

}
