package zenmeto.cn.xhpermission.config;

/**
 * The permission groups the app asks for; the ordinal is the request code.
 */
public enum PermissionType {
    LOCATION,
    PHONE,
    PHONE_STATE,
    MEDIA,
    CAMERA,
    MICROPHONE,
    STORAGE
}
