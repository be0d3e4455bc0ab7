/*
 * Adapts a list of accept/reject log entries to list rows. Each row shows the status in a colour
 * chosen by its value, an optional reason and a reformatted log time. getView reuses a recycled
 * row when one is passed in, and it keeps that row's looked-up text views in the row's tag.
 */
package com.tornedex.etrucksoft.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.models.AcceptRejectLog;
import com.tornedex.etrucksoft.utils.Util;

import java.util.ArrayList;

public class CustomAcceptRejectLogArrayAdapter extends ArrayAdapter<AcceptRejectLog> {

    public static class ViewHolder {
        public TextView statusText;
        public TextView dateTimeText;
        public TextView reasonText;


    }
    /**
     * Kept to resolve colours; it is the Activity passed to the constructor.
     */
    public Context context;
    public CustomAcceptRejectLogArrayAdapter(Activity context, ArrayList<AcceptRejectLog> acceptRejectList) {
        super(context, 0, acceptRejectList);
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AcceptRejectLog acceptRejectLog = getItem(position);
        CustomAcceptRejectLogArrayAdapter.ViewHolder viewHolder; // view lookup cache stored in tag
        final View result;
        // A fresh row is inflated and its views are found once. Later calls that get this row back
        // read the views from the tag instead of searching again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.pop_accept_reject_log_item, parent, false);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_log_status);
            viewHolder.dateTimeText = (TextView) convertView.findViewById(R.id.tv_log_date_time);
            viewHolder.reasonText = (TextView) convertView.findViewById(R.id.tv_log_reason);
            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CustomAcceptRejectLogArrayAdapter.ViewHolder) convertView.getTag();
            result = convertView;
        }

        // The reason is shown only when it is non-empty. Otherwise the reason view is hidden.
        if(acceptRejectLog.getReason()!=null && acceptRejectLog.getReason().length()>0) {
            viewHolder.reasonText.setText(acceptRejectLog.getReason());
            viewHolder.reasonText.setVisibility(View.VISIBLE);
        } else {
            // Hiding the view, not only clearing it, matters because a recycled row may still show
            // an earlier reason.
            viewHolder.reasonText.setVisibility(View.GONE);
        }

        // Status matching ignores case, and the status must not be null. "accepted" always hides
        // the reason, even when one exists. Any other status is shown in the plain text colour.
        if(acceptRejectLog.getStatus().equalsIgnoreCase("accepted")) {
            viewHolder.statusText.setText(acceptRejectLog.getStatus());
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.green));
            viewHolder.reasonText.setVisibility(View.GONE);
        }
        else if(acceptRejectLog.getStatus().equalsIgnoreCase("rejected")) {
            viewHolder.statusText.setText(acceptRejectLog.getStatus());
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.red));
        }
        else {
            viewHolder.statusText.setText(acceptRejectLog.getStatus());
            // Copying the date view's colours undoes a green or red left over from a recycled row.
            viewHolder.statusText.setTextColor(viewHolder.dateTimeText.getTextColors());
        }

        // The log time must arrive as "yyyy-MM-dd HH:mm:ss" and is shown as month abbreviation,
        // day and 12-hour time with an AM/PM marker, so an hour of 14 shows as 02 PM.
        viewHolder.dateTimeText.setText(Util.convertDateFormat(acceptRejectLog.getLogDateTime(), "yyyy-MM-dd HH:mm:ss", "MMM dd hh:mm a"));
        return result;
    }
}
