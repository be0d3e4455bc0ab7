package com.tornedex.etrucksoft.activities;

import android.view.View;

import com.tornedex.etrucksoft.utils.Util;

/**
 * Passed to Util.expand. It hides the status label while the section is open.
 */
public class NewLoadDetailsActivity$12$1 implements Util.ExpandCollapse {

    public final NewLoadDetailsActivity$12 clickListener;

    public NewLoadDetailsActivity$12$1(NewLoadDetailsActivity$12 clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void callback() {
        clickListener.statusView.setVisibility(View.GONE);
    }
}
