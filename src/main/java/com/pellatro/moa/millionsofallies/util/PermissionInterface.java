package com.pellatro.moa.millionsofallies.util;

/**
 * What an activity hands to PermissionHelper: its request code, the permissions it needs, and
 * what to do when they are all granted or when one is refused.
 */
public interface PermissionInterface {
    int getPermissionsRequestCode();

    String[] getPermissions();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
