/*
 * Shows a splash layout for two seconds on a background thread, then decides on the main thread
 * where to go based on a stored auth value. With no network it only shows a snackbar. With no
 * stored value it opens Login. Otherwise AsyncCheckTokenExpiry queries a list URL with that value;
 * its callback opens MainActivity on a 200 status and Login on any other status. Each navigation
 * finishes the splash, and onPause finishes it as well.
 */
package com.fenmevan.groupprojects;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.fenmevan.groupprojects.application.GroupProjectsApplication;
import com.fenmevan.groupprojects.utils.SharedPrefUtils;

/**
 * The SplashScreen class is the body of codes for the splash screen that appears when the application is launched/opened .
 *
 */
public class SplashScreen extends AppCompatActivity {

    public static final String TAG = "SplashScreen";

    /**
     * Compared with the code the callback receives. Both this value and any other status that is
     * not 200 lead to Login.
     */
    public static final int HTTP_AUTHENTICATION_TOKEN_EXPIRE = 403;
    public static final int HTTP_SUCCESS = 200;

    public CoordinatorLayout layoutParent;
    public GroupProjectsApplication projectsApp;
    public CommonUtils commonUtils;

    public AsyncCheckTokenExpiry asyncCheckTokenExpiry = null;

    private void defaultSplash() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, which Android requires. The bar
        // is then hidden, so the splash shows without it.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getSupportActionBar().hide();

        setContentView(R.layout.activity_splash_screen);
        layoutParent = findViewById(R.id.layoutParent);

        // Show the splash for two seconds, then check the stored token
        Thread loadingThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The two-second wait runs off the main thread, so the splash stays responsive
                    // while it is shown.
                    sleep(2000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // These are set in finally, so they are ready even if the sleep is
                    // interrupted. They are assigned before the main-thread task that reads them
                    // is posted.
                    projectsApp = (GroupProjectsApplication) getApplication();
                    commonUtils = new CommonUtils(SplashScreen.this);
                    // The check and its navigation run on the main thread, and not at all once the
                    // splash has been left.
                    if (!isFinishing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                checkIfTokenExpired();
                            }
                        });
                    }
                }
            }
        };

        loadingThread.start();
    }

    private void checkIfTokenExpired() {

        // No navigation happens in the offline branch, so the splash stays on screen with the
        // snackbar.
        if (projectsApp.isNetworkAvailable()) {

            // A missing or empty stored value goes straight to Login without any request.
            if (!TextUtils.isEmpty(SharedPrefUtils.getInstance(this).getFedAuth())) {
                asyncCheckTokenExpiry = new AsyncCheckTokenExpiry(this, "https://www.portal.example/sites/gpc/_api/web/lists/GetByTitle('StandardizedContracts')/Items", new AsyncCheckTokenExpiry.Callback() {
                    @Override
                    public void onResult(int resultCode) {
                        // Only an exact 200 status opens MainActivity. Every other status,
                        // including 403, falls through to Login.
                        if (resultCode == HTTP_SUCCESS) {

                            startActivity(new Intent(SplashScreen.this, MainActivity.class));
                            SplashScreen.this.finish();

                        } else if (resultCode == HTTP_AUTHENTICATION_TOKEN_EXPIRE) {

                            startActivity(new Intent(SplashScreen.this, Login.class));
                            SplashScreen.this.finish();

                        } else {
                            startActivity(new Intent(SplashScreen.this, Login.class));
                            SplashScreen.this.finish();

                        }
                    }
                });

                // The stored value is read again here and passed as the task's single argument.
                // The callback above runs once the result is known.
                asyncCheckTokenExpiry.execute(SharedPrefUtils.getInstance(this).getFedAuth());
            } else {
                startActivity(new Intent(this, Login.class));
                this.finish();
            }

        } else {
            commonUtils.showSnackbar(layoutParent, "No Internet Connection.");

        }
    }

    /**
     * Finishing on pause ends the splash whenever another activity covers it or the user leaves.
     * Once finishing, the background thread's isFinishing check skips the token check.
     */
    @Override
    public void onPause() {
        super.onPause();
        this.finish();
    }
}
