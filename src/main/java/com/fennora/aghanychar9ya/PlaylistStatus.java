package com.fennora.aghanychar9ya;

/**
 * The state of a playlist manager's latest request. The names are stored in the managers'
 * preferences and sent in their broadcasts, and read back with valueOf, so they must not change.
 */
public enum PlaylistStatus {
    UNKNOWN,
    LOADING,
    FRESH,
    STALE,
    NOT_FOUND,
    ERROR_LOADING,
    CANCELLED_LOADING,
    EXPANDING,
    EXPANDED,
    ERROR_EXPANDING,
    CANCELLED_EXPANDING,
    SAVING,
    SAVED,
    ERROR_SAVING
}
