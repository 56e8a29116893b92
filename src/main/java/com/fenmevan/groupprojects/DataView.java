/*
 * Turns an item's deferred file URI into a downloaded local document and displays it. onCreate
 * reads the "Title" and "FileURL" extras and the FedAuth cookie, then loadData asks for the file's
 * server-relative path with an authenticated Volley request. getFileContent checks the extension
 * and starts GetPdfContentAsync, which downloads through OkHttpService and writes the file with
 * writeDocumentsFile. openFile then renders PDFs in the WebView through a bundled pdf.js viewer
 * page and hands Excel, Word and PowerPoint files to other apps with ACTION_VIEW. onDestroy
 * cancels the tagged Volley requests and the download task.
 */
package com.fenmevan.groupprojects;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenmevan.groupprojects.utils.SharedPrefUtils;
import com.fenmevan.groupprojects.webhandler.OkHttpService;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONException;
import org.json.JSONObject;

public class DataView extends AppCompatActivity {
    /**
     * Also used as the Volley request tag, so onDestroy can cancel exactly these requests with
     * cancelAll(TAG).
     */
    public static final String TAG = "Knowledge_centre_list";

    /**
     * Extensions are matched as plain suffixes of the lowercased URL or path, without a leading
     * dot.
     */
    public static final String PDF = "pdf";
    public static final String DOC = "doc";
    public static final String DOCX = "docx";
    public static final String PPT = "ppt";
    public static final String PPTX = "pptx";
    public static final String XLS = "xls";
    public static final String XLSX = "xlsx";

    public RequestQueue requestQueue;
    public Context context;
    public WebView webView;
    public String fileUrl = "";
    /**
     * Created in onPreExecute and dismissed in onPostExecute of the download task.
     */
    public ProgressDialog progress = null;
    public GetPdfContentAsync getPdfContentAsync = null;

    public OkHttpService okHttpService;

    /**
     * documentUrl is filled by loadData from the server-relative path of the file.
     */
    public String fedAuth, documentUrl;


    public DataView() {
        context = this;
    }

    /**
     * For example "/Docs/Report.PDF" lowercases to "/docs/report.pdf" and passes on the "pdf"
     * suffix; "/docs/notes.txt" fails every check.
     */
    private boolean IsFileTypeSupported(String openURL) {
        openURL = openURL.toLowerCase();
        if (openURL.endsWith(PDF) || openURL.endsWith(XLS) || openURL.endsWith(XLSX) || openURL.endsWith(DOC)
                || openURL.endsWith(DOCX) || openURL.endsWith(PPT) || openURL.endsWith(PPTX)) {
            return true;
        }
        return false;
    }

