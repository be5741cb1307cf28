package zenmeto.cn.xiaohui.utils;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/**
 * ButterKnife's click listeners ignore clicks until the tap before them has been handled; this
 * lets them take clicks again at once, as when the user touches the screen anew.
 */
public class ButterKnifeUtil {

    public static void resetViewClickable() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            // a ButterKnife without the flag debounces nothing to reset
        }
    }
}
