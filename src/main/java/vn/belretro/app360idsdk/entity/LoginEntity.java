/*
 * Holds only the access_token read from the login JSON.
 */
package vn.belretro.app360idsdk.entity;

/**
 * The ID service's answer to a login.
 */
public class LoginEntity {

    private String access_token;

    public String getAccessToken() {
        return access_token;
    }
}
