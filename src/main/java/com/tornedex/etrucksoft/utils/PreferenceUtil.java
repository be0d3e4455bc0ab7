/*
 * Static wrappers around Android SharedPreferences. Each method opens the named preference file in
 * private mode, then reads, writes, removes or clears entries. The string constants are names for
 * callers to pass as the file or key arguments. A null context makes every method do nothing and
 * return false, 0 or null. Writes use apply, so true means the edit reached the in-memory
 * preferences and was queued for disk, not that it was saved.
 */
package com.tornedex.etrucksoft.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
    public static final String APP_DETAILS = "app_details";
    public static final String IS_UPDATE_AVILABLE = "update";
    public static final String VERSION = "version";


    public static final String DRIVER_OBJECT = "driver_object";
    public static final String COMPANY_ID = "company_id";
    public static final String FIRST_NAME = "first_name";
    public static final String LAST_NAME = "last_name";
    public static final String EMAIL = "email";
    public static final String PROFILE_PHOTO = "profile_photo";
    public static final String USER_NAME = "userName";
    public static final String ID = "id";
    public static final String PHONE = "phone";
    public static final String ROLE_ID = "role_id";
    public static final String CREATED_AT = "created_at";
    public static final String UPDATED_USER_ID = "updated_userId";
    public static final String CREATED_USER_ID = "created_userId";
    public static final String ADDRESS_ID = "address_id";
    public static final String TERMINAL_ID = "terminal_id";
    public static final String PROVIDER = "provider";
    public static final String DRIVER_ID = "driver_id";


    public static final String LOGIN_DETAILS = "login_details";


    public static final String LOGIN_STATUS = "login_status";
    public static final String TOKEN = "token";

    public static final String LtlLoad = "ltl_load";
    public static final String SplitFullLoad = "split_full_load";
    public static final String IsFullLoad = "is_full_load";

    public static final String TruckNumber = "trucknumber";
    public static final String Trailer_Id = "trailer_id";
    public static final String FIRSTNAME = "firstname";


    /**
     * A later fetch in the same process sees the value at once, even before the asynchronous disk
     * write finishes.
     */
    public static boolean insertUpdatePrefInt(Context context, String Preference_name, String key, int value) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(Preference_name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(key, value);
            editor.apply();
            return true;
        }
        return false;
    }

    /**
     * A null value removes the key, as SharedPreferences.Editor.putString treats null that way.
     */
    public static boolean insertUpdatePrefString(Context context, String Preference_name, String key, String value) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(Preference_name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.apply();
            return true;
        }
        return false;
    }

    public static boolean insertUpdatePrefBoolean(Context context, String Preference_name, String key, boolean value) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(Preference_name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
            return true;
        }
        return false;
    }

    /**
     * A missing key and a null context both give 0, so a stored 0 can't be told apart from an
     * absent entry. A key stored as another type throws ClassCastException.
     */
    public static int fetchPrefInt(Context context, String Preference_name, String key) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(Preference_name, Context.MODE_PRIVATE);
            return sharedPreferences.getInt(key, 0);
        }
        return 0;
    }

    /**
     * Behaves exactly like insertUpdatePrefString: it writes to whichever file Preference_name
     * names.
     */
    public static  boolean insertDriverUpdatePrefString(Context context, String Preference_name, String key, String value) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(Preference_name, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.apply();
            return true;
        }
        return false;
    }

    /**
     * Identical in behaviour to fetchPrefString.
     */
    public static  String driverFetchPrefString(Context context, String Preference_name, String key) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(Preference_name, Context.MODE_PRIVATE);
            return sharedPreferences.getString(key, null);
        }
        return null;
    }


    /**
     * Returns null for a missing key or a null context. A key stored with a non-string type throws
     * ClassCastException.
     */
    public static String fetchPrefString(Context context, String Preference_name, String key) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(Preference_name, Context.MODE_PRIVATE);
            return sharedPreferences.getString(key, null);
        }
        return null;
    }

    /**
     * A missing key, a null context and a stored false all return false.
     */
    public static boolean fetchPrefBoolean(Context context, String Preference_name, String key) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(Preference_name, Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean(key, false);
        }
        return false;
    }


    /**
     * Empties only the file named by PREFERENCE; other preference files are untouched.
     */
    public static boolean clearPref(Context context, String PREFERENCE) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.apply();
            return true;
        }
        return false;
    }

    /**
     * Removing a key that isn't present changes nothing and still returns true.
     */
    public static boolean removePref(Context context, String PREFERENCE, String KEY) {

        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(KEY);
            editor.apply();
            return true;
        }
        return false;

    }
}
