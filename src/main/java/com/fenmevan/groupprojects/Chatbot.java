/*
 * Opens the portal's chatbot page in a JavaScript-enabled WebView under a Chatbot title, with an
 * Up arrow that closes the screen.
 */
package com.fenmevan.groupprojects;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the portal's chatbot page in a WebView, as Post_query shows the query page.
 */
public class Chatbot extends AppCompatActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Chatbot");
        setContentView(R.layout.activity_chatbot);
        webView = findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the links the page follows inside this WebView rather than
        // handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://www.uat.portal.example/sites/gpc/Pages/chatbot.html");
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closing returns to the screen below, and true tells AppCompat the Up press was handled.
        finish();
        return true;
    }
}
