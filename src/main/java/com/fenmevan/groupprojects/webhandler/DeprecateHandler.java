package com.fenmevan.groupprojects.webhandler;

import android.content.Context;

/**
 * Kept by OngoingListDataFragment; it holds only its context.
 */
public class DeprecateHandler {
    public Context context;

    /**
     * Stores the context as given, without taking its application context.
     */
    public DeprecateHandler(Context context) {
        this.context = context;
    }
}
