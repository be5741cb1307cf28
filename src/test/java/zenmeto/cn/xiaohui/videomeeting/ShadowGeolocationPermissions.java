package zenmeto.cn.xiaohui.videomeeting;

import android.webkit.GeolocationPermissions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's WebView provider for the geolocation grants, which Robolectric lacks (it throws
 * there): the platform's own class, whose methods keep no grants, as with no WebView installed.
 */
@Implements(GeolocationPermissions.class)
public class ShadowGeolocationPermissions {

    @Implementation
    public static GeolocationPermissions getInstance() {
        return ReflectionHelpers.callConstructor(GeolocationPermissions.class);
    }
}
