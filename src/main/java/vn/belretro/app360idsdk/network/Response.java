/*
 * Base for typed responses: it keeps the raw response text, and each subclass supplies getObject
 * to expose that text as type T.
 */
package vn.belretro.app360idsdk.network;

public abstract class Response<T> {

    private String response;

    protected Response(String response) {
        this.response = response;
    }

    public abstract T getObject();

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
