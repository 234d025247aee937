package com.cydetia.mobile.android.framework.model.oauth;

import java.io.Serializable;

/**
 * A login: the token, the token to refresh it with, and who logged in.
 */
public class AccessToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accessToken;
    private String refreshToken;
    private long expiresIn;
    private String personID;
    private String personName;
    private String communityID;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getPersonID() {
        return personID;
    }

    public String getPersonName() {
        return personName;
    }

    public String getCommunityID() {
        return communityID;
    }
}
