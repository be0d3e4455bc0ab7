/*
 * Shows the documents stored for either the driver's truck or trailer, fetched from a remote API
 * and listed in a RecyclerView. onCreateView finds the views, and onViewCreated binds the adapter
 * and loads the truck's documents at once if the network is up. The two label click handlers
 * switch containerType and fetch again. callApiDocs builds a fresh Retrofit client on each call
 * and replaces the adapter's contents with the response. A single progressDialog field is shared:
 * createProgressDialog shows one only when none exists, and every path through callApiDocs ends in
 * closeProgressDialog, which dismisses it and clears the field.
 */
package com.tornedex.etrucksoft.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.adapters.FilesListAdapter;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.interfaces.E_TruckingSoft_APIS;
import com.tornedex.etrucksoft.models.DelDocumentResponse;
import com.tornedex.etrucksoft.models.GetDocument;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;
import com.tornedex.etrucksoft.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DocumentListFragment extends Fragment {


    public RecyclerView documentsList;
    public FilesListAdapter filesListAdapter;
    public RecyclerView.LayoutManager layoutManager;
    public ETruckingSoftDb db;

    public boolean isLoading=false;
    public ProgressDialog progressDialog;
    public boolean userInteraction=false;
    public TextView truckLabel,trailerLabel;
    /**
     * Either "truck" or "trailer"; it is sent as ContainerName and decides which preference key
     * supplies the container id.
     */
    public String containerType="truck";
    /**
     * Handed to the adapter at construction; the response callback then edits the adapter's own
     * filesList field rather than this reference.
     */
    public ArrayList<DelDocumentResponse> filesList=new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.files_list_fragment, container, false);
        db = ETruckingSoftDb.getDbInstance(getActivity());
        documentsList = (RecyclerView) view.findViewById(R.id.loads_list);
        trailerLabel = (TextView) view.findViewById(R.id.trailer);
        truckLabel = (TextView) view.findViewById(R.id.truck);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeProgressDialog();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("DOCUMENTS");
        filesListAdapter = new FilesListAdapter(getActivity(),filesList);
        layoutManager = new LinearLayoutManager(getActivity());
        documentsList.setLayoutManager(layoutManager);
        documentsList.setAdapter(filesListAdapter);
        // The first load matches the default containerType "truck", so it reads the "trucknumber"
        // preference from "login_details".
        if (Util.isNetworkAvailable(getActivity())) {
            createProgressDialog();
            callApiDocs(containerType,PreferenceUtil.fetchPrefString(getActivity(),"login_details","trucknumber"));
        } else {
            Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG).show();
        }
        // Highlights the trailer label, dims the truck label and fetches again using the stored
        // "trailer_id".
        trailerLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trailerLabel.setTextColor(getActivity().getResources().getColor(R.color.app_button_color));
                truckLabel.setTextColor(getActivity().getResources().getColor(R.color.half_black));
                containerType = "trailer";
                createProgressDialog();
                callApiDocs(containerType, PreferenceUtil.fetchPrefString(getActivity(), "login_details", "trailer_id"));
            }
        });
        truckLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirror of the trailer handler; it colours the labels the other way round and
                // reloads with the truck number.
                createProgressDialog();
                containerType = "truck";
                trailerLabel.setTextColor(getActivity().getResources().getColor(R.color.half_black));
                truckLabel.setTextColor(getActivity().getResources().getColor(R.color.app_button_color));
                callApiDocs(containerType, PreferenceUtil.fetchPrefString(getActivity(), "login_details", "trucknumber"));
            }
        });
    }

    /**
     * The id arrives straight from preferences and may be null or empty. In that case no request
     * is made: a toast is shown and the dialog opened by the caller is closed. Otherwise the
     * request body and the stored token go to getDocument asynchronously.
     */
    private void callApiDocs(String containerType, String containerId) {
        GetDocument getDoc=new GetDocument();
        getDoc.ContainerId=containerId;
        getDoc.ContainerName=containerType;
        if(getDoc.ContainerId==null||getDoc.ContainerId.isEmpty()){
            Toast.makeText(getContext(),"No loads found",Toast.LENGTH_LONG).show();
            closeProgressDialog();
        }
        else {
            // A new OkHttp client is built on every call, with BASIC logging and 60-second read
            // and connect timeouts, and a Retrofit instance is built on top of it against
            // NetworkUtil.DOMAIN.
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            OkHttpClient httpClient = new OkHttpClient().newBuilder()
                    .addInterceptor(interceptor)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(NetworkUtil.DOMAIN)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient)
                    .build();
            E_TruckingSoft_APIS apis = retrofit.create(E_TruckingSoft_APIS.class);
            // The first argument is the text "bearer " followed by the token saved at login.
            Call<List<DelDocumentResponse>> loadListCall = apis.getDocument("bearer " + PreferenceUtil.fetchPrefString(getActivity(), "login_details", "token"), getDoc);
            loadListCall.enqueue(new Callback<List<DelDocumentResponse>>() {
                @Override
                public void onResponse(Call<List<DelDocumentResponse>> call, Response<List<DelDocumentResponse>> response) {

                    // Closing the dialog first means it goes away whether or not the response was
                    // successful.
                    closeProgressDialog();
                    userInteraction = true;

                    if (response.isSuccessful()) {
                        // Scrolls to the top before swapping the data, so a switch between truck
                        // and trailer shows the new list from its start.
                        layoutManager.scrollToPosition(0);
                        filesListAdapter.filesList.clear();
                        filesListAdapter.filesList.addAll(response.body());
                        filesListAdapter.notifyDataSetChanged();
                        // The callback can arrive after the fragment has detached, when
                        // getContext() returns null, so each toast is guarded.
                        if (filesListAdapter.filesList.size() == 0 && getContext() != null) {
                            Toast.makeText(getContext(), "No file for this truck", Toast.LENGTH_SHORT).show();
                        }
                    } else if (getContext() != null) {
                        Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<List<DelDocumentResponse>> call, Throwable t) {
                    // The same detach guard applies on a network failure; the dialog is closed in
                    // either case.
                    if (getContext() != null)
                        Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    closeProgressDialog();
                }
            });
        }
    }

    /**
     * Clearing the field after dismissing lets the next createProgressDialog build a new dialog.
     */
    private void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Progress Dialog
     */
    private void createProgressDialog() {
        // The null check stops a second dialog from stacking when a label is tapped while a
        // request is still pending. The dialog is not cancelable, so it stays up until a callback
        // closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Getting Details...please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

}
