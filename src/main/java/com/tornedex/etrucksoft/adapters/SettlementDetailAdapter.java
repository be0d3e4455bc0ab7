/*
 * Renders a settlement breakdown as a RecyclerView list in which each row is one collapsible
 * section chosen by the runtime class of its entry in doDetailsesList. A Loads entry fills the row
 * from that load: its stops, mileage and delivery-line table. Advances, Reimbersement,
 * Maintenances, FuelLogs and HashMap entries only select a section, whose table is built from the
 * matching list or map passed to the constructor. Every row shares one inflated layout that holds
 * all the section panels, and binding shows only the panel for that row. The header total and text
 * colour are set by each section builder, and tapping the header animates the body open or closed.
 */
package com.tornedex.etrucksoft.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.etrucksoft.MyApplication;
import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.models.Advances;
import com.tornedex.etrucksoft.models.DLItems;
import com.tornedex.etrucksoft.models.FuelLogs;
import com.tornedex.etrucksoft.models.Loads;
import com.tornedex.etrucksoft.models.Maintenances;
import com.tornedex.etrucksoft.models.Reimbersement;
import com.tornedex.etrucksoft.models.StopDetails;
import com.tornedex.etrucksoft.utils.Constants;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Uses a single view type and layout, so rows of every kind recycle into one another and binding
 * must restore whatever panels, tables and text a previous row left behind.
 */
public class SettlementDetailAdapter extends RecyclerView.Adapter<SettlementDetailAdapter.DoViewHolder> {
    public Context context;
    /**
     * Reimbursement rows listed in the REIMBURSEMENT section; each amount must be a numeric string
     * because the total is parsed with Double.parseDouble.
     */
    public List<Reimbersement> expencesList;
    /**
     * Advance rows for the DEDUCTIBLES section, which shows their sum as a negative red total.
     */
    public List<Advances> advancesList;
    /**
     * Description-to-amount pairs for the DEDUCTIONS section; may be null, in which case that
     * section's table is left untouched, and it can be replaced later through
     * setOwnerOperatorDeductions.
     */
    public HashMap<String, Double> ownerOperatorDeductions;
    /**
     * Mixed row list that drives getItemCount and the bind dispatch: Loads objects carry their own
     * data, while the other accepted classes act as markers for the section tables.
     */
    public List<Object> doDetailsesList;
    /**
     * Pattern ".##" has no minimum integer digit, so callers swap a ".0" result for "0.0" before
     * showing it.
     */
    public DecimalFormat decimalFormat;
    /**
     * Read once in the constructor, so a role change after the adapter is built is not reflected;
     * it decides which miles, totals and fee rows appear.
     */
    public int roleId;
public List<Maintenances> maintenances;
public List<FuelLogs> fuelLogs;

    /**
     * Stores the lists by reference and does not copy them, so later changes to them show up on
     * the next bind without any notify call from here.
     */
    public SettlementDetailAdapter(List<Object> doDetailsesList,
                                   List<Reimbersement> expencesList,
                                   List<Advances> advancesList,
                                   HashMap<String, Double> ownerOperatorDeductions, List<Maintenances> maintenances, List<FuelLogs> fuelLogs) {
        super();
        this.doDetailsesList = doDetailsesList;
        this.expencesList = expencesList;
        this.advancesList = advancesList;
        decimalFormat = new DecimalFormat(".##");
        this.ownerOperatorDeductions = ownerOperatorDeductions;
        this.maintenances=maintenances;
        this.fuelLogs=fuelLogs;
        // Requires the application instance to exist when the adapter is constructed, since the
        // role is read from the "login_details" preferences.
        roleId = PreferenceUtil.fetchPrefInt(MyApplication.getInstance(),"login_details","role_id");

    }

