/*
 * Holds one OkHttpService created from the context and sends each articles request through it with
 * the URL, auth value and IsCached flag.
 */
package com.fenmevan.groupprojects.covid_articles;

import android.content.Context;

import com.fenmevan.groupprojects.webhandler.OkHttpService;

public class CovidArticlesRepository {
    public Context context;

    //Helper
    public OkHttpService okHttpService;
    /**
     * Starts false; set it before getCovidArticles to change the flag passed on.
     */
    public boolean IsCached = false;

    public CovidArticlesRepository(Context context) {
        this.context = context;
        okHttpService = new OkHttpService(context);
    }

    public String getCovidArticles(String url,String fedAuth){
        return okHttpService.getDataFromServiceUsingHeaders(IsCached,url,fedAuth);
    }
}
