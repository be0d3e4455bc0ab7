/*
 * Hides the status label when the check section expands, the counterpart of
 * CheckStatusCollapseCallback, so the label is not shown alongside the open section.
 */
package com.tornedex.etrucksoft.activities;

import android.view.View;

import com.tornedex.etrucksoft.utils.Util;

public class CheckStatusExpandCallback implements Util.ExpandCollapse {

    public final CheckStatusToggleListener clickListener;

    public CheckStatusExpandCallback(CheckStatusToggleListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void callback() {
        clickListener.statusView.setVisibility(View.GONE);
    }
}
