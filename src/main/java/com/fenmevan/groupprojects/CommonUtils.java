package com.fenmevan.groupprojects;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Small UI helpers shared by the screens.
 */
public class CommonUtils {
    public Context context;

    public CommonUtils(Context context) {
        this.context = context;
    }

    /**
     * Shows the message in a Snackbar anchored to a CoordinatorLayout.
     */
    public void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Shows the message in a Snackbar anchored to a LinearLayout.
     */
    public void showSnackbar1(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }
}
