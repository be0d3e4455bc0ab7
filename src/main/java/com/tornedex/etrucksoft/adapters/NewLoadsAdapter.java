/*
 * Lists trip loads as RecyclerView rows showing dispatch number, status, route, dates and miles,
 * plus the amount and an accept/reject mark for owner operators and carriers. Callers fill the
 * public loads list and then call update or a notify method. On each bind, onBindViewHolder reads
 * the user's role from preferences and treats the entry at position + 1 as the previous load. That
 * load's BOL flags decide whether a driver may see the route. Tapping a row opens
 * NewLoadDetailsActivity for result, passing the load, the previous load's BOL state and the list
 * context, and taps closer together than MIN_CLICK_INTERVAL are ignored.
 */
package com.tornedex.etrucksoft.adapters;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.activities.NewLoadDetailsActivity;
import com.tornedex.etrucksoft.models.TripLoad;
import com.tornedex.etrucksoft.utils.Constants;
import com.tornedex.etrucksoft.utils.PreferenceUtil;
import com.tornedex.etrucksoft.utils.Util;

import java.util.ArrayList;

public class NewLoadsAdapter extends RecyclerView.Adapter<NewLoadsAdapter.LoadsHolderView> {

    /**
     * Milliseconds that must pass after the previous tap before a tap opens the details screen.
     */
    public static final long MIN_CLICK_INTERVAL = 800L;
    public Activity activity;
    /**
     * Uptime of the last tap on any row; all rows share it, so quick taps across different rows
     * are filtered too.
     */
    public long mLastClickTime;
    public ArrayList<TripLoad> loads = new ArrayList<>();
    public int role_Id;
    public TripLoad tripLoad;
    /**
     * Overwritten on every bind with the BOL flags of the entry after the bound one, so the values
     * only hold within that bind.
     */
    public int isBOLRequiredForPreviousLoad, isBOLReceivedForPreviousLoad;
    public String type;
    /**
     * Passed on to the details screen as fromFragmentPosition. The type field is passed as "type"
     * and also copied into Util.LOAD_TYPE.
     */
    public int currentPosition;

    public NewLoadsAdapter(Activity activity, int currentPosition, String type) {

        this.activity = activity;
        this.currentPosition = currentPosition;
        this.type = type;

    }


    // Maps a dispatch status to the drawable shown behind the status label
    private int getBackground(int status) {
        // Statuses without a case, such as 0, 12 or 16, keep the transparent background. Several
        // statuses share a drawable, e.g. 1, 4, 6, 7 and 9 all use loads_assigned.
        int backgroundId = android.R.color.transparent;
        switch (status) {
            case 1:
                backgroundId = R.drawable.loads_assigned;
                break;
            case 2:
                backgroundId = R.drawable.loads_dispatched;
                break;
            case 3:
                backgroundId = R.drawable.loads_on_road;
                break;
            case 4:
                backgroundId = R.drawable.loads_assigned;
                break;
            case 5:
                backgroundId = R.drawable.loads_loading;
                break;
            case 6:
                backgroundId = R.drawable.loads_assigned;
                break;
            case 7:
                backgroundId = R.drawable.loads_assigned;
                break;
            case 8:
                backgroundId = R.drawable.loads_loading;
                break;
            case 9:
                backgroundId = R.drawable.loads_assigned;
                break;
            case 10:
                backgroundId = R.drawable.loads_inyard;
                break;
            case 11:
                backgroundId = R.drawable.loads_loading;
                break;
            case 15:
                backgroundId = R.drawable.loads_claim;
                break;
        }

        return backgroundId;
    }

    @Override
    public int getItemCount() {
        return loads.size();
    }

