/*
 * Shows a paged list of unpaid trip loads for the logged-in user, fetched 10 at a time and copied
 * into the local "UnPaid" table so the list can be shown offline. onCreateView builds the views
 * and makes the first request, unless a stored "update" value sends control to MainActivity. The
 * scroll listener fetches the next page at the end of the list, and refresh() restarts from index
 * 0. The fields skip, isLoading, isRefresh and userInteraction are shared by the callback, the
 * listener and refresh, and they decide whether a response replaces the list or is appended.
 * onResume applies an edit passed through MainActivity and reloads from the table, and onStop
 * cancels the pending call.
 */
package com.tornedex.etrucksoft.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.adapters.NewLoadsAdapter;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.interfaces.E_TruckingSoft_APIS;
import com.tornedex.etrucksoft.models.LoadBody;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.utils.Constants;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;
import com.tornedex.etrucksoft.utils.NetworkUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ListUnPaidLoadsFragment extends Fragment {
    public RecyclerView unPaidList;
    public ProgressDialog progressDialog;
    public RecyclerView.LayoutManager layoutManager;
    public ProgressBar progressBar;
    public NewLoadsAdapter newLoadAdapter;
    public ETruckingSoftDb db;
    public LoadBody loadBody;
    /**
     * Server index of the next page. It grows by 10 per successful response, so it is 30 after
     * three pages, and refresh() resets it to 0.
     */
    public int skip = 0;
    /**
     * True only while a scroll-triggered request is pending. It prevents overlapping page
     * requests.
     */
    public boolean isLoading = false;
    public int currentPosition = -1;
    /**
     * Set by refresh() so that the next non-scroll success empties the adapter and the "UnPaid"
     * table first.
     */
    public boolean isRefresh = false;
    public Call<List<TripLoad>> tripLoadsCall;


    /**
     * Set only by onResponse, so paging by scroll waits until one response has arrived.
     */
    public boolean userInteraction = false;

    /**
     * Fills the reused body with type "UnPaid", the current index and a page size of 10, then
     * sends it asynchronously.
     */
    private void callApiForUnpaidLoads() {
        // Integer.valueOf throws NumberFormatException if the stored id is absent or not numeric.
        int driverId = Integer.valueOf(PreferenceUtil.fetchPrefString(getActivity(), "login_details", "driver_id"));
        // The role is read only when the body is first created. Later calls keep that role and any
        // id set before.
        if (loadBody == null) {
            loadBody = new LoadBody();
            loadBody.Role_Id = PreferenceUtil.fetchPrefInt(getActivity(), "login_details", "role_id");
        }
        loadBody.Type = "UnPaid";
        loadBody.Index = skip;
        loadBody.OffSet = 10;
        // The role picks which field carries the stored id. Unlike ListLoadsFragment, the JSON is
        // sent without renaming any key.
        if (loadBody.Role_Id == Constants.OWNER_OPERATOR) {
            loadBody.OwnerOp_Id = driverId;
        }
        else  if (loadBody.Role_Id == Constants.CARRIER) {
            loadBody.Carrier_Id = driverId; }
            else {
            loadBody.DriverId = driverId;
        }

        String loadJson = new Gson().toJson(loadBody);
        JsonObject gsonObject = new JsonParser().parse(loadJson).getAsJsonObject();


        // A new client and Retrofit instance are built for every page, with 60-second timeouts and
        // basic logging.
        HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        logger.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient okClient = new OkHttpClient().newBuilder()
                .addInterceptor(logger)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(NetworkUtil.DOMAIN)

                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();
        E_TruckingSoft_APIS apiService = retrofit.create(E_TruckingSoft_APIS.class);

        // The stored token is sent with a "bearer " prefix.
        String token = "bearer " + PreferenceUtil.fetchPrefString(getActivity(), "login_details", "token");

        tripLoadsCall = apiService.getTripLoads(token, gsonObject);
        tripLoadsCall.enqueue(new Callback<List<TripLoad>>() {

            @Override
            public void onResponse(@NonNull Call<List<TripLoad>> call, @NonNull Response<List<TripLoad>> response) {
                progressBar.setVisibility(View.GONE);
                userInteraction = true;
                if (response.isSuccessful()) {
                    // A refresh scrolls to the top and clears the list and table just before this
                    // page is added, leaving skip at 10.
                    if (!isLoading && isRefresh) {
                        isRefresh = false;
                        layoutManager.scrollToPosition(0);
                        newLoadAdapter.loads.clear();
                        db.removeAllData("UnPaid");
                        progressDialog.dismiss();
                        skip = skip + 10;
                    } else {
                        // Scroll requests show the progress bar rather than the dialog, so only
                        // the other paths dismiss the dialog.
                        if (!isLoading) {
                            progressDialog.dismiss();
                        }
                        // The first page replaces the cache. Unlike ListLoadsFragment, no truck or
                        // trailer ids are stored.
                        if (skip == 0) {
                            newLoadAdapter.loads.clear();
                            db.removeAllData("UnPaid");
                        }
                        skip = skip + 10;
                    }

                    // Adapter and table receive the same page, so the table mirrors all pages
                    // loaded.
                    newLoadAdapter.loads.addAll(response.body());
                    db.insertTripLoadData(response.body(), "UnPaid");
                    newLoadAdapter.notifyDataSetChanged();
                } else {
                    // On a non-2xx reply the cached rows are shown and skip stays the same, so the
                    // page is retried on the next scroll.
                    progressDialog.dismiss();
                    showLocalDB();
                }
                isLoading = false;
            }

            @Override
            public void onFailure(Call<List<TripLoad>> call, Throwable t) {
                // Cancellation from onStop also ends here and shows the cache.
                showLocalDB();
                progressBar.setVisibility(View.GONE);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                isLoading = false;
            }
        });


    }

    /**
     * Replaces the adapter contents with all rows stored under "UnPaid".
     */
    private void showLocalDB() {
        newLoadAdapter.loads.clear();
        newLoadAdapter.loads.addAll(db.getTripLoadData("UnPaid"));
        newLoadAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.list_unpaid_loads_fragment, container, false);
        db = ETruckingSoftDb.getDbInstance(getActivity());

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);


        unPaidList = (RecyclerView) view.findViewById(R.id.loads_unpaid_list);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        newLoadAdapter = new NewLoadsAdapter(getActivity(), currentPosition,"UnPaid");
        layoutManager = new LinearLayoutManager(getActivity());
        unPaidList.setLayoutManager(layoutManager);
        unPaidList.setAdapter(newLoadAdapter);


        unPaidList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 20 items, 7 visible and the first visible at 13, 7 + 13 >= 20
                // triggers the next page.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();


                // This local shadows the field and refers to the same LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Load the next page once the end of the list is visible
                if ((visibleItemCount + firstVisibleItemPosition >= totalItemCount) && firstVisibleItemPosition >= 0) {
                    if (!isLoading && userInteraction && Util.isNetworkAvailable(getActivity())) {
                        isLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        ListUnPaidLoadsFragment.this.callApiForUnpaidLoads();
                    }

                }
            }
        });

        // A nonzero stored "update" value above the hard-coded number calls
        // MainActivity.VersionControler instead of loading.
        int newVersion = PreferenceUtil.fetchPrefInt(getActivity(), "login_details", "update");
        int currentVersion = 38;
        if (newVersion != 0 && currentVersion < newVersion) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.VersionControler();
        } else {
            if (Util.isNetworkAvailable(getActivity())) {
                progressDialog.show();
                ListUnPaidLoadsFragment.this.callApiForUnpaidLoads();
            } else {
                showLocalDB();
                Toast toast = Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG);
                toast.show();

            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        MainActivity mainActivity = (MainActivity) getActivity();
        // Position 1 marks an edit meant for this list. The flag is cleared so it is applied once.
        if (mainActivity.isUpdate && mainActivity.updateFragmentPosition == 1) {
            mainActivity.isUpdate = false;
            if (newLoadAdapter != null)
                newLoadAdapter.update(mainActivity.updateTripLoad, mainActivity.updatePosition);
        }
        // The list is rebuilt from the table on every resume.
        showLocalDB();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (progressDialog.isShowing())
            progressDialog.dismiss();

        // Cancelling triggers onFailure, which shows the cached rows.
        if(tripLoadsCall!=null)
            tripLoadsCall.cancel();

    }

    /**
     * Resets paging. The list is emptied only once a successful response arrives, so on failure
     * the cached rows remain.
     */
    public void refresh() {

        if (Util.isNetworkAvailable(getActivity())) {
            skip = 0;
            currentPosition = -1;
            isRefresh = true;
            progressDialog.show();
            callApiForUnpaidLoads();
        } else {
            Toast toast = Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG);
            toast.show();

        }

    }

    /**
     * Only stores the field. The adapter took currentPosition when it was built.
     */
    public void setCurrentPosition(int currentPosition) {

        this.currentPosition = currentPosition;

    }
}
