/*
 * Loads project news and updates in the background and delivers the raw response text to a
 * Callback once done. A spinner dialog is shown in onPreExecute. doInBackground passes the first
 * execute argument, as fedAuth, to the repository and keeps its reply in the response field.
 * onPostExecute closes the dialog and hands that field on.
 */
package com.fenmevan.groupprojects.project_news_and_updates;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

public class AsyncGetProjectNewsAndUpdates extends AsyncTask<String, Void, String> {
    public static final String TAG = "AsyncGetProjectnewsup";
    public Context context;
    public String Url;
    public String response;
    public Callback callback;
    public ProjectNewsAndUpdatesRepository proNewsUpRepo;
    public ProgressDialog progressDialog;

    public AsyncGetProjectNewsAndUpdates(Context context, String url, Callback callback) {
        this.context = context;
        Url = url;
        proNewsUpRepo = new ProjectNewsAndUpdatesRepository(context);
        this.callback = callback;
    }

    @Override
    public String doInBackground(String... strings) {
        // Callers must pass the fedAuth value to execute, since an empty argument array makes
        // strings[0] throw.
        String fedAuth = strings[0];
        response = proNewsUpRepo.getProjectNewsAndUpdates(Url, fedAuth);
        // Returning null is deliberate here: onPostExecute reads the response field and ignores
        // its own parameter.
        return null;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // A null or empty response becomes onResult(null). Otherwise the full text goes to the
        // callback, including failure text that lacks the OKAY prefix.
        if (!TextUtils.isEmpty(response)) {
            if (response.startsWith("OKAY")) {
                Log.d(TAG, "Get Data " + response);
            } else {
                Log.e(TAG, "Failed to get Data. " + response);
            }
            if (callback == null) return;
            callback.onResult(response);
        } else {
            if (callback == null) return;
            callback.onResult(null);
        }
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

    public interface Callback {
        void onResult(String data);
    }
}
