/*
 * Delegates the team request to an OkHttpService created in the constructor, supplying the site
 * URL, the auth value and the IsCached flag on each call.
 */
package com.fenmevan.groupprojects.group_project_team;

import android.content.Context;

import com.fenmevan.groupprojects.webhandler.OkHttpService;

public class GroupProjectTeamRepository {
    public Context context;

    //Helper
    public OkHttpService okHttpService;
    /**
     * Defaults to false and is read at each getGroupProjectTeam call.
     */
    public boolean IsCached = false;

    public GroupProjectTeamRepository( Context context) {
        this.context = context;
        okHttpService = new OkHttpService(context);
    }

    public String getGroupProjectTeam(String SiteUrl,String fedAuth) {
        return okHttpService.getDataFromServiceUsingHeaders(IsCached, SiteUrl, fedAuth);
    }
}
