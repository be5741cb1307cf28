package zenmeto.cn.xiaohui.route;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

/**
 * The host's part of ARouter's start: on Android, ARouter.init lists the route, provider and
 * interceptor tables (the ARouter$$Root$$..., ARouter$$Providers$$... and ARouter$$Interceptors$$...
 * classes that arouter-compiler writes) from the app's dex files. Under Robolectric the classes lie
 * in class folders instead, so this lists them there; ARouter then loads them as usual.
 */
@Implements(ClassUtils.class)
public class ShadowARouterClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> classNames = new HashSet<>();
        Enumeration<URL> folders = ClassUtils.class.getClassLoader().getResources(packageName.replace('.', '/'));
        while (folders.hasMoreElements()) {
            URL folder = folders.nextElement();
            if (!"file".equals(folder.getProtocol())) {
                continue;
            }
            try {
                String[] files = new File(folder.toURI()).list();
                for (String file : files == null ? new String[0] : files) {
                    if (file.endsWith(".class")) {
                        classNames.add(packageName + "." + file.substring(0, file.length() - ".class".length()));
                    }
                }
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
        }
        return classNames;
    }
}
