/*
 * Read-only holder of the user's id and username, filled from the JSON reply; a numeric id such as
 * 7 comes back as "7".
 */
package vn.belretro.app360idsdk.entity;

/**
 * The signed-in user, as the ID service's "me" answer gives it.
 */
public class App360User {

    private String id;
    private String username;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }
}
