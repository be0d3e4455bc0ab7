/*
 * Starts the two-step date-then-time pick for a stop's arrived date. On click it checks whether
 * the user may edit, then builds a time listener and a date listener that share one-element string
 * holders. It shows a date picker set to the stored arrived date or to today. The date listener
 * opens the time picker, and the time listener writes the result back to the model and the label.
 */
package com.tornedex.etrucksoft.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.models.StopDetail;
import com.tornedex.etrucksoft.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StopArrivedDateClickListener implements View.OnClickListener {

    public StopArrivedDateClickListener(NewLoadDetailsActivity newLoadDetailsActivity, TextView dateView, int index, StopDetail detail) {
        this.activity = newLoadDetailsActivity;
        this.dateView = dateView;
        this.index = index;
        this.detail = detail;
    }

    public final NewLoadDetailsActivity activity;
    public final TextView dateView;
    public final int index;
    public final StopDetail detail;

    @Override
    public void onClick(View v) {

        // Roles 17 and 14 must accept a dispatched load before editing its dates
        if (activity.role_Id == Constants.CARRIER || activity.role_Id == Constants.OWNER_OPERATOR) {
            // Editing is blocked while the load is not accepted and is still in the dispatch state
            // held by activity.DISPATCH_ID; the toast is shown instead of the picker.
            if (activity.tripLoad.getIsAccepted() != activity.TRUE && activity.tripLoad.getDispatchStatus() == activity.DISPATCH_ID) {


                Toast.makeText(activity, R.string.alert_to_accept, Toast.LENGTH_SHORT).show();

                return;
            }

        }
        // One-element arrays act as mutable cells that both listeners capture: the date step fills
        // dateHolder[0] before the time step reads it.
        final String[] dateHolder = new String[1];
        final String[] timeHolder = new String[1];

        TimePickerDialog.OnTimeSetListener timeListener = new StopArrivedTimeSetListener(this, timeHolder, dateHolder);

        // The time listener is built first because the date listener needs it to open the time
        // picker.
        DatePickerDialog.OnDateSetListener dateListener = new StopArrivedDateSetListener(this, dateHolder, timeListener);

        // An empty label means no arrived date is set yet, so the picker starts on today;
        // otherwise it starts on the stored value.
        if (!TextUtils.isEmpty(dateView.getText().toString())) {

            Calendar c = Calendar.getInstance();
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            try {
                // The date is read from the model at this index, not from the label, because the
                // label holds the display form.
                c.setTime(sd.parse(activity.tripLoad.getStopDetails().get(index).getArrivedDate()));
                int year, month, day;
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dpDialog = new DatePickerDialog(activity,
                        R.style.DatePickerTheme, dateListener, year, month, day);
                dpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dpDialog.setTitle("Select Date");
                dpDialog.show();
                return;
            } catch (ParseException e) {
                // A stored value that does not parse falls through to the today-based picker below
                // instead of stopping the flow.
                e.printStackTrace();
            }
        }
        int year, month, day;
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpDialog = new DatePickerDialog(activity,
                R.style.DatePickerTheme, dateListener, year, month, day);
        dpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dpDialog.setTitle("Select Date");
        dpDialog.show();
    }
}
