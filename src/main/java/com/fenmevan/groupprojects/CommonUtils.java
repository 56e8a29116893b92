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
        // Snackbar.make walks up from view to find a parent, so view must already be in a window.
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Shows the message in a Snackbar anchored to a LinearLayout. The screens call it from
     * onCreateView, before that layout is in the window where the Snackbar finds its parent, so it
     * is shown once the layout is attached.
     */
    public void showSnackbarWhenAttached(final View view, final String message) {
        // view.post waits until the view is attached before running, so make finds its parent by
        // then.
        view.post(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
