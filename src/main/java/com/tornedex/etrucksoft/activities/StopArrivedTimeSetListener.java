/*
 * Final step of the arrived-date flow: it turns the picked hour and minute into HH:mm:ss and joins
 * that with the day the date step left in dateHolder. The result is stored as the stop's arrived
 * date and shown on the label in display form. It then calls the activity's changeStatus with this
 * stop's detail.
 */
package com.tornedex.etrucksoft.activities;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.tornedex.etrucksoft.utils.Util;

import java.util.Calendar;

public class StopArrivedTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    public StopArrivedTimeSetListener(StopArrivedDateClickListener clickListener, String[] timeHolder, String[] dateHolder) {
        this.clickListener = clickListener;
        this.timeHolder = timeHolder;
        this.dateHolder = dateHolder;
    }

    public final StopArrivedDateClickListener clickListener;
    public final String[] timeHolder;
    public final String[] dateHolder;

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Hour and minute are padded to two digits each: 9 and 5 give 09:05.
        if (hour < 10) {
            if (minute < 10) {
                this.timeHolder[0] = "0" + String.valueOf(hour) + ":0" + String.valueOf(minute);
            } else {
                timeHolder[0] = "0" + String.valueOf(hour) + ":" + String.valueOf(minute);
            }

        } else {
            if (minute < 10) {
                timeHolder[0] = String.valueOf(hour) + ":0" + String.valueOf(minute);
            } else {
                timeHolder[0] = String.valueOf(hour) + ":" + String.valueOf(minute);
            }

        }
        int sec=0;
        Calendar c = Calendar.getInstance();
        // The picker has no seconds, so the current clock's second is appended: at second 7 the
        // time becomes 09:05:07.
        sec = c.get(Calendar.SECOND);
        String milSec = "";
        if (sec < 10) {
            milSec = ":0" + String.valueOf(sec);
        } else {
            milSec = ":" + String.valueOf(sec);
        }

        timeHolder[0] +=  milSec;
        clickListener.dateView.setText(Util.convertDateFormat(dateHolder[0] + " " + timeHolder[0], "yyyy-MM-dd HH:mm:ss", "MMM dd hh:mm a"));
        // The stored form matches the yyyy-MM-dd HH:mm:ss pattern the date listener parses when
        // the picker is opened again.
        clickListener.activity.tripLoad.getStopDetails().get(clickListener.index).setArrivedDate(dateHolder[0] + " " + timeHolder[0]);

        clickListener.activity.changeStatus(clickListener.detail);
    }

}
