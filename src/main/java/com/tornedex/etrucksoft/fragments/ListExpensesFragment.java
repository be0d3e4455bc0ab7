/*
 * Lists the driver's expenses, fetching them from a remote API in pages of 15 and copying each
 * page into a local table so the list can be shown offline. onViewCreated loads the first page, or
 * local rows when there is no network. A scroll listener requests the next page at the end of the
 * list, and one shared callback merges each response into the adapter and the database. Shared
 * state drives this: skip is the offset of the next page, isLoading blocks overlapping page
 * requests, userInteraction enables paging after the first response, and the public isRefresh
 * makes the next response replace the list. onResume and any failure reload the list from the
 * local table.
 */
package com.tornedex.etrucksoft.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.ExpensesActivity;
import com.tornedex.etrucksoft.activities.MainActivity;
import com.tornedex.etrucksoft.adapters.ExpenseAdapter;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.Expense;
import com.tornedex.etrucksoft.models.LoadBody;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.Util;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListExpensesFragment extends Fragment {

    public FloatingActionButton fab;
    public RecyclerView rv_expense;
    public ProgressBar progressBar;
    public RecyclerView.LayoutManager layoutManager;
    public ExpenseAdapter expenseAdapter;
    public ETruckingSoftDb db;
    public boolean isLoading = false;
    public ProgressDialog progressDialog;
    public boolean userInteraction = false;
    /**
     * Created on the first call and reused afterwards; only DriverId, Index and OffSet are set
     * here.
     */
    public LoadBody loadBody;
    /**
     * Offset of the next page. It advances by 15 after each successful non-refresh response, e.g.
     * 0, then 15, then 30.
     */
    public int skip = 0;
    public int currentPosition = -1;
    public boolean isRefresh = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_pdf_files, container, false);
        db = ETruckingSoftDb.getDbInstance(getActivity());
        rv_expense = (RecyclerView) view.findViewById(R.id.pdf_list);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops any items already in the menu before inflating R.menu.main, so its entries appear
        // only once.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeProgressDialog();
    }

    @Override
    public void onDestroyView() {
        // Deletes each file named in the local expense table from the Tornedex/expenses folder on
        // external storage. Each deletion has its own try, so one failure does not stop the rest,
        // and super runs last.
        List<String> imageList = db.getListExpensesFileName();
        for (String imageName : imageList) {
            try {

                String myPath = Environment.getExternalStorageDirectory().toString() + "/Tornedex/expenses/";
                Util.deletefile(myPath + imageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.refresh){
            // Refreshing is delegated to the host activity, which must be a MainActivity for this
            // cast to succeed.
            MainActivity mainActivity=(MainActivity) getActivity();
            mainActivity.listExpenseFragmentrefresh();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated, so on first display the local rows appear while the
        // first request is still pending. The callback replaces them later, because skip is 0.
        showLocalDB();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("EXPENSES");
        expenseAdapter = new ExpenseAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        rv_expense.setLayoutManager(layoutManager);
        rv_expense.setAdapter(expenseAdapter);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ExpensesActivity in create mode ("modify" false) when online or when
                // expense descriptions are already cached locally.
                if (Util.isNetworkAvailable(getActivity()) || db.getExpenseDescription().size() > 0) {
                    Intent i = new Intent(getActivity(), ExpensesActivity.class);
                    i.putExtra("modify", false);
                    startActivity(i);
                } else {
                    Toast.makeText(getActivity(), R.string.no_description, Toast.LENGTH_SHORT).show();
                }

            }
        });
        rv_expense.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: 10 rows visible, first visible at position 5 and 15 rows in total gives
                // 10 + 5 >= 15, so the next page loads.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Load the next page once the end of the list is reached
                if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && pastVisiblesItems >= 0) {
                    if (!isLoading&&userInteraction && Util.isNetworkAvailable(getActivity())) {

                        // isLoading is set before the request so later scroll events skip it until
                        // the callback clears the flag. userInteraction stays false until the
                        // first response.
                        isLoading = true;
                        progressBar.setVisibility(View.VISIBLE);
                        callApi();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        if (Util.isNetworkAvailable(getActivity())) {
            createProgressDialog();
            callApi();
        } else {
            showLocalDB();
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * If the stored driver id is missing or not numeric, the exception is printed and DriverId
     * keeps whatever value it already had. Index is the current skip, and OffSet 15 is the page
     * size.
     */
    private void callApi() {
        if (loadBody == null) loadBody = new LoadBody();
        try {
            loadBody.DriverId = Integer.valueOf(PreferenceUtil.fetchPrefString(getActivity(), "login_details", "driver_id"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadBody.Index = skip;
        loadBody.OffSet = 15;
        Call<List<Expense>> listCall = Retrofit2Client.getInstance().getExploreService().getExpenses("bearer " + PreferenceUtil.fetchPrefString(getActivity(), "login_details", "token"),loadBody);
        listCall.enqueue(callback);
    }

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
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Getting Details...please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public Callback<List<Expense>> callback = new Callback<List<Expense>>() {
        @Override
        public void onResponse(Call<List<Expense>> call, Response<List<Expense>> response) {
            // Page loads show the small progressBar and not the dialog, so it is hidden on every
            // response.
            progressBar.setVisibility(View.GONE);
            // Set on any response, including failed ones, which enables scroll paging from then
            // on.
            userInteraction = true;
            if (response.isSuccessful() && response.body() != null) {

                // Refresh path: empties both the adapter and Expense_Table, then appends the
                // response below without advancing skip.
                if (isLoading == false && isRefresh == true && userInteraction) {
                    isRefresh = false;
                    layoutManager.scrollToPosition(0);
                    expenseAdapter.expenseList.clear();
                    db.deleteAllData("Expense_Table");
                    closeProgressDialog();
                } else {
                    // The dialog is closed only for a non-paging load; during a page load it was
                    // never shown.
                    if (!isLoading)
                        closeProgressDialog();

                    // Only the first page replaces the list and the table. Example: at skip 0 the
                    // list is cleared, 15 rows are added and skip becomes 15; the next scroll load
                    // appends and skip becomes 30.
                    if (skip == 0) {
                        expenseAdapter.expenseList.clear();
                        db.deleteAllData("Expense_Table");
                    }
                    skip += 15;
                }

                // The adapter and the table receive the same rows, so the table mirrors what is
                // listed.
                expenseAdapter.expenseList.addAll(response.body());
                db.insertExpenseData(response.body());
                expenseAdapter.notifyDataSetChanged();

            } else {

                // An unsuccessful response or an empty body falls back to what is stored locally.
                closeProgressDialog();
                showLocalDB();
            }
            // Reset after every response so the scroll listener can request the next page again.
            isLoading = false;
        }

        @Override
        public void onFailure(Call<List<Expense>> call, Throwable t) {
            // On a network failure the local rows are shown, and both progress indicators and the
            // loading flag are cleared.
            closeProgressDialog();
            showLocalDB();
            progressBar.setVisibility(View.GONE);
            isLoading = false;
        }
    };

    /**
     * Replaces the adapter's contents with every row in the local expense table.
     */
    private void showLocalDB() {
        expenseAdapter.expenseList.clear();
        expenseAdapter.expenseList.addAll(db.getExpenseData());
        expenseAdapter.notifyDataSetChanged();
    }
}