    @Override
    public void onBindViewHolder(@NonNull NewLoadsAdapter.LoadsHolderView holder, final int position) {

        role_Id = PreferenceUtil.fetchPrefInt(activity, "login_details", "role_id");

        // The entry after this one is treated as the previous load. The last row has no such
        // entry, so it uses its own flags, and the driver check below excludes the last row
        // anyway. e.g. with 3 loads, position 1 reads entry 2, while position 2 reads itself.
        if (loads.size() > position + 1) {

            isBOLRequiredForPreviousLoad = loads.get(position + 1).getIsBOLRequired();
            isBOLReceivedForPreviousLoad = loads.get(position + 1).getIsBOLReceived();
        } else if (loads.size() - 1 == position) {
            isBOLRequiredForPreviousLoad = loads.get(position).getIsBOLRequired();
            isBOLReceivedForPreviousLoad = loads.get(position).getIsBOLReceived();
        }

        if (!TextUtils.isEmpty(loads.get(position).getDispatchNumber()))
            holder.loadIdText.setText(loads.get(position).getDispatchNumber());
        else
            holder.loadIdText.setText("");
        holder.loadIdText.setBackground(activity.getResources().getDrawable(R.drawable.assigned_loads_ring));

        try {
            // A status that Util.getStatus names Invoiced is shown as Delivered. Any exception
            // from the lookup or the drawable falls back to an empty label on a transparent
            // background.
            holder.statusText.setText(Util.getStatus(loads.get(position).getDispatchStatus()).equals("Invoiced") ? "Delivered" : Util.getStatus(loads.get(position).getDispatchStatus()));
            holder.statusBackground.setBackgroundDrawable(activity.getResources().getDrawable(getBackground(loads.get(position).getDispatchStatus())));


        } catch (Exception e) {
            e.printStackTrace();

            holder.statusText.setText("");
            holder.statusBackground.setBackgroundDrawable(activity.getResources().getDrawable(android.R.color.transparent));

        }

        // For a driver, the route is hidden while the previous load needs a BOL that has not
        // arrived, unless this load's status is 5 or 11. e.g. the next entry has isBOLRequired 1
        // and isBOLReceived 0: with this load at status 3 the route is hidden, at status 5 it is
        // shown.
        if (role_Id == Constants.DRIVER && loads.size() - 1 != position &&
                isBOLRequiredForPreviousLoad == 1 &&
                isBOLReceivedForPreviousLoad == 0 &&
                loads.get(position).getDispatchStatus() != 5 &&
                loads.get(position).getDispatchStatus() != 11) {
            holder.originText.setVisibility(View.GONE);
            holder.destinationText.setVisibility(View.GONE);
        } else {
            holder.originText.setVisibility(View.VISIBLE);
            holder.destinationText.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(loads.get(position).getPickupLocation()))
            holder.originText.setText(loads.get(position).getPickupLocation());
        else
            holder.originText.setText("");
        if (!TextUtils.isEmpty(loads.get(position).getDeliveryLocation()))
            holder.destinationText.setText(loads.get(position).getDeliveryLocation());
        else
            holder.destinationText.setText("");

        // The date must contain a space before its time part, or split(" ")[1] throws. A time of
        // 00:00:00 counts as no time, so only month and day are shown; any other time adds hours,
        // minutes and AM/PM.
        if (!TextUtils.isEmpty(loads.get(position).getPickupDate())) {

            if (loads.get(position).getPickupDate().split(" ")[1].equalsIgnoreCase("00:00:00"))
                holder.startDateText.setText(Util.convertDateFormat(loads.get(position).getPickupDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd "));
            else
                holder.startDateText.setText(Util.convertDateFormat(loads.get(position).getPickupDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd hh:mm a"));
        } else
            holder.startDateText.setText("");

        if (!TextUtils.isEmpty(loads.get(position).getDeliveryDate())) {

            if (loads.get(position).getDeliveryDate().split(" ")[1].equalsIgnoreCase("00:00:00"))
                holder.endDateText.setText(Util.convertDateFormat(loads.get(position).getDeliveryDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd "));
            else
                holder.endDateText.setText(Util.convertDateFormat(loads.get(position).getDeliveryDate(), "yyyy-MM-dd HH:mm:ss", "MMM dd hh:mm a"));
        } else
            holder.endDateText.setText("");

        //****************** driver viewed load details  bg color *********************//

        if (!TextUtils.isEmpty(loads.get(position).getDriverViewedOn()) && !loads.get(position).getDriverViewedOn().equals("0000-00-00 00:00:00"))
        holder.itemBackground.setBackgroundColor(activity.getResources().getColor(R.color.item_back));
        else
            holder.itemBackground.setBackgroundColor(activity.getResources().getColor(R.color.item_empty_color));

        // Two decimals in the default locale, e.g. 412.5 shows as 412.50.
        holder.milesText.setText(String.format("%.2f", loads.get(position).getLoadedMiles()));

        final int role_id = PreferenceUtil.fetchPrefInt(activity, "login_details", "role_id");
        // The amount and the accept/reject mark are set only for these two roles. Accepted wins
        // when both flags are 1, and when neither flag is set the mark is hidden.
        if (role_id == Constants.OWNER_OPERATOR || role_id == Constants.CARRIER) {
            holder.amountText.setVisibility(View.VISIBLE);
            holder.amountText.setText("$ " + Util.getFormatPrice(loads.get(position).getTotalAmount()));

            if (loads.get(position).getIsAccepted() == 1) {
                holder.acceptRejectImage.setBackground(activity.getResources().getDrawable(R.drawable.accept));
                holder.acceptRejectImage.setVisibility(View.VISIBLE);
            } else if (loads.get(position).getIsRejected() == 1) {
                holder.acceptRejectImage.setBackground(activity.getResources().getDrawable(R.drawable.reject));
                holder.acceptRejectImage.setVisibility(View.VISIBLE);
            } else {
                holder.acceptRejectImage.setVisibility(View.GONE);

            }

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap resets mLastClickTime, even an ignored one, so a run of quick taps
                // stays ignored. e.g. taps at 10000, 10500 and 11400 ms uptime: the second is
                // ignored (500 ≤ 800), and the third opens details (900 > 800).
                long currentTimestamp = SystemClock.uptimeMillis();
                long elapsed = currentTimestamp - mLastClickTime;
                mLastClickTime = currentTimestamp;
                if (elapsed <= MIN_CLICK_INTERVAL) {
                    return;
                }

                Intent detailIntent = new Intent(activity, NewLoadDetailsActivity.class);
                // With both flags set, CLEAR_TOP governs: if a NewLoadDetailsActivity already
                // exists in the task, the activities above it are closed instead of stacking a
                // second copy.
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                detailIntent.putExtra("tripLoad", loads.get(position));

                // previousLoadBOL is 1 when no BOL is outstanding, that is, when the next entry
                // requires none or this is the last row. Otherwise it carries the next entry's
                // isBOLReceived value.
                if (loads.size() > position + 1) {
                    if (loads.get(position + 1).getIsBOLRequired() == 1) {
                        detailIntent.putExtra("previousLoadBOL", loads.get(position + 1).getIsBOLReceived());
                    } else
                        detailIntent.putExtra("previousLoadBOL", 1);
                } else if (loads.size() - 1 == position) {
                    detailIntent.putExtra("previousLoadBOL", 1);
                }

                detailIntent.putExtra("itemPosition", position);
                detailIntent.putExtra("fromFragmentPosition", currentPosition);
                detailIntent.putExtra("type", type);
                detailIntent.putExtra("from", "main");
                Util.LOAD_TYPE = type;
                // The host activity receives the result under request code 1002.
                activity.startActivityForResult(detailIntent, 1002);
            }
        });

    }


    @NonNull
    @Override
    public LoadsHolderView onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // create a new view

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_loadsrowitem, viewGroup, false);

        return new LoadsHolderView(view);
    }

    /**
     * Rebinds every row from the current contents of loads.
     */
    public void update(TripLoad load, int fromPosition) {
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views, looked up once when the row is inflated.
     */
    public class LoadsHolderView extends RecyclerView.ViewHolder {

        public TextView loadIdText, originText, destinationText, startDateText,
                endDateText, statusText, milesText, amountText;

        public RelativeLayout statusBackground;
        public LinearLayout itemBackground;

        public ImageView acceptRejectImage;

        public LoadsHolderView(View view) {
            super(view);
            loadIdText = view.findViewById(R.id.load_id_text);
            originText = view.findViewById(R.id.load_origin_text);
            destinationText = view.findViewById(R.id.load_destination_text);
            startDateText = view.findViewById(R.id.load_start_date);
            endDateText = view.findViewById(R.id.load_end_date);
            statusText = view.findViewById(R.id.load_status);
            milesText = view.findViewById(R.id.load_miles);
            amountText = view.findViewById(R.id.owner_amtotal);
            statusBackground = view.findViewById(R.id.back_status);
            itemBackground = view.findViewById(R.id.lay_item_back);
            acceptRejectImage = view.findViewById(R.id.acprej_img);

        }

    }
}
