/*
 * Downloads the knowledge centre list in the background while a spinner dialog is shown. The URL
 * is given to the constructor and the auth value to execute; KnowledgeCentreListRepository makes
 * the call and the reply is kept in response. onPostExecute closes the dialog and hands the reply,
 * or null when it is empty, to the Callback, which Knowledge_centre_list parses.
 */
package com.fenmevan.groupprojects.knowledge_centre_list;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

public class AsyncGetKnowledgeCentreList extends AsyncTask <String,Void,String> {
    public static final String TAG = "AsyncGetKnowledgeCentreList";

    //Interface
    public interface Callback{
        void onResult(String result);
    }

    //Others
    public Context context;
    public KnowledgeCentreListRepository knowCentreRepo;
    public String Url;
    public String response;

    //Progress Dialog
    public ProgressDialog progressDialog;

    //Callback Listener
    public Callback callback;

    public AsyncGetKnowledgeCentreList(Context context, String url,Callback callback){
        this.context = context;
        this.Url = url;
        knowCentreRepo = new KnowledgeCentreListRepository(context);
        this.callback = callback;
    }

    @Override
    public String doInBackground(String... strings) {
        // At least one execute argument is needed; Knowledge_centre_list passes its stored
        // fedAuth.
        String fedAuth = strings[0];
        response  = knowCentreRepo.getKnowledgeCentreDetails(Url,fedAuth);
        // Ignored by onPostExecute, which reads the response field instead.
        return null;
    }

    @Override
    public void onPostExecute(String s) {
        super.onPostExecute(s);
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
        String result = null;
        // Empty or null replies become a null result; non-empty ones pass through whether they
        // start with "OKAY" or not.
        if(!TextUtils.isEmpty(response)){
            if(response.startsWith("OKAY")){
                Log.d(TAG, "Get Data "+response);
            }else{
                Log.e(TAG, "Failed to get Data. "+response);
            }
            if(callback == null){
                return;
            }
            result = response;
        }else{
            if(callback == null){
                return;
            }
        }
        callback.onResult(result);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // The spinner appears before doInBackground and stays up until onPostExecute dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }
}
