/*
 * Signs the user in through a WebView. The WebView loads the portal home page after its cache and
 * session cookies are cleared. On each navigation the page triggers, it reads the portal cookies,
 * takes the rtFa and FedAuth values and saves them through SharedPrefUtils. On a non-empty FedAuth
 * it opens Welcome and finishes. Before loading, a rooted device gets a dialog whose OK button
 * closes the activity.
 */
package com.fenmevan.groupprojects;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.Volley;
import com.fenmevan.groupprojects.utils.RootUtil;
import com.fenmevan.groupprojects.utils.SharedPrefUtils;

public class Login extends AppCompatActivity {

    /**
     * Cookie values that are saved to shared preferences, where other screens such as
     * Ongoing_projects read them back.
     */
    public String fedAuth;
    public String rtFa;
    public String[] cookies;
    public AlertDialog.Builder dialogBuilder;
    /**
     * Non-null while the message dialog is showing; showMessage uses it so that a second dialog is
     * never stacked on the first.
     */
    public AlertDialog dialog;

    public void checkDeviceRooted() {
        boolean deviceRooted = RootUtil.isDeviceRooted();
        // A rooted device does not stop onCreate: the login page still loads behind the dialog,
        // and only the OK button ends the activity.
        if (deviceRooted) {
            showMessage("This App is not supported on rooted device.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        checkDeviceRooted();
        WebView webView= findViewById(R.id.webview);

        Volley.newRequestQueue(getApplicationContext()).stop();


        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Clearing the cache here, and dropping session cookies below, means stale session data
        // from an earlier run is gone before the first page loads.
        webView.clearCache(true);

        CookieManager.getInstance().removeSessionCookie();


        webView.loadUrl("https://www.prod.portal.example");
        webView.setWebViewClient(new WebViewClient()
        {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Read the auth cookies set by the sign-in pages
                String cookieValue =CookieManager.getInstance().getCookie("https://www.prod.portal.example");
                // getCookie returns null when no cookies are stored for the URL, so nothing is
                // parsed or saved in that case.
                if(cookieValue !=null){
                    // The cookie header has the form "name=value; name=value". Each piece is
                    // matched by substring, and the name prefix is stripped to leave the value;
                    // the space after each ';' goes with the separator.
                    cookies = cookieValue.split(";\\s*");
                    for (int k = 0; k < cookies.length; k++) {
                        if (cookies[k].contains("rtFa")) {
                            // Only the "rtFa=" prefix is stripped, so "rtFa=abc" becomes "abc".
                            rtFa = cookies[k].replace("rtFa=", "");

                        }
                        if (cookies[k].contains("FedAuth")) {
                            fedAuth = cookies[k].replace("FedAuth=", "");
                             // Whenever a navigation finds a non-empty FedAuth, Welcome is
                             // started; finishing this activity keeps Back from returning to the
                             // login page.
                             if (!fedAuth.isEmpty() && fedAuth!=null ) {
                                Intent intent = new Intent(Login.this, Welcome.class);
                                 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                 startActivity(intent);
                                 finish();

                            }
                            // Cookies after FedAuth are examined only until rtFa has been read,
                            // so rtFa is captured wherever it comes in the header.
                            if (rtFa != null) break;
                        }
                    }

                    // Both values are written on every navigation that has cookies, even if one of
                    // them has not been found yet and is still null.
                    SharedPrefUtils sharedPrefUtils = SharedPrefUtils.getInstance(Login.this);
                    sharedPrefUtils.setRTFA(rtFa);
                    sharedPrefUtils.setFedAuth(fedAuth);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }
    /**
     * A null or empty message is ignored, and a call made while a dialog is already showing is
     * dropped.
     */
    public void showMessage(String message) {
        if (TextUtils.isEmpty(message))
            return;

        if(dialog==null){
            dialogBuilder=new AlertDialog.Builder(this);
            dialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    dialog.dismiss();
                    // The click parameter shadows the field, so the field is cleared through
                    // Login.this; clearing it lets a later call show a new dialog.
                    Login.this.dialog=null;
                    finish();
                }
            });
            dialog= dialogBuilder.create();
            dialog.show();
        }
    }
}
