/*
 * Wraps one failure code string, set in the constructor and never changed. SignInTest shows which
 * failure yields which code.
 */
package vn.belretro.app360idsdk.request;

/**
 * Why a request failed: "NETWORK_ERROR", the HTTP status as text, "RESPONSE_ERROR", "JSON_ERROR"
 * or the server's "error" value.
 */
public class RequestError {

    private String code;

    public RequestError(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
