/*
 * Lists the four HTTP verbs that HttpRequestBuilder maps to Apache request classes.
 */
package vn.belretro.app360idsdk.network;

public enum HttpMethod {
    GET, POST, PUT, DELETE
}
