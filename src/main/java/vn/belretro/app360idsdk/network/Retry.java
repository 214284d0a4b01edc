/*
 * Retry settings read by Executor, which uses getRetry() as its socket timeout.
 */
package vn.belretro.app360idsdk.network;

public interface Retry {

    int getCurrentRetry();

    int setRetryCount(int currentRetry);

    int getRetry();
}