    /**
     * Scales dp by densityDpi / DENSITY_DEFAULT (160); for example -5 dp on a 480 dpi screen gives
     * -5 * 3 = -15 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float densityDpi = metrics.densityDpi;
        float px = dp * (densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    public void swap() {
    }

    /**
     * Defers to the base class, so rows have no stable IDs.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Always the base type, which keeps every row in one recycle pool.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public SettlementDetailAdapter.DoViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // Captured here because the section builders and colour lookups read this field; it stays
        // null until the first holder is created, which RecyclerView always does before binding.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settlement_do_item,
                parent, false);
        return new DoViewHolder(view);

    }

    /**
     * Dispatches on the exact class of the entry, so a subclass of any handled type, or a
     * LinkedHashMap in place of a HashMap, matches no branch and leaves the recycled row as it was
     * apart from a fresh click listener.
     */
    @Override
    public void onBindViewHolder(final DoViewHolder holder, int position) {

        if (doDetailsesList.get(position).getClass() == Loads.class) {
            final Loads load = (Loads) doDetailsesList.get(position);
            // Only the "DO# " label carries the accent colour span; the number appended after it
            // picks up the plain text colour set next.
            Spannable doLabel = new SpannableString("DO# ");
            doLabel.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_button_color)), 0, doLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.doNumber.setText(doLabel);
            // Borrows startLocation's colour list to undo the accent colour that section rows put
            // on doNumber, since the same holder may have shown a section header before.
            holder.doNumber.setTextColor(holder.startLocation.getTextColors());
            holder.arrowHeader.setVisibility(View.VISIBLE);

            holder.doNumber.append(load.getDONumber());

            // expenceItemTable is made visible by the DEDUCTIBLES branch, so a holder recycled
            // from that row must hide it again here.
            if (holder.expenceItemTable.getVisibility() == View.VISIBLE) {
                holder.expenceItemTable.setVisibility(View.GONE);
            }

            // With no stops the stepper is hidden, but startLocation and endLocation keep any text
            // from an earlier bind.
            if (load.getStopDetails().size() > 0) {
                holder.verticalStepper.setVisibility(View.VISIBLE);
                showVerticalLayout(holder.verticalStepper, load.getStopDetails(), holder.startLocation, holder.endLocation);
            } else {
                holder.verticalStepper.setVisibility(View.GONE);
            }

            //Set miles values

            if (roleId != Constants.CARRIER) {
                // Carriers get no mileage table; every other role sees the empty, loaded,
                // deadhead-after and total miles.
                holder.lylTable.setVisibility(View.VISIBLE);
                holder.emptyMiles.setText(String.valueOf(load.getDeadheadedBefore()));
                holder.loadedMiles.setText(String.valueOf(load.getLoadedmiles()));
                // Total miles is loaded plus deadhead after plus deadhead before; for example 150
                // + 20.25 + 10 formats as "180.25".
                String totalMiles = decimalFormat.format(load.getLoadedmiles() + load.getDeadheadedAfter() + load.getDeadheadedBefore());
                holder.totalMiles.setText(totalMiles.equals(".0") ? "0.0" : totalMiles);
                holder.dhAfter.setText(String.valueOf(load.getDeadheadedAfter()));

            } else {
                holder.lylTable.setVisibility(View.GONE);
            }

            // Panels are only switched when the loads panel is hidden, as on a holder recycled
            // from a section row; a holder already showing a load keeps its current panel state.
            if (holder.expandableViewLoads.getVisibility() == View.GONE) {
                holder.expandableViewLoads.setVisibility(View.VISIBLE);
                holder.expandableViewTables.setVisibility(View.GONE);
                holder.expandableViewTablesAdvances.setVisibility(View.GONE);
                holder.expandableViewTablesMaintenances.setVisibility(View.GONE);
                holder.expandableViewTablesFuelLogs.setVisibility(View.GONE);
                holder.expandableViewTablesOwner.setVisibility(View.GONE);
            }

            // A null item list leaves dlItemTable with the rows of whatever load this holder
            // showed before.
            if (load.getDLItems() != null) {
                showDLTable(holder.dlItemTable, load.getDLItems(), load);
            }

