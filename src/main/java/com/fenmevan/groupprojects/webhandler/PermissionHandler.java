/*
 * Checks a runtime permission and, when it is missing, shows an indefinite Snackbar whose OK
 * action starts the system request; the callback learns only whether the permission was already
 * granted.
 */
package com.fenmevan.groupprojects.webhandler;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * Asks for a runtime permission through a Snackbar whose action opens the system's request.
 */
public class PermissionHandler {
    /**
     * Request code given to requestPermissions; the system's answer reaches the activity's own
     * result callback, not IPermission.
     */
    public static final int REQUEST_PERMISSION = 1;
    public Activity activity;
    public Snackbar snackbar;

    public PermissionHandler(Activity activity) {
        this.activity = activity;
    }

    public void requestPermission(View anchor, final String permission, String message, IPermission callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.IsPermissionGranted(true);
            return;
        }
        // A new call replaces the stored Snackbar, so dismissSnackbar hides only the latest one.
        snackbar = Snackbar.make(anchor, message, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_PERMISSION);
            }
        });
        snackbar.show();
        // False here means not granted yet; the outcome of the system dialog is not reported
        // through this callback.
        callback.IsPermissionGranted(false);
    }

    public void dismissSnackbar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }
}
