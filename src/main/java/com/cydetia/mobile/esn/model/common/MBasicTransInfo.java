package com.cydetia.mobile.esn.model.common;

import java.io.Serializable;

/**
 * The server's basic info: the hosts the app logs in at and loads web pages from.
 */
public class MBasicTransInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String authHost;
    private String webHost;

    public String getAuthHost() {
        return authHost;
    }

    public String getWebHost() {
        return webHost;
    }
}
