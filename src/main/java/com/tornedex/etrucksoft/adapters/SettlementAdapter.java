/*
 * Lists paid settlements as RecyclerView rows with settlement number, paid date, total pay, pay
 * period and payment type, and opens SettlementDetailPage for the tapped row. Rows come from the
 * public loads list, which starts empty, so callers must fill it and notify the adapter before any
 * rows appear. Blank or missing values show as empty text. Dates are converted from yyyy-MM-dd
 * input with Util.convertDateFormat.
 */
package com.tornedex.etrucksoft.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.SettlementDetailPage;
import com.tornedex.etrucksoft.models.GetSettlementLoadResponse;
import com.tornedex.etrucksoft.utils.Util;

import java.util.ArrayList;

public class SettlementAdapter extends RecyclerView.Adapter<SettlementAdapter.LoadsHolderView> {

    public Activity activity;
    public int currentPosition;
    public ArrayList<GetSettlementLoadResponse> loads;
    public String type;

    public SettlementAdapter(Activity activity, ArrayList<GetSettlementLoadResponse> loads) {
        this.loads = new ArrayList<>();
        this.activity = activity;

    }

    @Override
    public int getItemCount() {
        return loads.size();
    }

    @Override
    public void onBindViewHolder(LoadsHolderView viewHolder, final int position) {
        final GetSettlementLoadResponse response = loads.get(position);
        if (!TextUtils.isEmpty(response.getSettlementNumber()))
            viewHolder.loadIdText.setText(response.getSettlementNumber());
        else
            viewHolder.loadIdText.setText("");

        // The paid date is shown as an abbreviated month, the day, a comma and a four-digit year.
        if (!TextUtils.isEmpty(response.getPaidDate()))
            viewHolder.paidDateText.setText(Util.convertDateFormat(response.getPaidDate(), "yyyy-MM-dd", "MMM dd, yyyy"));
        else
            viewHolder.paidDateText.setText("");

        if (!TextUtils.isEmpty(response.getAmount())) {

            // For negative amounts the minus sign is moved ahead of the dollar sign
            String amount = "$" + response.getAmount();
            // Swaps the first two characters, e.g. "$-45.10" becomes "-$45.10". The swapped text
            // is used only when it starts with '-', so "$45.10" is shown unchanged. A non-empty
            // amount guarantees at least two characters, so indexes 0 and 1 exist.
            char[] amountArray = amount.toCharArray();
            char dollarSign = amountArray[0];
            amountArray[0] = amountArray[1];
            amountArray[1] = dollarSign;
            String rearrange = new String(amountArray);
            for (int i = 0; i < amountArray.length; i++) {
                if (amountArray[0] == '-') {
                    viewHolder.totalPayText.setText(rearrange);
                } else {
                    viewHolder.totalPayText.setText(amount);
                }
            }
        } else
            viewHolder.totalPayText.setText("");

        // Both pay dates must be non-null, non-empty and not the all-zero timestamp. They are then
        // shown as "MM/dd - MM/dd"; otherwise the period is left blank.
        if (response.getPayStartDate() != null && response.getPayEndDate() != null &&
                !TextUtils.isEmpty(response.getPayStartDate()) && !TextUtils.isEmpty(response.getPayEndDate()) && !"0000-00-00 00:00:00".equals(response.getPayStartDate()) && !"0000-00-00 00:00:00".equals(response.getPayEndDate())) {
            String sDateString = Util.convertDateFormat(response.getPayStartDate(), "yyyy-MM-dd", "MM/dd");
            String eDateString = Util.convertDateFormat(response.getPayEndDate(), "yyyy-MM-dd", "MM/dd");
            viewHolder.payPeriodText.setText(sDateString + " - " + eDateString);
        } else
            viewHolder.payPeriodText.setText("");

        if (!TextUtils.isEmpty(response.getPaymentType()))
            viewHolder.payModeText.setText(response.getPaymentType());
        else
            viewHolder.payModeText.setText("");


        // At tap time the settlement is looked up again using the position captured when the row
        // was bound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetSettlementLoadResponse detailResponse = loads.get(position);
                Intent detailIntent = new Intent(activity, SettlementDetailPage.class);
                // Both extras are sent as strings; the "" + concatenation turns a null value into
                // the text "null".
                detailIntent.putExtra("SettlementId", "" + detailResponse.getSettlementId());
                detailIntent.putExtra("SettlementNumber", "" + detailResponse.getSettlementNumber());
                activity.startActivity(detailIntent);
            }
        });


    }


    @Override
    public LoadsHolderView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.custom_paid_loads_rowitem, viewGroup, false);

        return new LoadsHolderView(itemView);
    }


    /**
     * Holds one row's five text views, looked up once when the row is inflated.
     */
    public class LoadsHolderView extends RecyclerView.ViewHolder {

        public TextView loadIdText, totalPayText, payPeriodText, payModeText, paidDateText;

        public LoadsHolderView(View view) {
            super(view);
            loadIdText = (TextView) view.findViewById(R.id.tv_load_id);
            paidDateText = (TextView) view.findViewById(R.id.tv_settlement_paid_date);
            totalPayText = (TextView) view.findViewById(R.id.tv_total_pay);
            payPeriodText = (TextView) view.findViewById(R.id.tv_pay_period);
            payModeText = (TextView) view.findViewById(R.id.tv_pay_mode);
        }

    }
}
