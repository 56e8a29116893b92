package com.fenmevan.groupprojects.webhandler;

/**
 * Receives the outcome of PermissionHandler.requestPermission.
 */
public interface IPermission {
    /**
     * Called once per request: true only when the permission was already granted.
     */
    void IsPermissionGranted(boolean isGranted);
}
