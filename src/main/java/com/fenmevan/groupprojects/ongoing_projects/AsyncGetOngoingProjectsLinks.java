/*
 * Runs the ongoing-projects fetch off the main thread and hands the raw response string to a
 * Callback on the main thread. onPreExecute shows a spinner dialog, doInBackground passes the
 * first execute argument as the auth value to OngoignprojectsRepository, and onPostExecute
 * dismisses the dialog before calling back. The result travels through the response field rather
 * than through the return value of doInBackground.
 */
package com.fenmevan.groupprojects.ongoing_projects;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

public class AsyncGetOngoingProjectsLinks extends AsyncTask<String, Void, String> {

    public static final String TAG = "AsyncGetOngoProLinks";
    public String Url;
    public ProgressDialog progressDialog;
    public Context context;
    public OngoignprojectsRepository ongoigprojectsRepo;
    public String response;
    public Callback callback;

    public interface Callback {
        void onResult(String response);
    }

    public AsyncGetOngoingProjectsLinks(Context context, String Url, Callback callback) {
        this.context = context;
        this.Url = Url;
        this.ongoigprojectsRepo = new OngoignprojectsRepository(context);
        this.callback = callback;
    }

    @Override
    public String doInBackground(final String... args) {
        String fedAuth = args[0];
        response = ongoigprojectsRepo.getOngoignprojects(Url, fedAuth);
        // The return value is unused; onPostExecute reads the response field instead.
        return null;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    @Override
    public void onPostExecute(final String result) {
        super.onPostExecute(result);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        String res = null;

        // Responses not starting with "OKAY" are only logged as errors and are still passed to the
        // callback unchanged. An empty or null response reaches the callback as null.
        if (!TextUtils.isEmpty(response)) {

            if (response.startsWith("OKAY")) {
                Log.d(TAG, "Get Data " + response);
            } else {
                Log.e(TAG, "Failed to get Data. " + response);
            }

            if (callback == null)
                return;

            res = response;

        } else {

            if (callback == null)
                return;

        }
        callback.onResult(res);
    }
}
