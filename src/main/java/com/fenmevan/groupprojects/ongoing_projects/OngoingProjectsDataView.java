/*
 * Detail screen that shows a project's name as text and its status and description in two
 * WebViews, all taken from the intent extras set by OngoingProjectsAdapter. A spinner dialog shown
 * in onCreate is shared with the MyBrowser client attached to both WebViews, and it is dismissed
 * when either page finishes loading.
 */
package com.fenmevan.groupprojects.ongoing_projects;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenmevan.groupprojects.R;

public class OngoingProjectsDataView extends AppCompatActivity {

    public Context context = this;
    public TextView tvProjectName;
    public WebView WvProjectStatus, WvProjectsDetails;
    public ProgressDialog progress = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the activity theme providing an action bar; the up arrow is handled by
        // onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Ongoing Projects");
        setContentView(R.layout.activity_ongoing_projects_data_view);

        String projectname = getIntent().getStringExtra("ProjectName");
        String projectstatus = getIntent().getStringExtra("ProjectStatus");
        String projectdescri = getIntent().getStringExtra("ProjectDescription");

        WvProjectStatus = findViewById(R.id.WvProjectStatus);
        WvProjectsDetails = findViewById(R.id.WvProjectsDetails);
        tvProjectName = findViewById(R.id.TvProjectName);

        // Shown before the pages load; the first onPageFinished from either WebView dismisses it,
        // and the later call finds it already hidden.
        progress = new ProgressDialog(context);
        progress.setMessage("Please wait..");
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.show();

        // Must run before the loads below so that MyBrowser is attached in time to receive
        // onPageFinished and dismiss the dialog.
        prepareWebView();


        tvProjectName.setText(projectname);
        // The text is loaded as HTML, so markup in the status or description is rendered rather
        // than shown literally, and '%' or '#' in it are kept as written; a null extra loads an
        // empty page.
        WvProjectStatus.loadDataWithBaseURL(null, projectstatus, "text/html", "utf-8", null);
        WvProjectsDetails.loadDataWithBaseURL(null, projectdescri, "text/html", "utf-8", null);

    }

    private void prepareWebView() {
        WvProjectStatus.getSettings().setJavaScriptEnabled(false);
        WvProjectStatus.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WvProjectStatus.setWebViewClient(new MyBrowser());
        WvProjectStatus.getSettings().setLoadsImagesAutomatically(true);

        WvProjectsDetails.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WvProjectsDetails.setWebViewClient(new MyBrowser());
        WvProjectsDetails.getSettings().setLoadsImagesAutomatically(true);
        WvProjectsDetails.getSettings().setJavaScriptEnabled(false);
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links followed from the rendered HTML open in the same WebView instead of an
            // external browser; returning true marks the URL as handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns the user to the previous screen in the back stack.
        finish();
        return true;
    }

}
