/*
 * Each array lists the manifest permission names of one group. Camera and audio appear both in
 * MEDIA_GROUP and in their own one-element arrays, and the two location and two storage
 * permissions are always listed as pairs.
 */
package zenmeto.cn.xhpermission.config;

import android.Manifest;

/**
 * The Android permissions of each PermissionType.
 */
public class PermissionConfig {
    public static final String[] LOCATION_GROUP = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] PHONE = {Manifest.permission.CALL_PHONE};

    public static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    /**
     * Camera and microphone together, as a video call needs them.
     */
    public static final String[] MEDIA_GROUP = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    public static final String[] CAMERA = {Manifest.permission.CAMERA};

    public static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};

    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
