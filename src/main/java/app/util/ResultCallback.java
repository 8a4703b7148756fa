/*
 * Callback that receives a tag, a boolean flag and an exception.
 */
package app.util;

public interface ResultCallback {
    void onResult(String tag, boolean isReal, ResultException exception);
}
