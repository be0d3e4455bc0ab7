/*
 * Binds six views from a NewLoadDetailsActivity layout into that activity's fields, and clears
 * those fields again on unbind. The one-argument constructor searches the window's decor view,
 * while the two-argument one searches the given view by id and type. unbind may be called only
 * once per binding.
 */
package com.tornedex.etrucksoft.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornedex.etrucksoft.R;

public class NewLoadDetailsActivity_ViewBinding implements Unbinder {
    public NewLoadDetailsActivity target;

    @UiThread
    public NewLoadDetailsActivity_ViewBinding(NewLoadDetailsActivity target) {
        // The decor view is the root of the whole window, so any view in the activity's content
        // can be found from it.
        this(target, target.getWindow().getDecorView());

    }

    @UiThread
    public NewLoadDetailsActivity_ViewBinding(NewLoadDetailsActivity target, View source) {
        this.target = target;
        // A missing id or a view of another type makes the lookup fail at construction, naming the
        // field in the message.
        target.tableLayout = Utils.findRequiredViewAsType(source, R.id.table_layout, "field 'tableLayout'", TableLayout.class);
        target.accept_reject_buttons = Utils.findRequiredViewAsType(source, R.id.rl_buttons, "field 'accept_reject_buttons'", RelativeLayout.class);
        target.reDetail_Layout = Utils.findRequiredViewAsType(source, R.id.ll_rateDetail, "field 'reDetail_Layout'", LinearLayout.class);
        target.accept = Utils.findRequiredViewAsType(source, R.id.tv_accept, "field 'accept'", TextView.class);
        target.reject = Utils.findRequiredViewAsType(source, R.id.tv_reject, "field 'reject'", TextView.class);
        target.img_accept_reject_log = Utils.findRequiredViewAsType(source, R.id.img_accept_reject_log, "field 'img_accept_reject_log'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewLoadDetailsActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tableLayout = null;
        target.accept_reject_buttons = null;
        target.reDetail_Layout = null;
        target.accept = null;
        target.reject = null;
        target.img_accept_reject_log = null;
    }
}
