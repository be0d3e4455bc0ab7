/*
 * Sets the check status label after the check-in/check-out section collapses;
 * CheckStatusToggleListener hands it to Util.collapse, and it reads that listener's fields
 * directly.
 */
package com.tornedex.etrucksoft.activities;

import android.view.View;

import com.tornedex.etrucksoft.utils.Util;

public class CheckStatusCollapseCallback implements Util.ExpandCollapse {

    public final CheckStatusToggleListener clickListener;

    public CheckStatusCollapseCallback(CheckStatusToggleListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void callback() {
        // Each field is trimmed first, so text made only of spaces counts as empty; with neither
        // time entered the label is hidden rather than shown blank.
        if(clickListener.checkOutText.getText().toString().trim().isEmpty() && clickListener.checkInText.getText().toString().trim().isEmpty())
            clickListener.statusView.setVisibility(View.GONE);
        else {
            // A check-out time wins: with both fields filled the label reads CHECKED OUT, not
            // CHECKED IN.
            if(!clickListener.checkOutText.getText().toString().trim().isEmpty() && !clickListener.checkInText.getText().toString().trim().isEmpty())
            {
                clickListener.statusView.setVisibility(View.VISIBLE);
                clickListener.statusView.setText("CHECKED OUT");
            }
            else if(!clickListener.checkInText.getText().toString().trim().isEmpty())
            {
                clickListener.statusView.setVisibility(View.VISIBLE);
                clickListener.statusView.setText("CHECKED IN");
            }
            else
            {
                // Reached only when check-out is filled and check-in is empty.
                clickListener.statusView.setVisibility(View.VISIBLE);
                clickListener.statusView.setText("CHECKED OUT");
            }
        }
    }
}
