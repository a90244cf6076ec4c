/*
 * A lazily created singleton that reads and writes one private preferences file through the
 * application context. userLogin stores each user field under its own key and getUser rebuilds a
 * User from them. isLoggedIn counts a stored email as logged in. The routes JSON is kept
 * separately as text.
 */
package com.synonor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.synonor.model.User;

import org.json.JSONArray;

/**
 * Keeps the logged-in user and the routes loaded at start in the app's shared preferences.
 */
public class SharedPrefManager {

    private static final String SHARED_PREF_NAME = "synonorsharedpref";
    private static final String KEY_ID = "keyid";
    private static final String KEY_IS_PASSENGER = "keyispassenger";
    private static final String KEY_ID_NO = "keyidno";
    private static final String KEY_FIRSTNAME = "keyfirstname";
    private static final String KEY_LASTNAME = "keylastname";
    private static final String KEY_PHONE = "keyphone";
    private static final String KEY_EMAIL = "keyemail";
    private static final String KEY_REFNO = "keyrefno";
    private static final String KEY_ROUTES = "keyroutes";

    private static SharedPrefManager mInstance;
    /**
     * Replaced on every getInstance call with the application context, so no activity is held.
     */
    private static Context mCtx;

    private SharedPrefManager() {
    }

    /**
     * Synchronized so two threads cannot both see null and create separate instances.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager();
        }
        mCtx = context.getApplicationContext();
        return mInstance;
    }

    private SharedPreferences prefs() {
        return mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public void userLogin(User user) {
        // apply updates the in-memory values at once and writes to disk in the background, so
        // getUser right after this sees the new user.
        prefs().edit()
                .putInt(KEY_ID, user.getId())
                .putInt(KEY_IS_PASSENGER, user.getIs_passenger())
                .putString(KEY_ID_NO, user.getId_no())
                .putString(KEY_FIRSTNAME, user.getFirstname())
                .putString(KEY_LASTNAME, user.getLastname())
                .putString(KEY_PHONE, user.getPhone())
                .putString(KEY_EMAIL, user.getEmail())
                .putString(KEY_REFNO, user.getRefno())
                .apply();
    }

    public boolean isLoggedIn() {
        // Depends only on the email key; a user saved with a null email counts as logged out.
        return prefs().getString(KEY_EMAIL, null) != null;
    }

    public User getUser() {
        SharedPreferences sp = prefs();
        // Defaults when a key is missing: -1 for id, 0 for is_passenger and null for every string.
        return new User(
                sp.getInt(KEY_ID, -1),
                sp.getInt(KEY_IS_PASSENGER, 0),
                sp.getString(KEY_ID_NO, null),
                sp.getString(KEY_FIRSTNAME, null),
                sp.getString(KEY_LASTNAME, null),
                sp.getString(KEY_PHONE, null),
                sp.getString(KEY_EMAIL, null),
                sp.getString(KEY_REFNO, null));
    }

    public void tripRoutes(JSONArray routes) {
        prefs().edit().putString(KEY_ROUTES, routes.toString()).apply();
    }

    public String getRoutes() {
        // Returns the JSON text saved by tripRoutes, or an empty string when none was saved.
        return prefs().getString(KEY_ROUTES, "");
    }
}
