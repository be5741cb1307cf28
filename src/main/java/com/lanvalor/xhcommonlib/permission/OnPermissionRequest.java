package com.lanvalor.xhcommonlib.permission;

import android.app.Fragment;

/**
 * Makes the request from inside the PermissionFragment that was added for it.
 */
public interface OnPermissionRequest {
    void permissionRequest(Fragment fragment);
}
