/*
 * Sends GET requests over one OkHttpClient built around the application's cookie jar, so the
 * cookies it holds go with every call. The header variant also sets the FedAuth cookie and asks
 * for verbose OData JSON. A call that fails gives null instead of throwing, and the body helper
 * reads the reply as text and then closes it.
 */
package com.fenmevan.groupprojects.webhandler;

import android.content.Context;
import android.util.Log;

import com.fenmevan.groupprojects.application.GroupProjectsApplication;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET requests to the portal through one OkHttpClient that uses the application's cookie jar.
 */
public class OkHttpService {
    public static final String TAG = "OkHttpService";
    public Context context;
    public OkHttpClient okHttpClient;

    public OkHttpService(Context context) {
        this.context = context;
        // The cast needs the app's Application to be a GroupProjectsApplication; any other type
        // throws ClassCastException here.
        GroupProjectsApplication projectsApp = (GroupProjectsApplication) context.getApplicationContext();
        okHttpClient = new OkHttpClient.Builder().cookieJar(projectsApp.getCookieJar()).build();
    }

    /**
     * Sends the FedAuth cookie with the OData verbose JSON headers; null when no response came.
     */
    public Response getResponseFromServiceUsingHeaders(boolean isCached, String url, String fedAuth) {
        Request.Builder builder = new Request.Builder().url(url)
                .header("Cookie", "FedAuth=" + fedAuth)
                .header("Accept", "application/json;odata=verbose")
                .header("Content-Type", "application/json;odata=verbose");
        // FORCE_NETWORK makes the call skip any cached reply when the caller asks for fresh data.
        if (!isCached) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        return execute(builder.build());
    }

    /**
     * The body text of getResponseFromServiceUsingHeaders, or null.
     */
    public String getDataFromServiceUsingHeaders(boolean isCached, String url, String fedAuth) {
        Response response = getResponseFromServiceUsingHeaders(isCached, url, fedAuth);
        if (response == null) {
            return null;
        }
        try {
            // An HTTP error status still returns its body, so callers may get an error page rather
            // than null.
            return response.body().string();
        } catch (Exception e) {
            Log.e(TAG, "Failed to read " + url, e);
            return null;
        } finally {
            // Closing in finally frees the connection whether the read worked or threw.
            response.close();
        }
    }

    public Response getResponseFromService(String url) {
        return execute(new Request.Builder().url(url).build());
    }

    private Response execute(Request request) {
        try {
            // Blocks the calling thread until the reply or a failure arrives.
            return okHttpClient.newCall(request).execute();
        } catch (Exception e) {
            Log.e(TAG, "No response from " + request.url(), e);
            return null;
        }
    }
}
