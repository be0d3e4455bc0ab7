package com.tornedex.etrucksoft.activities;

import android.view.View;

import com.tornedex.etrucksoft.utils.Util;

/**
 * Passed to Util.expand. It hides the status label while the section is open.
 */
public class NewLoadDetailsActivity$13$1 implements Util.ExpandCollapse {

    public final NewLoadDetailsActivity$13 clickListener;

    public NewLoadDetailsActivity$13$1(NewLoadDetailsActivity$13 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void callback() {
        clickListener.statusView.setVisibility(View.GONE);
    }
}
