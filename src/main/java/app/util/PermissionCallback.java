package app.util;

import java.util.Map;

/**
 * Receives the answer for each requested permission.
 */
public interface PermissionCallback {
    void onPermissionResult(Map<String, PermissionState> result);
}
