/*
 * Lists expenses in a RecyclerView and lets the user open or delete them. Each row shows a running
 * number, category, paid date, amount and a reimbursement icon, plus a delete icon for the
 * creator's unreimbursed expenses. Deleting asks for confirmation first. Expenses with a server id
 * are removed through a Retrofit call and then from the local database, while those without one
 * are removed only from the database. Either path also deletes the saved image file and drops the
 * row from expenseList, and tapping a row opens ExpensesActivity in modify mode with that expense.
 */
package com.tornedex.etrucksoft.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.ExpensesActivity;
import com.tornedex.etrucksoft.database.ETruckingSoftDb;
import com.tornedex.etrucksoft.models.DelDocument;
import com.tornedex.etrucksoft.models.Expense;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Retrofit2Client;
import com.tornedex.etrucksoft.utils.Util;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExpenseAdapter extends RecyclerView.Adapter<ExpenseAdapter.ExpenseHolderView> {
    public Activity activity;
    /**
     * Starts empty; the rows are whatever this list holds, and successful deletes remove from it.
     */
    public ArrayList<Expense> expenseList = new ArrayList<>();
    public ETruckingSoftDb database;
    /**
     * At most one dialog exists at a time: createProgressDialog builds one only when this is null,
     * and closeProgressDialog sets it back to null.
     */
    public ProgressDialog progressDialog;

    public ExpenseAdapter(Activity activity) {
        this.activity = activity;
        database = ETruckingSoftDb.getDbInstance(activity);

    }
    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    public class ExpenseHolderView extends RecyclerView.ViewHolder {
        public TextView descriptionText,payDateText,amountText,loadIdText;
        public ImageView reimbursedIcon,deleteIcon;

        public ExpenseHolderView(View view) {
            super(view);
            loadIdText = (TextView) view.findViewById(R.id.tv_load_id);
            descriptionText = (TextView) view.findViewById(R.id.tv_description);
            payDateText = (TextView) view.findViewById(R.id.tv_pay_date);
            amountText = (TextView) view.findViewById(R.id.tv_amount);
            reimbursedIcon = (ImageView) view.findViewById(R.id.iv_reimbursed);
            deleteIcon = (ImageView) view.findViewById(R.id.iv_delete);


        }
    }


    @Override
    public ExpenseHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_expenses_rowitem, parent, false);

        return new ExpenseHolderView(itemView);
    }

    @Override
    public void onBindViewHolder(final ExpenseHolderView holder, final int position) {
        final Expense expense = expenseList.get(position);
        // Shows the 1-based row index, not an id from the expense; position 0 shows "1".
        holder.loadIdText.setText(String.valueOf(position+1));
        // Each empty field is set to "" explicitly so a recycled holder does not keep text from
        // another expense.
        if(!TextUtils.isEmpty(expense.getCategory())) {
            holder.descriptionText.setText(expense.getCategory());
        } else {
            holder.descriptionText.setText("");
        }
        if(!TextUtils.isEmpty(expense.getPaidDate())){
            // The paid date is read as "yyyy-MM-dd" and shown as month abbreviation, day, comma
            // and year.
            holder.payDateText.setText(  Util.convertDateFormat(expense.getPaidDate(), "yyyy-MM-dd", "MMM dd, yyyy"));
        } else {
            holder.payDateText.setText("");
        }
        if(!TextUtils.isEmpty(expense.getAmount())) {
            holder.amountText.setText("$ " + expense.getAmount());
        } else {
            holder.amountText.setText("");
        }
        // The icon is red when reimbursement is needed but not yet done, and blue when it is
        // needed and done. When none is needed, INVISIBLE hides the icon but keeps its space in
        // the row.
        if(expense.getIsReimbursed() == false && expense.getNeedReimbursement() == true) {
            holder.reimbursedIcon.setVisibility(View.VISIBLE);
            holder.reimbursedIcon.setImageResource(R.drawable.checking_red);
        } else if(expense.getIsReimbursed() == true && expense.getNeedReimbursement() == true){
            holder.reimbursedIcon.setVisibility(View.VISIBLE);
            holder.reimbursedIcon.setImageResource(R.drawable.checking_blue);
        } else{
            holder.reimbursedIcon.setVisibility(View.INVISIBLE);
        }


        // Delete is offered only when the expense's creator id equals the id saved under
        // login_details and the expense is not yet reimbursed. GONE also removes the icon's space.
        if(!TextUtils.isEmpty(expense.getCreatedUserId()) && expense.getCreatedUserId().equals( PreferenceUtil.fetchPrefString(activity,"login_details","id"))&& !expense.getIsReimbursed()){

            holder.deleteIcon.setVisibility(View.VISIBLE);
        } else {

           holder.deleteIcon.setVisibility(View.GONE);

        }

        // Both listeners capture position at bind time and read expenseList at that index when
        // clicked.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Util.alertDialogShow(activity,"Sure! Want to Delete", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A non-empty id sends the delete to the server, which needs a network. An
                        // expense without one is deleted only from the local database, keyed by
                        // its column id.
                        if(!TextUtils.isEmpty(expenseList.get(position).getId())) {
                            if(Util.isNetworkAvailable(activity)){
                                deleteExpenseApiCall(expenseList.get(position),position);
                            } else {
                                Toast.makeText(activity, activity.getResources().getString(R.string.internet_connectivity_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else {
                            // The image file and the row are removed only when the database
                            // reports at least one deleted record.
                            if (database.deleteExpenseData(expenseList.get(position).getColumnid(),1) > 0) {
                                String uri = expenseList.get(position).getFileImage();
                                if (uri != null && !TextUtils.isEmpty(uri)) {
                                    String[] arr = uri.split("/");
                                    // The file name is the last path segment, e.g. "a/b/x.jpg"
                                    // gives "x.jpg", looked up under Tornedex/expenses on external
                                    // storage.
                                    String imageName = arr[arr.length - 1];
                                    Util.deletefile(Environment.getExternalStorageDirectory().toString()+"/Tornedex/expenses/"+imageName);
                                }

                                expenseList.remove(position);
                                notifyItemRemoved(position);
                                // Rebinding every row from the removed index onward refreshes the
                                // positions captured by their listeners. With notifyItemRemoved
                                // alone, those positions would be one too high.
                                notifyItemRangeChanged(position, expenseList.size());
                            }
                            Toast.makeText(activity, " Removed ", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline, editing needs expense descriptions cached in the local database; with
                // none, a no_description toast shows instead. Online, the editor opens straight
                // away.
                if(!Util.isNetworkAvailable(activity)) {
                    if(database.getExpenseDescription().size() > 0) {
                        Intent i = new Intent(activity,ExpensesActivity.class);
                        i.putExtra("modify",true);
                        // The expense goes into the Intent as an extra, so Expense must be
                        // Serializable or Parcelable.
                        i.putExtra("expense",expenseList.get(position));
                        activity.startActivity(i);
                    } else {
                        Toast.makeText(activity, R.string.no_description, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent i = new Intent(activity, ExpensesActivity.class);
                    i.putExtra("modify", true);
                    i.putExtra("expense", expenseList.get(position));
                    activity.startActivity(i);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return expenseList.size();

    }

    private void createProgressDialog() {
        if(progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            // The dialog is not cancelable, so the user cannot dismiss it while the delete is
            // pending; each callback closes it.
            progressDialog.setMessage("removing...Please wait");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }
    /**
     * Sends the id with a "bearer " token header. On success it uses the column id and image from
     * the response body, not from the passed expense. A failure or non-successful response closes
     * the dialog and says so, and the row stays.
     */
    private void deleteExpenseApiCall(Expense expense, final int position) {
        createProgressDialog();
        DelDocument delete = new DelDocument();
        delete.id = expense.getId();
        // The token saved under login_details is sent after "bearer " as the first argument, with
        // the id wrapped in a DelDocument.
        Call<Expense> call = Retrofit2Client.getInstance().getExploreService().deleteExpenses("bearer " + PreferenceUtil.fetchPrefString(activity, "login_details", "token"), delete);
        // Retrofit on Android delivers these callbacks on the main thread, so the dialog, list and
        // adapter are changed here directly.
        call.enqueue(new Callback<Expense>() {
            @Override
            public void onResponse(Call<Expense> call, Response<Expense> response) {

                closeProgressDialog();
                if (response.isSuccessful()) {
                    // Mode 2 is passed here, where the local-only delete path passes 1.
                    database.deleteExpenseData(response.body().getColumnid(),2);
                    String uri = response.body().getFileImage();
                    if (uri != null && !TextUtils.isEmpty(uri)) {
                        String[] arr = uri.split("/");
                        String imageName = arr[arr.length - 1];
                        Util.deletefile(Environment.getExternalStorageDirectory().toString()+"/Tornedex/expenses/"+imageName);
                    }

                    expenseList.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, expenseList.size());
                    Toast.makeText(activity, " Removed ", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<Expense> call, Throwable t) {
                closeProgressDialog();
                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();

            }
        });
    }
}