            //Set total values
            if (roleId == Constants.DRIVER) {
                // Drivers see their own share; the other roles see the load's total amount in the
                // header.
                String t = "$" + load.getDriverAmount();
                char[] array = t.toCharArray();
                char temp = array[0];
                array[0] = array[1];
                array[1] = temp;
                String reversed = new String(array);
                // The check inside the loop does not depend on i, so the loop only repeats the
                // same setText; the swap turns a string such as "$-250.0" into "-$250.0", while
                // "$250.0" is shown unchanged.
                for (int i = 0; i < array.length; i++) {
                    if (array[0] == '-') {
                        holder.driverAmount.setText(reversed);
                    } else {
                        holder.driverAmount.setText(t);
                    }
                }
            } else {
                String t = "$" + load.getTotalAmount();
                char[] array = t.toCharArray();
                char temp = array[0];
                array[0] = array[1];
                array[1] = temp;
                String reversed = new String(array);
                for (int i = 0; i < array.length; i++) {
                    if (array[0] == '-') {
                        holder.driverAmount.setText(reversed);
                    } else {
                        holder.driverAmount.setText(t);
                    }
                }
            }
        } else if (doDetailsesList.get(position).getClass() == Advances.class) {
            // Deductibles are always drawn from advancesList, not from the Advances entry in the
            // row list, so a single marker entry is enough for the whole section.
            holder.doNumber.setText("DEDUCTIBLES");
            holder.doNumber.setTextColor(context.getResources().getColor(R.color.app_button_color));
           holder.arrowHeader.setVisibility(View.INVISIBLE);
            // Panels are reset when this row's own panel is GONE, as on a holder recycled from
            // another row. Deductibles render into expenceItemTable inside expandableViewTables.
            if (holder.expandableViewTables.getVisibility() == View.GONE) {
                holder.expandableViewLoads.setVisibility(View.GONE);
                holder.expandableViewTables.setVisibility(View.VISIBLE);
                holder.expandableViewTablesAdvances.setVisibility(View.GONE);
                holder.expandableViewTablesMaintenances.setVisibility(View.GONE);
                holder.expandableViewTablesFuelLogs.setVisibility(View.GONE);
                holder.expandableViewTablesOwner.setVisibility(View.GONE);
            }

            // Must be shown explicitly because the Loads branch hides this table whenever it binds
            // a holder.
            holder.expenceItemTable.setVisibility(View.VISIBLE);
            createTableForAdvances(holder.expenceItemTable,holder.driverAmount);
        }
        else if (doDetailsesList.get(position).getClass() == Reimbersement.class) {
            holder.doNumber.setText("REIMBURSEMENT");
            holder.arrowHeader.setVisibility(View.INVISIBLE);
            holder.doNumber.setTextColor(context.getResources().getColor(R.color.app_button_color));
            // Reimbursements render into the *Advances containers (expandableViewTablesAdvances
            // and expenceItemTableAdvances).
            if (holder.expandableViewTablesAdvances.getVisibility() == View.GONE) {

                holder.expandableViewLoads.setVisibility(View.GONE);
                holder.expandableViewTables.setVisibility(View.GONE);
                holder.expandableViewTablesAdvances.setVisibility(View.VISIBLE);
                holder.expandableViewTablesMaintenances.setVisibility(View.GONE);
                holder.expandableViewTablesFuelLogs.setVisibility(View.GONE);
                holder.expandableViewTablesOwner.setVisibility(View.GONE);
            }
            // The header total is positive and its colour is not set here, so a holder that
            // earlier showed a red deduction total keeps that colour.
            createTableReimbersement(holder.expenceItemTableAdvances,holder.driverAmount);
        }

        else if (doDetailsesList.get(position).getClass() == Maintenances.class) {
            holder.doNumber.setText("MAINTENANCES");
            holder.arrowHeader.setVisibility(View.INVISIBLE);
            holder.doNumber.setTextColor(context.getResources().getColor(R.color.app_button_color));
            // Same reset rule as the other sections: the other panels are only hidden when this
            // section's own panel is currently GONE.
            if (holder.expandableViewTablesMaintenances.getVisibility() == View.GONE) {
                holder.expandableViewLoads.setVisibility(View.GONE);
                holder.expandableViewTables.setVisibility(View.GONE);
                holder.expandableViewTablesMaintenances.setVisibility(View.VISIBLE);
                holder.expandableViewTablesAdvances.setVisibility(View.GONE);
                holder.expandableViewTablesFuelLogs.setVisibility(View.GONE);
                holder.expandableViewTablesOwner.setVisibility(View.GONE);
            }
            // Builds the table from the maintenances field, so the Maintenances entry in the row
            // list only chooses the section.
            createTableMaintenances(holder.expenceItemTableMaintenances,holder.driverAmount);
        }
        else if (doDetailsesList.get(position).getClass() == FuelLogs.class) {
            holder.doNumber.setText("FUELLOGS");
            holder.arrowHeader.setVisibility(View.INVISIBLE);
            holder.doNumber.setTextColor(context.getResources().getColor(R.color.app_button_color));
            if (holder.expandableViewTablesFuelLogs.getVisibility() == View.GONE) {
                holder.expandableViewLoads.setVisibility(View.GONE);
                holder.expandableViewTables.setVisibility(View.GONE);
                holder.expandableViewTablesFuelLogs.setVisibility(View.VISIBLE);
                holder.expandableViewTablesMaintenances.setVisibility(View.GONE);
                holder.expandableViewTablesAdvances.setVisibility(View.GONE);
                holder.expandableViewTablesOwner.setVisibility(View.GONE);
            }
            // Uses the fuelLogs field for both the rows and the header total.
            createTableFuelLogs(holder.expenceItemTableFuelLogs,holder.driverAmount);
        }
        else if (doDetailsesList.get(position).getClass() == HashMap.class) {
            holder.doNumber.setText("DEDUCTIONS");
            holder.arrowHeader.setVisibility(View.INVISIBLE);
            holder.doNumber.setTextColor(context.getResources().getColor(R.color.app_button_color));
           if (holder.expandableViewTablesOwner.getVisibility() == View.GONE) {
                holder.expandableViewLoads.setVisibility(View.GONE);
                holder.expandableViewTables.setVisibility(View.GONE);
                holder.expandableViewTablesAdvances.setVisibility(View.GONE);
                holder.expandableViewTablesMaintenances.setVisibility(View.GONE);
                holder.expandableViewTablesFuelLogs.setVisibility(View.GONE);
                holder.expandableViewTablesOwner.setVisibility(View.VISIBLE);
            }
            // If ownerOperatorDeductions is null the builder returns at once, leaving the table
            // and header total from any earlier bind.
            createTableOwnerOperatorDeductions(holder.expenceItemTableOwner,holder.driverAmount);
        }

        // Replaces the listener on every bind so the closure always refers to the current holder;
        // the body's open or closed state itself is not reset and carries over when a holder is
        // recycled.
        holder.doHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Util.expand or Util.collapse animates the body, and the arrow icon is swapped
                // only in the callback, once the change is finished.
                if (holder.expandableView.getVisibility() == View.GONE) {
                    Util.expand(holder.expandableView, new Util.ExpandCollapse() {
                        @Override
                        public void callback() {
                            holder.arrow.setImageResource(R.drawable.ic_up_arrow1);
                        }
                    });
                } else {
                    Util.collapse(holder.expandableView, new Util.ExpandCollapse() {
                        @Override
                        public void callback() {
                            holder.arrow.setImageResource(R.drawable.ic_down_arrow1);
                        }
                    });
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count comes only from doDetailsesList; the section lists do not add rows.
        return doDetailsesList.size();
    }

    /**
     * Triggers a full rebind so a DEDUCTIONS row picks up the new map; passing null makes that
     * section keep its previous content.
     */
    public void setOwnerOperatorDeductions(HashMap<String, Double> ownerOperatorDeductions) {
        this.ownerOperatorDeductions = ownerOperatorDeductions;
        notifyDataSetChanged();
    }

    // ViewHolder start here...
    public class DoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds every panel for every row kind, because each row type shows one of these
         * LinearLayout panels and hides the rest.
         */
        public LinearLayout doHeader, expandableViewLoads, expandableViewTables, expandableViewTablesOwner, expandableViewTablesAdvances, expandableViewTablesMaintenances, expandableViewTablesFuelLogs, expandableView, verticalStepper;
        public TextView doNumber, driverAmount, loadedMiles, totalMiles, dhAfter, emptyMiles;
        public TextView startLocation, endLocation;
        public TableLayout dlItemTable, expenceItemTable, expenceItemTableOwner, expenceItemTableAdvances,lylTable,expenceItemTableMaintenances,expenceItemTableFuelLogs;
        public ImageView arrow,arrowHeader;

        /**
         * Looks up every view once per inflated row, so a missing id in settlement_do_item leaves
         * that field null and fails only when a bind reaches it.
         */
        public DoViewHolder(View itemView) {
            super(itemView);
            doHeader = (LinearLayout) itemView.findViewById(R.id.do_hearder);
            expandableViewLoads = (LinearLayout) itemView.findViewById(R.id.expandableview_loads);
            expandableViewTables = (LinearLayout) itemView.findViewById(R.id.expandableview_tables);
            expandableViewTablesAdvances = (LinearLayout) itemView.findViewById(R.id.expandableview_tables_advances);
            expandableViewTablesMaintenances = (LinearLayout) itemView.findViewById(R.id.expandableview_tables_maintenances);
            expandableViewTablesFuelLogs = (LinearLayout) itemView.findViewById(R.id.expandableview_tables_fuelLogs);
            expandableView = (LinearLayout) itemView.findViewById(R.id.expandableview);
            verticalStepper = (LinearLayout) itemView.findViewById(R.id.verticle_stepper);
            doNumber = (TextView) itemView.findViewById(R.id.do_number);
            driverAmount = (TextView) itemView.findViewById(R.id.driver_amount);
            expenceItemTableOwner = (TableLayout) itemView.findViewById(R.id.expence_item_table__owner);
            expandableViewTablesOwner = (LinearLayout) itemView.findViewById(R.id.expandableview_tables_owner);
            emptyMiles = (TextView) itemView.findViewById(R.id.empty_miles);
            dhAfter = (TextView) itemView.findViewById(R.id.dh_after);
            loadedMiles = (TextView) itemView.findViewById(R.id.loaded_miles);
            totalMiles = (TextView) itemView.findViewById(R.id.total_miles);
            dlItemTable = (TableLayout) itemView.findViewById(R.id.dl_item_table);
            arrow = (ImageView) itemView.findViewById(R.id.arrow);
            startLocation = (TextView) itemView.findViewById(R.id.startlocation);
            endLocation = (TextView) itemView.findViewById(R.id.endlocation);
            expenceItemTable = (TableLayout) itemView.findViewById(R.id.expence_item_table);
            expenceItemTableAdvances = (TableLayout) itemView.findViewById(R.id.expence_item_table__advances);
            expenceItemTableMaintenances = (TableLayout) itemView.findViewById(R.id.expence_item_table__maintenances);
            expenceItemTableFuelLogs = (TableLayout) itemView.findViewById(R.id.expence_item_table_fuelLogs);
            lylTable = (TableLayout) itemView.findViewById(R.id.lyl_table);
            arrowHeader = (ImageView) itemView.findViewById(R.id.arrow_header);
        }
    }

    /**
     * Rebuilds the whole table on each bind, adding one row per advance with its note, paid date
     * and amount, then writes the summed total to the header as a negative red value.
     */
    private void createTableForAdvances(TableLayout table, TextView fullAmount) {
        // Clearing first stops rows from piling up each time a recycled holder is bound.
        table.removeAllViews();
        double totalAmount = 0.0;
        for (Advances advance : advancesList) {
            View tableRow = LayoutInflater.from(context).inflate(R.layout.dl_table_row_advance, null);
            TextView description = (TextView) tableRow.findViewById(R.id.description);
            TextView paidDate = (TextView) tableRow.findViewById(R.id.units);
            TextView amount = (TextView) tableRow.findViewById(R.id.amount);
            // Expects paid dates as "yyyy-MM-dd" and shows them as "MMM dd".
            paidDate.setText(Util.convertDateFormat(advance.getPaidDate(), "yyyy-MM-dd", "MMM dd"));
            description.setText(advance.getNotes());
            amount.setText("$" + advance.getTotalAdvanceAmount());
            table.addView(tableRow);
            // Sums the parsed amounts, so a non-numeric amount throws NumberFormatException during
            // binding.
            totalAmount = totalAmount + Double.parseDouble(advance.getTotalAdvanceAmount());
        }
        // With an empty list the sum is 0.0, which formats as ".0" and is shown as "- $0.0".
        String total = "- $" + (decimalFormat.format(totalAmount).equals(".0") ? "0.0" : decimalFormat.format(totalAmount));
        fullAmount.setText(total);
        fullAmount.setTextColor(context.getResources().getColor(R.color.red_color));
    }

    /**
     * Same row layout as advances, filled with description, expense date and amount; the total
     * gets no minus sign and no colour change.
     */
    private void createTableReimbersement(TableLayout table, TextView fullAmount) {
        table.removeAllViews();
        double totalAmount = 0.0;
        for (Reimbersement reimbersement : expencesList) {
            View tableRow = LayoutInflater.from(context).inflate(R.layout.dl_table_row_advance, null);
            TextView description = (TextView) tableRow.findViewById(R.id.description);
            TextView expenseDate = (TextView) tableRow.findViewById(R.id.units);
            TextView amount = (TextView) tableRow.findViewById(R.id.amount);
            description.setText(reimbersement.getDescription());
            // Expense dates arrive in the ISO form with milliseconds and a literal Z, unlike the
            // other sections; a null date shows as empty text.
            expenseDate.setText(reimbersement.getExpensesDate() != null ? Util.convertDateFormat(reimbersement.getExpensesDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM dd") : "");
            amount.setText("$" + reimbersement.getAmount());
            table.addView(tableRow);
            totalAmount = totalAmount + Double.parseDouble(reimbersement.getAmount());
        }
        // An empty reimbursement list shows "$0.0" in the header.
        String total = "$" + (decimalFormat.format(totalAmount).equals(".0") ? "0.0" : decimalFormat.format(totalAmount));
        fullAmount.setText(total);
    }

    /**
     * Lists each maintenance as category, date and amount, then sums the parsed amounts into the
     * header total.
     */
    private void createTableMaintenances(TableLayout table, TextView fullAmount) {
        table.removeAllViews();
        double totalAmount = 0.0;
        for (Maintenances maintenance : maintenances) {
            View tableRow = LayoutInflater.from(context).inflate(R.layout.dl_table_row_advance, null);
            TextView description = (TextView) tableRow.findViewById(R.id.description);
            TextView unit = (TextView) tableRow.findViewById(R.id.units);
            TextView amount = (TextView) tableRow.findViewById(R.id.amount);
            description.setText(maintenance.getCategory());
            // A null date is passed straight to setText, which shows the cell as empty; other
            // dates are read as "MM/dd/yyyy".
            unit.setText(maintenance.getMaintenanceDate() != null ? Util.convertDateFormat(maintenance.getMaintenanceDate(), "MM/dd/yyyy", "MMM dd") : maintenance.getMaintenanceDate());
            amount.setText("$" + maintenance.getAmount());
            table.addView(tableRow);
            totalAmount = totalAmount + Double.parseDouble(maintenance.getAmount());
        }
        String total = "$" + (decimalFormat.format(totalAmount).equals(".0") ? "0.0" : decimalFormat.format(totalAmount));
        fullAmount.setText(total);
    }

    /**
     * Uses the four-column dl_table_row layout so each fuel log can show truck number, city, fill
     * date and amount.
     */
    private void createTableFuelLogs(TableLayout table, TextView fullAmount) {
        table.removeAllViews();
        double totalAmount = 0.0;
        for (FuelLogs fuelLog : fuelLogs) {
            View tableRow = LayoutInflater.from(context).inflate(R.layout.dl_table_row, null);
            TextView unitnumber = (TextView) tableRow.findViewById(R.id.description);
            TextView city = (TextView) tableRow.findViewById(R.id.units);
            TextView filleddate = (TextView) tableRow.findViewById(R.id.per);
            TextView amount = (TextView) tableRow.findViewById(R.id.amount);
            unitnumber.setText(fuelLog.getTruckNumber());
            city.setText(fuelLog.getCity());
            // Fill dates are read as "MM/dd/yyyy" and shown as "MMM dd"; a null date leaves the
            // cell empty.
            filleddate.setText(fuelLog.getFilledDate()!=null ?Util.convertDateFormat(fuelLog.getFilledDate(),"MM/dd/yyyy","MMM dd") : fuelLog.getFilledDate());
            amount.setText("$" + fuelLog.getTotalAmount());
            table.addView(tableRow);
            totalAmount = totalAmount + Double.parseDouble(fuelLog.getTotalAmount());
        }
        String total = "$" + (decimalFormat.format(totalAmount).equals(".0") ? "0.0" : decimalFormat.format(totalAmount));
        fullAmount.setText(total);
    }

    /**
     * Draws one two-column row per map entry in HashMap iteration order, which is not guaranteed
     * to be stable, and shows the sum as a red "-$ " total.
     */
    private void createTableOwnerOperatorDeductions(TableLayout table, TextView fullAmount) {

        // Returns before removeAllViews, so a null map leaves the previous rows in place.
        if (ownerOperatorDeductions == null) {
            return;
        }
        // Copies the keys into a list so they can be walked by index and each amount looked up
        // again in the map.
        ArrayList<String> keys = new ArrayList<String>(ownerOperatorDeductions.keySet());
        table.removeAllViews();
        double totalAmount = 0.0;
        for (int i = 0; i < keys.size(); i++) {
            View tableRow = LayoutInflater.from(context).inflate(R.layout.dl_table_row_owner, null);
            TextView description = (TextView) tableRow.findViewById(R.id.description);
            TextView amount = (TextView) tableRow.findViewById(R.id.amount);
            description.setText(keys.get(i) + "");
            amount.setText("$" + ownerOperatorDeductions.get(keys.get(i)));
            table.addView(tableRow);
            totalAmount = totalAmount + ownerOperatorDeductions.get(keys.get(i));
        }
        // Unlike the other totals this one skips the ".0" check, so an empty map shows "-$ .0".
        String total = "-$ " + decimalFormat.format(totalAmount);
        fullAmount.setText(total);
        fullAmount.setTextColor(context.getResources().getColor(R.color.red_color));

    }

    /**
     * Rebuilds the stepper with one view per stop in list order and also copies the first and last
     * stop locations into the header fields.
     */
    private void showVerticalLayout(LinearLayout stepperLayout, List<StopDetails> stopDetails, TextView startLocation, TextView endLocation) {
        stepperLayout.removeAllViews();
        int i = 0;
        for (i = 0; i < stopDetails.size(); i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.vertical_stepper, null);

            // With a single stop both branches run, so that stop becomes both the start and the
            // end location.
            if (i == 0) {
                startLocation.setText(stopDetails.get(i).getLocation());
            }

            if (i == stopDetails.size() - 1) {
                endLocation.setText(stopDetails.get(i).getLocation());
            }

            // Every stop after the first gets a -5 dp top margin and its upper connector bar, so
            // it joins the bar of the stop above.
            if (i > 0) {
                LinearLayout locationdata = (LinearLayout) view.findViewById(R.id.veticle_bar_text);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) locationdata.getLayoutParams();
                params.setMargins(0, (int) convertDpToPixel(-5, context), 0, 0);
                locationdata.setLayoutParams(params);
                view.findViewById(R.id.verticle_bars_top).setVisibility(View.VISIBLE);
            }
            TextView location = (TextView) view.findViewById(R.id.location);
            TextView type = (TextView) view.findViewById(R.id.type);
            TextView time = (TextView) view.findViewById(R.id.time_start);
            type.setText(stopDetails.get(i).getStopType());
            // Stop dates are "yyyy-MM-dd HH:mm:ss"; null or blank dates show as empty text and are
            // not parsed.
            time.setText(stopDetails.get(i).getFromDate() != null && !stopDetails.get(i).getFromDate().trim().isEmpty() ? Util.convertDateFormat(stopDetails.get(i).getFromDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd") : "");
            // A blank location falls back to the stop type, so the row always has a label.
            location.setText(stopDetails.get(i).getLocation().trim().isEmpty() ? stopDetails.get(i).getStopType() : stopDetails.get(i).getLocation());
            // The final stop gets the stop icon and loses its lower bar, which closes off the
            // line.
            if (i == stopDetails.size() - 1) {
                ImageView imageView = (ImageView) view.findViewById(R.id.location_icon);
                imageView.setImageResource(R.drawable.stop);
                view.findViewById(R.id.verticle_bars).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.verticle_bars).setVisibility(View.VISIBLE);
            }
            stepperLayout.addView(view);
        }
    }

    //Delivery Details table
    private double showDLTable(TableLayout table, List<DLItems> dlItems, Loads loads) {
        // Builds one row per delivery line, then adds either a dispatch-fee row and a net total
        // row or a single net total row, depending on the role, and returns the net amount.
        table.removeAllViews();
        double totalAmount = 0.0;
        for (int i = 0; i < dlItems.size(); i++) {

            // The swap below assumes the string has at least two characters; "$" plus any amount
            // always does.
            String t = "$" + dlItems.get(i).getAmount();
            // Convert $- into -$
            char[] array = t.toCharArray();
            char temp = array[0];
            array[0] = array[1];
            array[1] = temp;
            String reversed = new String(array);

            View tableRow = LayoutInflater.from(context).inflate(R.layout.dl_table_row, null);
            TextView description = (TextView) tableRow.findViewById(R.id.description);
            TextView units = (TextView) tableRow.findViewById(R.id.units);
            TextView per = (TextView) tableRow.findViewById(R.id.per);
            TextView amount = (TextView) tableRow.findViewById(R.id.amount);

            description.setText(dlItems.get(i).getDescription());
            units.setText(dlItems.get(i).getUnits());
            per.setText(dlItems.get(i).getPer());

            // The condition does not depend on k, so every pass writes the same text; a negative
            // line such as "$-40.0" ends up shown as "-$40.0".
            for (int k = 0; k < array.length; k++) {
                if (array[0] == '-') {
                    amount.setText(reversed);
                } else {
                    amount.setText(t);
                }
            }

            table.addView(tableRow);
            // Amounts are parsed again for the sum, so they must be plain numeric strings.
            totalAmount = totalAmount + Double.parseDouble(dlItems.get(i).getAmount());
        }

        // Net is the line total minus the dispatch fee; for example lines of 500 and 200 with a
        // fee of 70 give 630.
        double driverAmount = totalAmount - loads.getDispatchFee();
        // Owner-operators and carriers see the fee taken out explicitly; other roles only see the
        // net figure.
        if (roleId == Constants.OWNER_OPERATOR || roleId == Constants.CARRIER) {
            for (int i = 1; i <= 2; i++) {
                View tableRow = LayoutInflater.from(context).inflate(R.layout.dl_table_total, null);
                TextView totalText = (TextView) tableRow.findViewById(R.id.total_amount);
                TextView title = (TextView) tableRow.findViewById(R.id.title);
                if (i == 1) {
                    title.setText("Dispatch Fee");
                    title.setTextColor(context.getResources().getColor(R.color.app_button_color));
                    // The fee is always shown with a leading "-$" in red, and a fee of zero shows
                    // as "-$0.0".
                    String dispatchFeeTotal = "-$" + (decimalFormat.format(loads.getDispatchFee()).equals(".0") ? "0.0" : decimalFormat.format(loads.getDispatchFee()));
                    totalText.setText(dispatchFeeTotal);
                    totalText.setTextColor(context.getResources().getColor(R.color.red_color));
                } else {
                    title.setText("Total");
                    title.setTextColor(context.getResources().getColor(R.color.app_button_color));
                    // A negative net such as -45.5 first formats as "$-45.5" and is then swapped
                    // to "-$45.5".
                    String net = "$" + (decimalFormat.format(driverAmount).equals(".0") ? "0.0" : decimalFormat.format(driverAmount));
                    // Convert $- into -$
                    char[] array = net.toCharArray();
                    char temp = array[0];
                    array[0] = array[1];
                    array[1] = temp;
                    String reversed = new String(array);
                    for (int k = 0; k < array.length; k++) {
                        if (array[0] == '-') {
                            totalText.setText(reversed);
                        } else {
                            totalText.setText(net);
                        }
                    }
                }
                table.addView(tableRow);
            }
        } else {
            // This single total row sets no title and relies on the layout's own text.
            View tableRow = LayoutInflater.from(context).inflate(R.layout.dl_table_total, null);
            TextView totalText = (TextView) tableRow.findViewById(R.id.total_amount);
            String net = "$" + (decimalFormat.format(driverAmount).equals(".0") ? "0.0" : decimalFormat.format(driverAmount));
            // Convert $- into -$
            char[] array = net.toCharArray();
            char temp = array[0];
            array[0] = array[1];
            array[1] = temp;
            String reversed = new String(array);
            for (int k = 0; k < array.length; k++) {
                if (array[0] == '-') {
                    totalText.setText(reversed);
                } else {
                    totalText.setText(net);
                }
            }
            table.addView(tableRow);
        }
        // The same net amount, total minus dispatch fee, that the total row displays.
        return driverAmount;
    }

}
