/*
 * Fetches a url on a background thread, using an auth value passed as the first execute argument,
 * then hands the HTTP status code to a callback on the UI thread. The response is kept in a field
 * between doInBackground and onPostExecute. A code of -1 means no response object came back.
 */
package com.fenmevan.groupprojects;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fenmevan.groupprojects.webhandler.OkHttpService;

import okhttp3.Response;

/**
 * AsyncTask that requests the given url with the passed auth value and reports the HTTP status code
 * (or -1 when no response was received).
 */
public class AsyncCheckTokenExpiry extends AsyncTask<String, Void, String> {

    public static final String TAG = "AsyncCheckTokenExpiry";
    public Context context;
    public ProgressDialog progressDialog;
    public Callback callback;
    public OkHttpService okHttpService;
    public Response response;
    public String Url;

    public AsyncCheckTokenExpiry(Context context, String url, Callback callback) {
        this.context = context;
        this.Url = url;
        this.callback = callback;
        okHttpService = new OkHttpService(context);
    }

    @Override
    public String doInBackground(String... params) {
        // Callers must pass the auth value to execute; calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException.
        String fedAuth = params[0];
        response = okHttpService.getResponseFromServiceUsingHeaders(false,Url,fedAuth);

        // The return value carries nothing; onPostExecute reads the response field instead.
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        super.onPostExecute(result);
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
        if(response!=null){
           if(callback!=null)
               callback.onResult(response.code());
        }
        else {
           if(callback!=null)
               callback.onResult(-1);
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

    }

    public interface Callback {
        public void onResult(int result);
    }
}
