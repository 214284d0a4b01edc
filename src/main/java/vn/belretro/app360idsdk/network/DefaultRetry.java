/*
 * Keeps a timeout, 10000 ms unless one is given, which getRetry returns. It also keeps a retry
 * counter that only setRetryCount changes.
 */
package vn.belretro.app360idsdk.network;

/**
 * The Retry a Request uses when none is given: a read timeout of timeoutMs milliseconds.
 */
public class DefaultRetry implements Retry {

    private static final int DEFAULT_TIMEOUT_MS = 10000;

    private int timeoutMs;
    private int currentRetry;

    public DefaultRetry() {
        this(DEFAULT_TIMEOUT_MS);
    }

    public DefaultRetry(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public int getCurrentRetry() {
        return currentRetry;
    }

    @Override
    public int setRetryCount(int currentRetry) {
        // Returns the value it has just stored.
        this.currentRetry = currentRetry;
        return this.currentRetry;
    }

    @Override
    public int getRetry() {
        // This returns the timeout in milliseconds, not a count. ExecutorTest shows that a 200 ms
        // value stops a 1500 ms answer from being handed on.
        return timeoutMs;
    }
}
