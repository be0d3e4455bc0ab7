/*
 * Static helpers with no shared instance: date formatting, connectivity checks, alert dialogs,
 * rebuilding a set from its toString text, JSON through Gson, file deletion, height animations
 * that show and hide a view, load-status lookup, price formatting, permission requests and
 * running-task checks. The public static flags and LOAD_TYPE are process-wide values that any
 * caller can read or write, and they reset when the process starts again. expand and collapse each
 * rewrite the view's layout height on every frame, and both hand the end of the animation to the
 * caller through AnimationEnd.
 */
package com.tornedex.etrucksoft.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.tornedex.etrucksoft.activities.AlertActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Util {

    /**
     * Each flag starts false in a new process, and nothing in this class sets them.
     */
    public static boolean isFromNotification = false;
    public static boolean isApplicationOpen = false;
    public static boolean isInChatScreen = false;
    /**
     * The list type ("Loads" or "UnPaid") of the load opened last, the Type its rows are stored
     * under.
     */
    public static String LOAD_TYPE;

    /**
     * Called when an expand or collapse animation has finished.
     */
    public interface ExpandCollapse {
        void callback();
    }

    /**
     * Reformats a date string, e.g. ("2021-03-05", "yyyy-MM-dd", "MMM dd") gives "Mar 05". Text
     * that does not match fromFormat (or null) gives "".
     */
    public static String convertDateFormat(String date, String fromFormat, String toFormat) {
        try {
            // A new SimpleDateFormat is made per call because one instance must not be shared
            // between threads. It is lenient, so "2021-13-05" with yyyy-MM-dd rolls over to
            // January 2022 instead of failing. Text after a match is ignored.
            Date parsed = new SimpleDateFormat(fromFormat).parse(date);
            return new SimpleDateFormat(toFormat).format(parsed);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCurrentDate(String format) {
        // Formatted in the device's default time zone and locale.
        return new SimpleDateFormat(format).format(new Date());
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which gives false
        // here.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void alertDialogShow(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void alertDialogShow(Context context, String message, DialogInterface.OnClickListener yesListener,
                                       DialogInterface.OnClickListener noListener) {
        // Not cancelable, so back or a tap outside does not close it. Either button still closes
        // it, even when its listener is null.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", yesListener)
                .setNegativeButton("No", noListener)
                .show();
    }

    /**
     * Reads back the text that Set.toString() writes: "[Amount, FileImage]" gives {"Amount",
     * "FileImage"} and "[]" an empty set.
     */
    public static Set<String> getSetFromString(String text) {
        Set<String> set = new HashSet<>();
        // The regex strips only a leading [ and a trailing ], and split(",") cuts the rest. trim
        // then drops the space that toString puts after each comma, and blank pieces are skipped,
        // so "[]" gives an empty set. Null text throws NullPointerException.
        for (String item : text.replaceAll("^\\[|]$", "").split(",")) {
            if (!item.trim().isEmpty()) {
                set.add(item.trim());
            }
        }
        return set;
    }

    public static String getRequestAsJson(Object request) {
        // A default Gson leaves null fields out of the JSON.
        return new Gson().toJson(request);
    }

    public static boolean deletefile(String path) {
        // Returns false when the file does not exist or could not be deleted.
        return new File(path).delete();
    }

    /**
     * Deletes a document kept under external storage in Tornedex/folderName.
     */
    public static boolean deletefile(String folderName, String fileName) {
        return deletefile(Environment.getExternalStorageDirectory().toString() + "/Tornedex/" + folderName + "/" + fileName);
    }

    /**
     * Shows the view and grows it from 0 to its measured height; the callback runs at the end.
     */
    public static void expand(final View v, final ExpandCollapse expandCollapse) {
        // Measures at the parent's exact width with unbounded height, so targetHeight is what the
        // content needs at that width. The parent must already be laid out, since a width of 0
        // measures the wrong height.
        v.measure(View.MeasureSpec.makeMeasureSpec(((View) v.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();
        // The height goes to 0 before the view becomes visible, so it does not flash at full size
        // for one frame.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Midway the height is a fixed share, e.g. targetHeight 300 at interpolatedTime
                // 0.5 gives 150. At the end it becomes WRAP_CONTENT, so later content changes can
                // still resize the view.
                v.getLayoutParams().height = interpolatedTime == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        // The duration in ms equals the height in dp: 300 px at density 2.0 gives 150 ms. The
        // speed on screen is therefore about 1 dp per ms at any density.
        animation.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        animation.setAnimationListener(new AnimationEnd(expandCollapse));
        v.startAnimation(animation);
    }

    /**
     * Shrinks the view to 0 and hides it (GONE); the callback runs at the end.
     */
    public static void collapse(final View v, final ExpandCollapse expandCollapse) {
        // Uses the height from the last measure, so the view must have been laid out.
        final int initialHeight = v.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // At the end the view is hidden rather than set to height 0. The layout params
                // keep the last frame's height, which expand overwrites when it sets 0 first.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        animation.setAnimationListener(new AnimationEnd(expandCollapse));
        v.startAnimation(animation);
    }

    private static class AnimationEnd implements Animation.AnimationListener {
        private final ExpandCollapse expandCollapse;

        AnimationEnd(ExpandCollapse expandCollapse) {
            this.expandCollapse = expandCollapse;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // expandCollapse must be non-null, or the end of the animation throws
            // NullPointerException.
            expandCollapse.callback();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Name of a load status number: NetworkUtil.LOAD_STATUS[n - 1], so 1 is "Assigned" and 11
     * "Invoiced". A number outside the list throws ArrayIndexOutOfBoundsException.
     */
    public static String getStatus(int statusNumber) {
        // A status number of 0 gives index -1 and throws. The mapping depends on the order of
        // LOAD_STATUS.
        return NetworkUtil.LOAD_STATUS[statusNumber - 1];
    }

    /**
     * Number of a load status name, the inverse of getStatus; 0 for an unknown name.
     */
    public static int getStatusNumber(String statusName) {
        // indexOf returns -1 for a missing name, and -1 + 1 gives 0. Matching uses equals, so case
        // matters.
        return Arrays.asList(NetworkUtil.LOAD_STATUS).indexOf(statusName) + 1;
    }

    /**
     * Two decimals with thousands separators: 1234.5 gives "1,234.50".
     */
    public static String getFormatPrice(double price) {
        // DecimalFormat rounds half-even, so 0.125 gives "0.12". The separators follow the default
        // locale, so some locales give "1.234,50".
        return new DecimalFormat("#,##0.00").format(price);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide from, so nothing happens.
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Asks with request code 1001 for every permission in the manifest that is not granted yet.
     * Returns true when a request was made, so the caller waits for onRequestPermissionsResult.
     */
    public static boolean requestAllRuntimePermissions(Activity activity) {
        List<String> missing = new ArrayList<>();
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests none. Normal permissions are
            // granted at install, so they do not end up in missing.
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, missing stays empty and false is returned.
            e.printStackTrace();
        }
        if (missing.isEmpty()) {
            return false;
        }
        // onRequestPermissionsResult receives 1001 as its requestCode for this request.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1001);
        return true;
    }

    /**
     * True while any task of this app holds an activity.
     */
    public static boolean isActivityExist(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks is deprecated, and on newer Android versions it lists only the caller's
        // own tasks, which is all this check looks for.
        for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(Integer.MAX_VALUE)) {
            if (task.baseActivity != null && context.getPackageName().equals(task.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the activity in front is the driving alert.
     */
    public static boolean isActivityTop(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the front task is fetched, and an empty list gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return !tasks.isEmpty() && tasks.get(0).topActivity != null
                && AlertActivity.class.getName().equals(tasks.get(0).topActivity.getClassName());
    }
}
