/*
 * Forwards knowledge centre requests to an OkHttpService made from the context, passing the URL,
 * the auth value and the IsCached flag each time.
 */
package com.fenmevan.groupprojects.knowledge_centre_list;

import android.content.Context;

import com.fenmevan.groupprojects.webhandler.OkHttpService;

public class KnowledgeCentreListRepository {
    public Context context;

    // Helper
    public OkHttpService okHttpService;
    /**
     * Starts false; changing it before getKnowledgeCentreDetails changes the flag sent.
     */
    public boolean IsCached = false;

    public KnowledgeCentreListRepository(Context context) {
        this.context = context;
        okHttpService = new OkHttpService(context);
    }

    public String getKnowledgeCentreDetails(String url, String fedAuth) {
        return okHttpService.getDataFromServiceUsingHeaders(IsCached,url,fedAuth);
    }
}
