package app.util;

/**
 * What the user answered for one runtime permission.
 */
public enum PermissionState {
    GRANT,
    DENIED
}
