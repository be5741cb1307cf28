// Stand-in for MVPArt (me.jessyan.art): asks for permissions through RxPermissions and tells the
// caller the outcome.
package me.jessyan.art.utils;

import android.Manifest;

import java.util.Arrays;
import java.util.List;

import com.tbruyelle.rxpermissions2.RxPermissions;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class PermissionUtil {
    private PermissionUtil() {
    }

    public interface RequestPermission {
        void onRequestPermissionSuccess();

        /** Some were refused. */
        void onRequestPermissionFailure(List<String> permissions);

        /** Some were refused for good; only the system settings can grant them now. */
        void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions);
    }

    /** Reading and writing external storage. */
    public static void externalStorage(RequestPermission request, RxPermissions rxPermissions, RxErrorHandler errorHandler) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        rxPermissions.request(permissions).subscribe(granted -> {
            if (granted) {
                request.onRequestPermissionSuccess();
            } else {
                request.onRequestPermissionFailure(Arrays.asList(permissions));
            }
        }, errorHandler::handleError);
    }
}
