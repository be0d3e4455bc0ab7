/*
 * Click listener that drops taps arriving within MIN_CLICK_INTERVAL ms of the previous tap and
 * forwards the rest to onOneClick.
 */
package com.tornedex.etrucksoft.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class OnOneOffClickListener implements View.OnClickListener {
    public long mLastClickTime = 0;
    public long MIN_CLICK_INTERVAL=800;

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.uptimeMillis();
        long elapsedTime = currentTime - mLastClickTime;
        // Updated even for dropped taps, so taps 500 ms apart keep being ignored for as long as
        // they continue.
        mLastClickTime = currentTime;
        if (elapsedTime <= MIN_CLICK_INTERVAL)
            return;
        onOneClick(v);
    }
    public abstract void onOneClick(View v);
}
