/*
 * Stores the FedAuth and rtfa login tokens in a SecurePreferences file named login.xml, reached
 * through a shared singleton. getInstance must be called before any getter or setter, because it
 * is what assigns the static settings field. It rebuilds settings on every call, using the context
 * from the latest call.
 */
package com.fenmevan.groupprojects.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.securepreferences.SecurePreferences;

public class SharedPrefUtils {
    public static final String TAG = "SharedPrefUtils";
    public static Context context;
    public static SharedPrefUtils sharedPrefUtils;
    public static String LOGIN_SHARED_PREFS = "login";
    public static String KEY_PWD = "PREFS_PASSWORD_PLACEHOLDER";
    public static String KEY_FEDAUTH = "FedAuth";
    public static String KEY_RTFA = "rtfa";
    public static SharedPreferences settings;
    public static SharedPreferences.Editor editor;

    public static SharedPrefUtils getInstance(Context context) {
        if (sharedPrefUtils == null) {
            sharedPrefUtils = new SharedPrefUtils();
        }
        settings = new SecurePreferences(context, KEY_PWD, LOGIN_SHARED_PREFS + ".xml");
        return sharedPrefUtils;
    }

    public String getFedAuth() {
        // Returns an empty string rather than null when no FedAuth value has been saved.
        return settings.getString(KEY_FEDAUTH, "");
    }

    public String getRTFA() {
        return settings.getString(KEY_RTFA, "");
    }

    public void setFedAuth(String data) {
        editor = settings.edit();
        editor.putString(KEY_FEDAUTH, data);
        // commit writes synchronously and blocks the calling thread until the value is stored.
        editor.commit();
    }

    public void setRTFA(String data) {
        editor = settings.edit();
        editor.putString(KEY_RTFA, data);
        // Like setFedAuth, this reuses the shared static editor field and blocks until the write
        // completes.
        editor.commit();
    }
}
