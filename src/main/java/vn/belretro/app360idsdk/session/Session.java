/*
 * Persists a single access token in the private SharedPreferences file PREF and rebuilds a Session
 * from it. getActiveSession returns null when no non-empty token is stored.
 */
package vn.belretro.app360idsdk.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class Session {
    private String accessToken;
    private static final String PREF = "PREF";
    private static final String ACCTK = "ACCTK";

    public Session(String accessToken) {
        this.accessToken = accessToken;

    }

    public static Session getActiveSession(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        String accessToken = pref.getString(ACCTK, null);
        if (!TextUtils.isEmpty(accessToken)) {
            return new Session(accessToken);
        }
        return null;
    }

    public static void saveAccessToken(Context context, String accessToken) {
        SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        // commit() writes synchronously. A null accessToken removes the key.
        pref.edit().putString(ACCTK, accessToken).commit();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        // Changes only this object, since the stored token is updated only by saveAccessToken.
        this.accessToken = accessToken;
    }

    public static void clear(Context context) {
        // Removes every key in the PREF file, not only the token.
        SharedPreferences pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        pref.edit().clear().commit();
    }
}
