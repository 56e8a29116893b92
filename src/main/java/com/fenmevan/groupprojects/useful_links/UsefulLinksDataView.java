/*
 * Shows a web page inside the app, using a Title from the launching intent for the action bar and
 * a linkURL to load in a WebView. A progress dialog is shown before loading, and the MyBrowser
 * client dismisses it once a page finishes. MyBrowser also keeps followed links inside the same
 * WebView. Back steps through the WebView history before closing the activity, while the
 * action-bar up arrow closes it at once.
 */
package com.fenmevan.groupprojects.useful_links;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.fenmevan.groupprojects.R;

public class UsefulLinksDataView extends AppCompatActivity {
    public ProgressDialog progress;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity's theme must supply an action bar; otherwise getSupportActionBar returns
        // null and this call throws.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_useful_links_data_view);
        String title = getIntent().getStringExtra("Title");
        String url = getIntent().getStringExtra("linkURL");
        getSupportActionBar().setTitle(title);
        webView = findViewById(R.id.webView1);
        progress = ProgressDialog.show(this, "Loading...", "Please wait..", true);
        prepareWebView();
        LoadURL(url);
    }

    private void LoadURL(String url) {
        webView.loadUrl(url);
    }

    private void prepareWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back key press (action down) is handled here; every other key keeps the default
        // behaviour.
        if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true after loading the URL in this same view stops the system from opening
            // it in an external browser.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // This runs for every finished page, so after the first load it calls dismiss on a
            // dialog that is already closed.
            if (progress != null) {
                progress.dismiss();
            }
        }
    }
}
