/*
 * The application object holds process-wide helpers: a CookieJar built on first request and kept
 * in memory, a network check, and a default java.net CookieManager installed at startup.
 */
package com.fenmevan.groupprojects.application;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class GroupProjectsApplication extends Application {
    public CookieJar cookieJar;

    public CookieJar getCookieJar() {
        // Built on the first call and reused afterwards, so all callers share one store for the
        // life of the process.
        if (cookieJar == null) {
            cookieJar = new CookieJar() {
                // Keyed by the exact HttpUrl, so cookies saved from one URL come back only for an
                // equal URL. A later response for that URL replaces the earlier list.
                public final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    List<Cookie> cookies = cookieStore.get(url);
                    return cookies != null ? cookies : new ArrayList<Cookie>();
                }

                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    cookieStore.put(url, cookies);
                }
            };
        }
        return cookieJar;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true whenever the system reports an active network.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CookieHandler.setDefault(new CookieManager());
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
}
