/*
 * Thin wrapper that builds an OkHttpService from the given context and forwards each fetch to it
 * along with the IsCached flag.
 */
package com.fenmevan.groupprojects.ongoing_projects;

import android.content.Context;

import com.fenmevan.groupprojects.webhandler.OkHttpService;

public class OngoignprojectsRepository {

    public Context context;
    public OkHttpService okHttpService;

    /**
     * Stays false unless a caller sets it, and is passed on every fetch.
     */
    public boolean IsCached = false;

    public OngoignprojectsRepository(Context context) {
        this.context = context;
        this.okHttpService = new OkHttpService(context);
    }

    // Fetches the ongoing projects data from the given URL using request headers.
    public String getOngoignprojects(String Url, String fedAuth) {
        return okHttpService.getDataFromServiceUsingHeaders(IsCached, Url, fedAuth);
    }
}
