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

/**
 * List adapter for the rows of the accept/reject log popup.
 */
public class CustomAcceptRejectLogArrayAdapter extends ArrayAdapter<AcceptRejectLog> {

    public static class ViewHolder {
        public TextView statusText;
        public TextView dateTimeText;
        public TextView reasonText;


    }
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
        // Views are inflated and their lookups cached in the tag only on first use. A recycled
        // view reuses the cached holder.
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

        // Reason text and visibility are set only for a non-empty reason. Otherwise the reason
        // view keeps whatever a recycled view last held.
        if(acceptRejectLog.getReason()!=null && acceptRejectLog.getReason().length()>0) {
            viewHolder.reasonText.setText(acceptRejectLog.getReason());
            viewHolder.reasonText.setVisibility(View.VISIBLE);
        }

        // Status matching ignores case, and the status must not be null. "accepted" always hides
        // the reason, even when one exists. Any other status leaves the status view untouched.
        if(acceptRejectLog.getStatus().equalsIgnoreCase("accepted")) {
            viewHolder.statusText.setText(acceptRejectLog.getStatus());
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.green));
            viewHolder.reasonText.setVisibility(View.GONE);
        }
        else if(acceptRejectLog.getStatus().equalsIgnoreCase("rejected")) {
            viewHolder.statusText.setText(acceptRejectLog.getStatus());
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.red));
        }

        // Converts the 24-hour log time to a month-day, 12-hour form with AM/PM, dropping the year
        // and seconds.
        viewHolder.dateTimeText.setText(Util.convertDateFormat(acceptRejectLog.getLogDateTime(), "yyyy-MM-dd HH:mm:ss", "MMM dd hh:mm a"));
        return result;
    }
}
