package com.cydetia.mobile.android.framework.model.oauth;

import java.io.Serializable;

/**
 * A token for another client, exchanged for the login token.
 */
public class OpenToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private String openToken;
    private long expiresIn;
}
