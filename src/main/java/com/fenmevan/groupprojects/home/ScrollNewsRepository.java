/*
 * Creates an OkHttpService from the context and passes each news request to it with the URL, auth
 * value and IsCached flag.
 */
package com.fenmevan.groupprojects.home;

import android.content.Context;

import com.fenmevan.groupprojects.webhandler.OkHttpService;

public class ScrollNewsRepository {
    public Context context;

    //Helper
    public OkHttpService okHttpService;
    /**
     * False by default; read fresh on each getScrollNews call.
     */
    public boolean IsCached = false;

    public ScrollNewsRepository(Context context) {
        this.context = context;
        okHttpService = new OkHttpService(context);
    }

    public String getScrollNews(String url,String fedAuth){
        return okHttpService.getDataFromServiceUsingHeaders(IsCached,url,fedAuth);
    }
}
