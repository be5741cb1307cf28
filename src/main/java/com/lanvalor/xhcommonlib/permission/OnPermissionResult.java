package com.lanvalor.xhcommonlib.permission;

/**
 * Called when the user is back from the permission screen, to check the permission again.
 */
public interface OnPermissionResult {
    void permissionResultCheck();
}
