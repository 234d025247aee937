package com.cydetia.mobile.android.framework.model.update;

import java.io.Serializable;

/**
 * The newest version of the app the server offers.
 */
public class MAppVersion implements Serializable {

    private static final long serialVersionUID = 1L;

    private int versionCode;
    private String versionName;
    private String url;
    private String description;
    private boolean force;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public boolean isForce() {
        return force;
    }
}
