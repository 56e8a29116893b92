/*
 * Shows the portal's query form in a WebView with JavaScript enabled. Every link opens inside this
 * WebView. A progress dialog covers the first load and is dismissed when a page finishes loading.
 */
package com.fenmevan.groupprojects;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

public class Post_query extends Fragment {

    public View rootView;
    public WebView webView;
    public ProgressDialog progress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivity) getActivity()).setActionBarTitle("Post a Query");
        rootView = inflater.inflate(R.layout.fragment_post_query, container, false);
        webView = rootView.findViewById(R.id.webView1);
        // The dialog is shown before loading starts and is closed only by
        // MyBrowser.onPageFinished.
        progress = ProgressDialog.show(getContext(), "Loading...", "Please wait..", true);
        prepareWebView();
        webView.loadUrl("https://www.uat.portal.example/sites/gpc/Pages/sendQueryFromMobile.html");


        return rootView;
    }

    private void LoadURL(String url) {
        webView.loadUrl(url);

    }

    private void prepareWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // The client is set before loadUrl, so the first page's onPageFinished reaches MyBrowser
        // and closes the dialog.
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setLoadsImagesAutomatically(true);
    }


    private class MyBrowser extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loading the URL here and returning true keeps each navigation inside this WebView
            // instead of handing it to another app.
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every page load, so later pages call dismiss again on the dialog that is
            // already closed.
            if (progress != null) {
                progress.dismiss();
            }
        }

    }
}
