package com.lanvelor.model;

/**
 * Immutable user settings; initTvbus applies the domain suffix only when the auth url is non-empty
 * too.
 */
public class UserInfo {
    private final String dmSuffix;
    private final String authUrl;

    public UserInfo(String dmSuffix, String authUrl) {
        this.dmSuffix = dmSuffix;
        this.authUrl = authUrl;
    }

    public String getDmSuffix() {
        return dmSuffix;
    }

    public String getAuthUrl() {
        return authUrl;
    }
}
