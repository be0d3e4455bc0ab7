/*
 * Shows paid settlement loads in a paged list and mirrors every fetched page into a local database
 * table. When the network is unavailable or a request fails, the list is filled from that table
 * instead. onViewCreated requests the first page behind a blocking dialog. The scroll listener
 * requests each following page once the list end is visible. Requests go to a role-specific
 * endpoint, and one shared callback merges the results. Four shared fields coordinate these paths:
 * skip (next page offset), isLoading (a scroll request is in flight), isRefresh (replace instead
 * of append) and userInteraction (the first response has arrived).
 */
package com.tornedex.etrucksoft.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.adapters.SettlementAdapter;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.GetSettlementLoadResponse;
import com.tornedex.etrucksoft.models.LoadBody;
import com.tornedex.etrucksoft.utils.Constants;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.Util;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettlementFragment extends Fragment {

    public LoadBody loadBody;
    public ArrayList<GetSettlementLoadResponse> settlementList;
    public RecyclerView settlement_loads_list;
    public RecyclerView.LayoutManager layoutManager;
    public SettlementAdapter adapter;
    public ProgressBar progressBar;
    /**
     * Offset of the next page to request. A successful non-refresh response advances it by 15.
     * While it is 0, the next response replaces the list and the cache instead of appending.
     */
    public int skip = 0;
    public ETruckingSoftDb db;
    /**
     * True only while a scroll-triggered request is in flight; it stops repeated scroll events
     * from sending duplicate requests.
     */
    public boolean isLoading = false;
    public int currentPosition = -1;
    /**
     * When true, the next successful response that is not from scroll paging replaces the list and
     * cache without advancing skip.
     */
    public boolean isRefresh = false;
    /**
     * Stays false until the first response arrives, so scrolling cannot request more pages before
     * the first page is in.
     */
    public boolean userInteraction = false;
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_loads_fragment, container, false);
        db = ETruckingSoftDb.getDbInstance(getActivity());
        settlement_loads_list = (RecyclerView) view.findViewById(R.id.loads_list);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        return view;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            ((MainActivity) (this.getActivity())).settlementFragmentrefresh();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        (getActivity()).setTitle("SETTLEMENTS");
        settlementList = new ArrayList<>();
        adapter = new SettlementAdapter(getActivity(), settlementList);
        layoutManager = new LinearLayoutManager(getActivity());
        settlement_loads_list.setLayoutManager(layoutManager);
        settlement_loads_list.setAdapter(adapter);
        settlement_loads_list.setOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // load the next page once the end of the list is reached
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0 && !isLoading && userInteraction) {
                    // When offline, scrolling to the end does nothing and isLoading stays false,
                    // so a later scroll can try again.
                    if (Util.isNetworkAvailable(getActivity())) {
                        isLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        callApi();
                    }
                }
            }

            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        // The first load shows a non-cancelable dialog; offline, cached rows are shown instead.
        if (Util.isNetworkAvailable(getActivity())) {
            createProgressDialog();
            callApi();

        } else {
            showLocalDB();
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeProgressDialog();
    }

    private void callApi() {
        String driver_Id = PreferenceUtil.fetchPrefString(getActivity(), "login_details", "driver_id");
        // The stored driver_id must be a decimal integer string, otherwise Integer.valueOf throws.
        int driverId = Integer.valueOf(driver_Id);
        // loadBody is reused across requests, so the role is read from preferences only once.
        if (loadBody == null) {
            loadBody = new LoadBody();
            loadBody.Role_Id = PreferenceUtil.fetchPrefInt(getActivity(), "login_details", "role_id");
        }
        loadBody.Type = "Paid";
        loadBody.Index = skip;
        // A page size of 15 matches the step by which skip advances in the callback.
        loadBody.OffSet = 15;
        // The same stored id is placed in the field that matches the user's role.
        if (loadBody.Role_Id == Constants.DRIVER) {
            loadBody.DriverId = driverId;
        } else if (loadBody.Role_Id == Constants.OWNER_OPERATOR) {
            loadBody.OwnerOp_Id = driverId;
        } else if (loadBody.Role_Id == Constants.CARRIER) {
            loadBody.Carrier_Id = driverId;
        }
        // The body is serialized with Gson and then parsed back into a JsonObject, which is the
        // form the service methods accept.
        String jsonUpdateLoadObj = new Gson().toJson(loadBody);
        JsonParser parser = new JsonParser();
        Call<List<GetSettlementLoadResponse>> settlementLoadsCall;
        JsonObject jsonObject = parser.parse(jsonUpdateLoadObj).getAsJsonObject();
        if (loadBody.Role_Id == Constants.DRIVER) {
            settlementLoadsCall = Retrofit2Client.getInstance().getExploreService()
                    .getSettlementLoads("bearer " + PreferenceUtil.fetchPrefString(getActivity(), "login_details", "token"), jsonObject);
        } else if (loadBody.Role_Id == Constants.OWNER_OPERATOR) {
            settlementLoadsCall = Retrofit2Client.getInstance().getExploreService()
                    .getSettlementLoadsOwner("bearer " + PreferenceUtil.fetchPrefString(getActivity(), "login_details", "token"), jsonObject);
        } else if (loadBody.Role_Id == Constants.CARRIER) {
            settlementLoadsCall = Retrofit2Client.getInstance().getExploreService()
                    .getSettlementLoadsCarrier("bearer " + PreferenceUtil.fetchPrefString(getActivity(), "login_details", "token"), jsonObject);
        } else {
            return;
        }

        settlementLoadsCall.enqueue(callback);
    }

    public Callback<List<GetSettlementLoadResponse>> callback = new Callback<List<GetSettlementLoadResponse>>() {

        @Override
        public void onResponse(Call<List<GetSettlementLoadResponse>> call, Response<List<GetSettlementLoadResponse>> response) {
            progressBar.setVisibility(View.GONE);
            // Because this is set before the check below, the userInteraction condition in the
            // refresh branch is always true at that point.
            userInteraction = true;
            if (response.isSuccessful() && response.body() != null) {
                // Refresh path: the list returns to the top, the list and the cache are emptied,
                // and skip is left unchanged.
                if (!isLoading && isRefresh && userInteraction) {
                    isRefresh = false;
                    layoutManager.scrollToPosition(0);
                    adapter.loads.clear();
                    db.deleteAllData("Settlement_List_Table");
                    closeProgressDialog();
                } else {
                    // Only a request that is not from scrolling can have the dialog open, so only
                    // that path closes it here.
                    if (!isLoading) {
                        closeProgressDialog();
                    }
                    // Example trace: the first response arrives with skip 0, so the list and cache
                    // are cleared and skip becomes 15. The next scroll request then sends Index
                    // 15, its rows are appended, and skip becomes 30.
                    if (skip == 0) {
                        adapter.loads.clear();
                        db.deleteAllData("Settlement_List_Table");
                    }
                    skip = skip + 15;
                }
                // Each page is added to both the adapter and the database, so the cache holds the
                // same rows as the list.
                adapter.loads.addAll(response.body());
                db.insertSettlementData(response.body());
                adapter.notifyDataSetChanged();
            } else {
                closeProgressDialog();
                showLocalDB();
            }
            // Clearing the flag lets the next scroll to the end request another page.
            isLoading = false;
        }

        @Override
        public void onFailure(Call<List<GetSettlementLoadResponse>> call, Throwable t) {
            closeProgressDialog();
            showLocalDB();
            progressBar.setVisibility(View.GONE);
            isLoading = false;
        }
    };

    private void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Setting the field to null lets createProgressDialog build a new dialog later.
            progressDialog = null;
        }
    }

    private void createProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Getting Details...please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Replaces the whole adapter contents with every row cached in the settlement table.
     */
    private void showLocalDB() {
        adapter.loads.clear();
        adapter.loads.addAll(db.getSettlementLoadData());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // Cached rows appear immediately on resume; a network response that arrives later then
        // updates the list as the callback decides.
        showLocalDB();
        super.onResume();
    }
}
