/*
 * Opens or closes a collapsible section on click and swaps the arrow icon and hint text to match.
 * It passes itself to the expand and collapse callbacks so they can update the status label from
 * the check-in and check-out fields. Only visibility GONE counts as closed; any other value,
 * including INVISIBLE, is treated as open and leads to a collapse.
 */
package com.tornedex.etrucksoft.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornedex.etrucksoft.R;
import com.tornedex.etrucksoft.utils.Util;

public class CheckStatusToggleListener implements View.OnClickListener {

    public CheckStatusToggleListener(NewLoadDetailsActivity newLoadDetailsActivity, LinearLayout layout, TextView statusView, ImageView arrow, TextView hintView, TextView checkOutText, TextView checkInText) {
        this.layout = layout;
        this.statusView = statusView;
        this.arrow = arrow;
        this.hintView = hintView;
        this.checkOutText = checkOutText;
        this.checkInText = checkInText;
    }

    /**
     * These fields are public because the callbacks read them directly.
     */
    public final LinearLayout layout;
    public final TextView statusView;
    public final ImageView arrow;
    public final TextView hintView;
    public final TextView checkOutText;
    public final TextView checkInText;

    @Override
    public void onClick(View v) {
        if (layout.getVisibility() == View.GONE) {
            Util.expand(layout, new CheckStatusExpandCallback(this));
            arrow.setImageResource(R.drawable.ic_up_arrow1);
            hintView.setVisibility(View.GONE);
        } else {
            Util.collapse(layout, new CheckStatusCollapseCallback(this));
            arrow.setImageResource(R.drawable.ic_down_arrow1);
            hintView.setVisibility(View.VISIBLE);
        }
    }
}
