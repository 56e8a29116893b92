/*
 * Creates an OkHttpService from the given context and sends each useful links request through it
 * with the URL, the fedAuth value and the IsCached flag. The flag remains false unless a caller
 * sets the public field.
 */
package com.fenmevan.groupprojects.useful_links;

import android.content.Context;

import com.fenmevan.groupprojects.webhandler.OkHttpService;

public class UsefulLinksRepository {
    public boolean IsCached = false;
    public Context context;
    public OkHttpService okHttpService;

    public UsefulLinksRepository(Context context) {
        this.context = context;
        okHttpService = new OkHttpService(this.context);
    }

    public String getUsefulLinks(String Url, String fedAuth) {
        return okHttpService.getDataFromServiceUsingHeaders(IsCached, Url, fedAuth);
    }
}