    private void getFileContent(String openURL) {
        if (IsFileTypeSupported(openURL)) {

            // Takes the text after the last '/' and replaces only "%20" sequences; for example
            // ".../My%20Report.pdf" becomes "My_Report.pdf".
            String fileName = openURL.substring(openURL.lastIndexOf('/') + 1, openURL.length()).trim();
            String fn = fileName.replaceAll("%20", "_");

            getPdfContentAsync = new GetPdfContentAsync();
            // The argument order (URL, then file name) matches params[0] and params[1] in
            // doInBackground.
            getPdfContentAsync.execute(openURL, fn);

        } else {
            Toast.makeText(context, "Incorrect file format.", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadData() {

        // A cancelable dialog; every response and error path below dismisses it.
        ProgressDialog dialog = ProgressDialog.show(DataView.this, "Loading...","Please wait...", false, true);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, fileUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject0 = new JSONObject(response);
                            JSONObject jsonObject = jsonObject0.getJSONObject("d");

                            jsonObject.optString("Name");
                            // A missing ServerRelativeUrl key throws a JSONException, which
                            // reaches the catch below and shows the error toast.
                            documentUrl = "https://www.portal.example"+jsonObject.get("ServerRelativeUrl").toString();

                            if(documentUrl!=null && !documentUrl.isEmpty() && !documentUrl.equals("null")){
                                getFileContent(documentUrl);
                            }

                            Log.e(TAG, "Testing:  FileURL= "+documentUrl);
                            // By now getFileContent may have started the download, which shows its
                            // own progress dialog.
                            dialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            Toast.makeText(context, "Error.", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Toast.makeText(context, "Error.", Toast.LENGTH_SHORT).show();

                        NetworkResponse errorRes = error.networkResponse;
                        String body;
                        //get response body and parse with appropriate encoding
                        if (error instanceof ServerError && errorRes != null) {
                            try {
                                // The error body is decoded with the charset named in the response
                                // headers, falling back to utf-8.
                                body = new String(errorRes.data, HttpHeaderParser.parseCharset(errorRes.headers, "utf-8"));
                                JSONObject jsonObject = new JSONObject(body);
                            } catch (UnsupportedEncodingException unsupportedEncodingException) {
                                unsupportedEncodingException.printStackTrace();
                            }
                            catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // The FedAuth cookie authenticates the request; the verbose OData headers ask for
                // the {"d":{...}} shape parsed in onResponse.
                params.put("Cookie", "FedAuth=" + fedAuth);
                params.put("Content-Type", "application/json;odata=verbose");
                params.put("Accept", "application/json;odata=verbose");
                return params;
            }
        };
        // The tag lets onDestroy cancel this request if it is still pending.
        stringRequest.setTag(TAG);
        requestQueue.add(stringRequest);

    }


    /**
     * Downloads any file that passed IsFileTypeSupported; the result goes through the filePath
     * field rather than the return value, which is always null.
     */
    class GetPdfContentAsync extends AsyncTask<String, Integer, String> {

        public String filePath;

        @Override
        public String doInBackground(String... params) {
            // Runs off the main thread, so both the network read and the disk write happen here.
            filePath = getNewResponse(params[0], params[1]);
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // progress is always set by onPreExecute before this runs, so it can be dismissed
            // without a check.
            progress.dismiss();
            if (filePath == null) {
                Toast.makeText(DataView.this, "Error.", Toast.LENGTH_SHORT).show();
                return;
            }
            openFile(filePath);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progress = new ProgressDialog(DataView.this);
            progress.setMessage("Please wait..");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.show();
        }
    }

    private void openFile(String filePath) {

        if (filePath.toLowerCase().endsWith(PDF)) {
            String url = "file:///android_asset/pdfjs/web/viewer.html?file=file:///" + filePath;
            webView.loadUrl(url);
        } else if (filePath.toLowerCase().endsWith(XLS) || filePath.toLowerCase().endsWith(XLSX)) {

            openExcelFile(context, new File(filePath));
        } else if (filePath.toLowerCase().endsWith(DOC) || filePath.toLowerCase().endsWith(DOCX)) {

            openWordFile(context, new File(filePath));
        } else if (filePath.toLowerCase().endsWith(PPT) || filePath.toLowerCase().endsWith(PPTX)) {

            openPPTFile(context, new File(filePath));
        } else {
            Toast.makeText(context, "Incorrect file format.", Toast.LENGTH_SHORT).show();
        }
    }

    private void openExcelFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Log.w(TAG, "Opening:  " + file);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

            Uri fileUri = FileProvider.getUriForFile(context, "com.fenmevan.groupprojects.provider", file);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(fileUri, "application/vnd.ms-excel");

            List<ResolveInfo> resInfoList = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            // Each app that can handle the intent gets an explicit read and write grant on the
            // content URI.
            for (ResolveInfo resolveInfo : resInfoList) {
                context.grantUriPermission(resolveInfo.activityInfo.packageName, fileUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        // With no app able to view the file, a toast is shown instead of a crash.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No Application Available to View Excel",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as openExcelFile, with the PowerPoint MIME type.
     */
    private void openPPTFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Log.w(TAG, "Opening:  " + file);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

            Uri fileUri = FileProvider.getUriForFile(context, "com.fenmevan.groupprojects.provider", file);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(fileUri, "application/vnd.ms-powerpoint");

            List<ResolveInfo> resInfoList = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                context.grantUriPermission(resolveInfo.activityInfo.packageName, fileUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No Application Available to View PPT",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as openExcelFile, with the Word MIME type.
     */
    private void openWordFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Log.w(TAG, "Opening:  " + file);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

            Uri fileUri = FileProvider.getUriForFile(context, "com.fenmevan.groupprojects.provider", file);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(fileUri, "application/msword");

            List<ResolveInfo> resInfoList = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                context.grantUriPermission(resolveInfo.activityInfo.packageName, fileUri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/msword");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No Application Available to View Word document",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the absolute path of the folder, whether it already existed or was just created; it
     * returns "" if mkdir fails, and mkdir creates only the last path level.
     */
    public String createFolder(String name) {
        // File collapses the doubled separator, so this names /sdcard/<name>.
        File file = new File("/sdcard/" + "/" + name + "/");
        if (file.exists()) {
            return file.getAbsolutePath();
        } else {
            boolean isFileCreated = file.mkdir();
            if (isFileCreated) {
                return file.getAbsolutePath();
            } else {
                return "";
            }
        }
    }

    /**
     * Returns the written file's path, or null on any exception; onPostExecute shows an error
     * toast on null.
     */
    public String getNewResponse(String fileURL, String fileName) {
        try {
            okhttp3.Response response = okHttpService.getResponseFromService(fileURL.trim());
            return writeDocumentsFile(response, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or Android throws.
        this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_data_view);

        String title = getIntent().getStringExtra("Title");

        getSupportActionBar().setTitle(title);

        okHttpService = new OkHttpService(this);
        fileUrl = getIntent().getStringExtra("FileURL");

        SharedPrefUtils sharedPrefUtils = SharedPrefUtils.getInstance(this);
        sharedPrefUtils.getRTFA();
        fedAuth = sharedPrefUtils.getFedAuth();
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        webView = findViewById(R.id.webView1);

        // loadData only queues the request, and its response arrives later on the main thread, so
        // prepareWebView's settings are in place before any PDF loads.
        loadData();

        prepareWebView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled so their listeners do not touch a destroyed activity;
        // cancel(true) also interrupts a running download.
        requestQueue.cancelAll(TAG);
        requestQueue.stop();
        if (getPdfContentAsync != null) getPdfContentAsync.cancel(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void prepareWebView(){
        // JavaScript and file URL access let the bundled viewer page run and read the downloaded
        // local file.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.setPadding(0, 0, 0, 0);
        // An initial scale of 1 combined with overview mode and a wide viewport fits the page to
        // the screen width.
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /***
     * Helper method to write the Document file to the .Documents folder on the device storage
     *
     * @param okResponse response whose body is written
     * @param fileName name of the file to write
     * @return Path of the written file, or null if the folder could not be created or the
     * download failed.
     */
    public String writeDocumentsFile(okhttp3.Response okResponse, String fileName) {
        // An empty string from createFolder means the folder is unusable, so no file is written.
        String dirName = createFolder(".Documents");

        if (dirName.length() == 0)
            return null;

        File outputFile = new File(dirName + "/" + fileName);

        try {
            Source source = null;
            BufferedSink sink = null;
            try {
                ResponseBody body = okResponse.body();
                body.contentLength();

                source = body.source();

                sink = Okio.buffer(Okio.sink(outputFile));
                Buffer sinkBuffer = sink.buffer();

                // Reads up to 8 KiB at a time into the sink's own buffer, and emit writes the
                // complete segments to the file; read returns -1 at the end of the body.
                while (source.read(sinkBuffer, 8 * 1024) != -1) {
                    sink.emit();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // This runs even after the inner catch returns null; an IOException from flush or
                // close reaches the outer catch, which also returns null.
                if (sink != null) {
                    sink.flush();
                    sink.close();
                }
                if (source != null) {
                    source.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // For example "/sdcard/.Documents/My_Report.pdf", which openFile then routes by its
        // suffix.
        return outputFile.getPath();
    }
}
