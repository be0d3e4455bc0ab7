/*
 * Second step of the loaded/unloaded flow: StopLoadedDateClickListener's date picker calls
 * onDateSet, and the day it records is the one StopLoadedTimeSetListener later joins with the
 * picked time. The time picker it opens starts on the stored loaded or unloaded time or on the
 * current clock.
 */
package com.tornedex.etrucksoft.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date step of the loaded/unloaded pick. It stores the chosen day as yyyy-MM-dd in the shared
 * holder, then opens the time picker wired to timeListener.
 */
public class StopLoadedDateSetListener implements DatePickerDialog.OnDateSetListener {

    public StopLoadedDateSetListener(StopLoadedDateClickListener clickListener, String[] dateHolder, TimePickerDialog.OnTimeSetListener timeListener) {
        this.clickListener = clickListener;
        this.dateHolder = dateHolder;
        this.timeListener = timeListener;
    }

    public final StopLoadedDateClickListener clickListener;
    public final String[] dateHolder;
    public final TimePickerDialog.OnTimeSetListener timeListener;

    @Override
    public void onDateSet(DatePicker view, int year, int month,
                          int day) {

        String finalDay = "";
        // month is zero-based, so month < 9 is exactly the case where month + 1 is a single digit
        // that needs a leading zero: month 8 gives 09 and month 9 gives 10. Days below 10 are
        // padded the same way, so 7 becomes 07.
        if (month < 9) {
            if (day < 10) {
                finalDay = String.valueOf(year) + "-"
                        + "0" + String.valueOf(month + 1) + "-" + "0" + String.valueOf(day);
            } else {
                finalDay = String.valueOf(year) + "-"
                        + "0" + String.valueOf(month + 1) + "-" + String.valueOf(day);
            }
        } else {
            if (day < 10) {
                finalDay = String.valueOf(year) + "-"
                        + String.valueOf(month + 1) + "-" + "0" + String.valueOf(day);
            } else {
                finalDay = String.valueOf(year) + "-"
                        + String.valueOf(month + 1) + "-" + String.valueOf(day);
            }
        }
        this.dateHolder[0] = finalDay;
        // Unlike the arrived flow, this checks the separate time label, timeView, to decide
        // whether to start on the stored time.
        if (!TextUtils.isEmpty(clickListener.timeView.getText().toString())) {

            Calendar c = Calendar.getInstance();
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // The full timestamp pattern is needed here because the hour and minute come from
                // the stored value.
                c.setTime(sd.parse(clickListener.activity.tripLoad.getStopDetails().get(clickListener.index).getLoadedORUnLoadedDate()));
                int hour, min;
                // HOUR gives 0 to 11, so a PM value of 3 becomes 15 below.
                hour = c.get(Calendar.HOUR);
                min = c.get(Calendar.MINUTE);
                // Convert the 12-hour value to the 24-hour clock the picker expects
                int am_pm = c.get(Calendar.AM_PM);
                if (1 == am_pm) {
                    hour = hour + 12;
                }


                // The final false makes the picker show a 12-hour clock with AM/PM, but it still
                // takes the starting hour in 24-hour form.
                TimePickerDialog tpd = new TimePickerDialog(clickListener.activity,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        this.timeListener, hour, min, false);


                tpd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                tpd.show();
                return;
            } catch (ParseException e) {
                // A parse failure falls through to starting the picker on the current time.
                e.printStackTrace();
            }
        }
        // With no stored time, the picker opens on the current hour and minute, converted to the
        // 24-hour clock the same way.
        int hour, min;
        Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR);
        min = c.get(Calendar.MINUTE);
        int am_pm = c.get(Calendar.AM_PM);
        if (1 == am_pm) {
            hour = hour + 12;
        }

        TimePickerDialog tpd = new TimePickerDialog(clickListener.activity,
                android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                this.timeListener, hour, min, false);


        tpd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tpd.show();
    }
}
