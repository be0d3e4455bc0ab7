/*
 * Network helpers for the app. They map the active Android connection to wifi, mobile or
 * not-connected codes, and check internet reachability with a DNS lookup that has a time limit.
 * Network runs one JSON POST against DOMAIN plus an endpoint path on a background thread, then
 * hands the resulting string and HTTP code back on the main thread. The Context given to Network
 * must implement ResponseCallBack.
 */
package com.tornedex.etrucksoft.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class NetworkUtil {

    /**
     * These codes use the same values as TYPE_WIFI, TYPE_MOBILE and TYPE_NOT_CONNECTED, so
     * getNetworkStatus maps one set onto the other one to one.
     */
    public static final int NETWORK_STATUS_NOT_CONNECTED = 0;
    public static final int NETWORK_STATUS_WIFI = 1;
    public static final int NETWORK_STATUS_MOBILE = 2;
    public static final int DATA_SYNCED_WITH_SERVER = 0;
    public static final String EXCEPTION = "EXCEPTION";
    public static final String DOWNLOADED = "1";
    public static final String NO_INTERNET = "NO_INTERNET";
    public static final String LOGIN = "login";
    /**
     * Read once at class load from the system property backend.url, with the default used when it
     * is unset. The paths below are appended to it exactly as written, with no separator added.
     */
    public static final String DOMAIN = System.getProperty("backend.url", "https://backend.example:8800/");
    public static final String REGISTERTOKEN = "devicetoken/syncdevicetoken";
    public static final String DRIVER = "driver/getDriverInfobyUserIdElogApp";
    public static final String CARRIER = "carriers/getCarrierInfobyUserId_App";
    public static final String OWNER = "owneroperator/getOwnerOpInfobyUserId_App";
    public static final String DRIVERTRIPLOADS = "dispatchorder/GetTripLoadsElogApp";
    public static final String GETDETAIL = "dispatchorder/GetTripDetailsbyIdAPP";
    public static final String SEND_MESSAGE = "/wonotes/syncwonotes";
    public static final String GET_MESSAGES = "WONOTES/getWONotes_App";
    public static final String SYNCDO = "dispatchOrder/syncDO";
    public static final String GET_Description = "/Description/getDescriptionsByType_App";
    public static final String GET_SETTLEMENT_LOAD = "driversettlement/getDriverSettlementsByDriverId";
    public static final String GET_SETTLEMENT_LOAD_CARRIER = "carriersettlement/getCarrierSettlementsByCarrierId_App";
    public static final String GET_SETTLEMENT_LOAD_OWNER ="owneropsettlement/getOwnerOpSettlementsByOwnerOpId_App" ;
    public static final String GET_DO_DETAILS = "driversettlement/getDODetailsByDrSetIdforApp";
    public static final String GET_DO_DETAILS_CARRIER = "carriersettlement/getDODetailsbyCarrierSetId_App";
    public static final String GET_DO_DETAILS_OWNER_OPERATOR ="owneropsettlement/getDODetailsOwnerOpSetId_App";
    public static final String GET_DOCUMENT = "document/getContainerDocuments";
    public static final String UPLOAD_DOCUMENT = "document";
    public static final String GET_EXPENSE = "driverreimbursement/getDriverReimbursement_App";
    public static final String ADD_EXPENSE = "driverreimbursement/syncdriverreimbursement";
    public static final String DELETE_EXPENSE = "driverreimbursement";
    public static final String APPVERSION = "appversion/getAppVersion";
    public static final String[] DETAIL_LOAD_STATUS = {"OnRoad", "Loading", "Unloading", "InYard", "Delivered"};
    public static final String[] LOAD_STATUS_FOR_ALERT = {"Dispatched", "On road", "Loading", "Unloading", "InYard", "Reached", "Delivered"};
    public static final String AUTHORIZATION = "Authorization";
    public static final String LOADS_LOADS = "Loads";
    public static final String IS_LOADS_DOWNLOADED = "isLoadsDownloaded";
    public static final String PAID_LOADS = "Paid";
    public static final String UNPAID_LOADS = "UnPaid";
    public static final String[] LOAD_STATUS = {"Assigned", "Dispatched", "OnRoad", "Reached", "Delivered", "Cancelled", "UnAssigned", "Loading", "Unloading", "InYard", "Invoiced", "Pending","TONU","Closed","Claim"};
    public static final String[] EXPENSE_DESCRIPTION = {"TOLL", "PARKING", "FUEL", "SCALE", "LUMPER", "OTHER"};
    public static final String[] EXPENSE_PAYMENT_TYPE = {"Select Pay Type","FleetOne FuelCard", "FleetOne Check", "Comdata", "T CHECK", "Check", "EFS Code", "ACH/Direct Deposit"};
    /**
     * These are non-final, and getConnectivityStatus returns them while getNetworkStatus compares
     * against them, so reassigning one changes both methods' results.
     */
    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;
    public static final String[]  DOCUMENT_TYPE= {"BOL","LUMPER RECEIPT","OTHER"};

    /**
     * Only a wifi or mobile active network gives a connected code. Any other network type, or no
     * active network at all, returns TYPE_NOT_CONNECTED.
     */
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            }

            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    public static int getNetworkStatus(Context context) {
        int conn = NetworkUtil.getConnectivityStatus(context);
        // Starting from NOT_CONNECTED means a value matching none of the three branches also
        // reports not connected.
        int status = NetworkUtil.NETWORK_STATUS_NOT_CONNECTED;
        if (conn == NetworkUtil.TYPE_WIFI) {
            status = NetworkUtil.NETWORK_STATUS_WIFI;
        } else if (conn == NetworkUtil.TYPE_MOBILE) {
            status = NetworkUtil.NETWORK_STATUS_MOBILE;
        } else if (conn == NetworkUtil.TYPE_NOT_CONNECTED) {
            status = NetworkUtil.NETWORK_STATUS_NOT_CONNECTED;
        }
        return status;
    }


    /**
     * Resolves a fixed host name on a private single-thread executor and waits at most
     * timeoutInMs. It returns true only if an address came back within that time.
     */
    public static boolean isInternetAvailable(int timeoutInMs) {
        InetAddress address = null;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            Future<InetAddress> future = executor.submit(new Callable<InetAddress>() {
                @Override
                public InetAddress call() {
                    try {
                        return InetAddress.getByName("google.com");
                    } catch (UnknownHostException e) {
                        return null;
                    }
                }
            });
            // Blocks the calling thread for up to timeoutInMs. With 2000, for example, a lookup
            // that takes 3 seconds throws TimeoutException and counts as no internet.
            address = future.get(timeoutInMs, TimeUnit.MILLISECONDS);
            future.cancel(true);
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        } catch (TimeoutException e) {
            address = null;
        } finally {
            // shutdownNow interrupts a lookup still in progress and stops the thread, so each call
            // creates and disposes of its own thread.
            executor.shutdownNow();
        }
        // address stays null after a timeout, an interruption, an execution failure or an unknown
        // host, and each of these yields false.
        return !(address == null || address.equals(""));
    }


    /**
     * One request per instance, since an AsyncTask can be executed only once. responseCode is
     * written by sendRequest on the worker thread and read in onPostExecute.
     */
    public static class Network extends AsyncTask<Void, Void, String> {

        public String uri;
        public Context context;
        public JSONObject params;

        public int connectionId;
        public String header;

        public int responseCode;

        public ResponseCallBack responseCallBack;

        /**
         * The cast throws ClassCastException here if the context does not implement
         * ResponseCallBack. connectionId is passed back unchanged, so one callback can tell its
         * requests apart.
         */
        public Network(Context context, String uri, JSONObject params, int connectionId, String header) {
            this.context = context;
            this.uri = uri;
            this.params = params;
            this.responseCallBack = (ResponseCallBack) context;
            this.connectionId = connectionId;
            this.header = header;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(Void... voids) {
            return sendRequest();
        }

        /**
         * Posts params as a UTF-8 JSON body to DOMAIN + uri and reads the whole reply. Lines are
         * joined without their newline characters. Any exception turns the result into EXCEPTION,
         * including a null error stream wrapped by the reader, and responseCode keeps the last
         * value it reached.
         */
        public String sendRequest() {
            if (Util.isNetworkAvailable(context)) {
                String response;
                HttpURLConnection urlConnection = null;
                try {

                    URL url = new URL(DOMAIN + uri);

                    urlConnection = (HttpURLConnection) url.openConnection();
                    if (header != null) {
                        urlConnection.addRequestProperty("authorization", "bearer " + header);
                    } else {
                        urlConnection.addRequestProperty("authorization", "bearer " + header);
                    }

                    urlConnection.addRequestProperty("content-type", "application/json");
                    // Both limits are 10 seconds; exceeding either throws, and the request returns
                    // EXCEPTION.
                    urlConnection.setReadTimeout(10000);
                    urlConnection.setConnectTimeout(10000);
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    // With null params no body is written before connecting.
                    if (null != params) {
                        OutputStream os = urlConnection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                        writer.write(params.toString());
                        writer.flush();
                        writer.close();

                    }
                    urlConnection.connect();
                    responseCode = urlConnection.getResponseCode();

                    InputStream inputStream;
                    // A reply other than 200 is read from the error stream, so a server's error
                    // body is returned as the response just like a success body.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        inputStream = urlConnection.getInputStream();
                    } else {
                        inputStream = urlConnection.getErrorStream();
                    }
                    BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    response = sb.toString();
                    inputStream.close();
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                    response = EXCEPTION;
                } finally {
                    // Runs on every path, so the connection is released even when an exception
                    // skipped the disconnect call above.
                    if (urlConnection != null) urlConnection.disconnect();
                }
                return response;
            }
            // Returned without opening a connection. responseCode is left as it was, 0 on a fresh
            // instance, and onPostExecute still reports it.
            return NO_INTERNET;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            responseCallBack.responseCallBack(s, responseCode, connectionId);
        }

        //responseCallBack interface
        public interface ResponseCallBack {
            /**
             * response is the body text, EXCEPTION or NO_INTERNET; responseCode is 0 when no HTTP
             * code was ever read on a fresh instance.
             */
            void responseCallBack(String response, int responseCode, int connectionId);
        }
    }
}
