/*
 * Cleans WebView state, classifies file names by extension, opens local video files and tags URLs
 * with a timestamp, all through stateless static methods. Both clearCache overloads end in
 * clearSystemWebViewCache, so clearing an X5 view also wipes system WebView storage and cookies.
 * The extension checks share the fixed videoFormats and imageFormats arrays and lower-case the
 * input first, so matching ignores case. handleRecordVideo wraps an optional recording handler in
 * an Observable that emits true exactly once.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.lanvalor.xhcommonlib.recordhandle.RecordVideoHandle;
import com.lanvalor.xhcommonlib.recordhandle.RecordVideoHandleFactory;
import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.QbSdk;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import zenmeto.cn.xiaohui.log.LogUtils;

/**
 * webview 通用工具类
 */
public class CommonWebViewUtil {
    private final static String TAG = "CommonWebViewUtil";

    public static final String WEB_VIEW_TIMEOUT = "overtime";
    public static final String WEB_VIEW_USE_CACHE = "isCache";
    public static final String URL = "url";
    public static final String BLANK_WEB_URL = "about:blank";
    public static final String IMAGE_AND_CSS_SUFFIXS = ".jpg;.png;.jpeg;.gif;.bmp;.ico;.js;.css";
    public static final int WEBVIEW_MAX_TIMEOUT = 15000;
    public static final int WEBVIEW_RETRY_MAX_TIMEOUT = 8000;
    public static final int HANDLER_CODE_TIMEOUT = 1;
    public static final int HANDLER_CODE_CHECK_SCREEN = 2;
    /**
     * With zero retries, MAX_CHECK_SCREEN_COUNT evaluates to 0 + 7 = 7.
     */
    public static final int MAX_RETRY_COUNT = 0;
    public static final int MAX_CHECK_SCREEN_COUNT = MAX_RETRY_COUNT + 7;
    public static final int WEBVIEW_CHECK_SCREEN_INTERVAL = 2000;

    /**
     * Entries have no dot and are lower-case, and they are compared with the lower-cased text
     * after the last dot; "mp3" also counts as video here.
     */
    private static final String[] videoFormats = {"mp3", "mp4", "flv", "avi", "3gp", "webm", "ts", "ogv", "m3u8", "asf", "wmv", "rm", "rmvb", "mov", "mkv"};
    private static final String[] imageFormats = {"jpg", "png", "jpeg", "gif", "bmp", "ico"};

    /**
     * Does nothing for null. The three flags are read only for the log line, to record whether the
     * X5 core was usable when clearing ran.
     */
    public static void clearCache(com.tencent.smtt.sdk.WebView x5Webview) {
        if (x5Webview != null) {
            boolean canLoadX5 = QbSdk.canLoadX5(x5Webview.getContext());
            IX5WebViewExtension x5WebViewExtension = x5Webview.getX5WebViewExtension();
            boolean isTbsCoreInited = QbSdk.isTbsCoreInited();
            LogUtils.i(TAG, "clear x5webview local cache and reset. canLoadX5=" + canLoadX5 + " isX5Web=" + (x5WebViewExtension != null) + " isTbsInited=" + isTbsCoreInited);
            // Per-view data is cleared first; the calls after these go through X5 singletons and
            // QbSdk statics rather than this view.
            x5Webview.clearCache(true);
            x5Webview.clearHistory();
            x5Webview.clearFormData();
            x5Webview.clearSslPreferences();
            com.tencent.smtt.sdk.WebStorage.getInstance().deleteAllData();
            com.tencent.smtt.sdk.GeolocationPermissions.getInstance().clearAll();
            QbSdk.clearAllDefaultBrowser(x5Webview.getContext());
            QbSdk.clearAllWebViewCache(x5Webview.getContext(), true);
            QbSdk.reset(x5Webview.getContext(), true);
            QbSdk.clear(x5Webview.getContext());
            // With null callbacks the removals run without notification; flush then writes the
            // emptied cookie store out.
            com.tencent.smtt.sdk.CookieManager cookieManager = com.tencent.smtt.sdk.CookieManager.getInstance();
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
            clearSystemWebViewCache(x5Webview.getContext());
        }
    }

    public static void clearCache(WebView wv) {
        if (wv != null) {
            LogUtils.i(TAG, "clear system webview local cache. ");
            wv.clearCache(true);
            wv.clearFormData();
            wv.clearHistory();
            wv.clearSslPreferences();
            clearSystemWebViewCache(wv.getContext());
        }
    }

    /**
     * The context is used only below API 21, where a CookieSyncManager must be created from it;
     * newer releases remove cookies asynchronously and flush afterwards.
     */
    @SuppressWarnings("MissingPermission")
    public static void clearSystemWebViewCache(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            android.webkit.WebStorage.getInstance().deleteAllData();
            GeolocationPermissions.getInstance().clearAll();
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } else {
            // Sync is started, both kinds of cookie are removed, then sync is stopped and forced
            // so that the removal is persisted.
            android.webkit.CookieSyncManager cookieSyncMngr = android.webkit.CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();//清除网页访问留下的缓存
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Takes the text from the last dot onward, lower-cased and trimmed, and looks for it as a
     * whole entry of IMAGE_AND_CSS_SUFFIXS. "img/Logo.PNG" yields ".png" and matches;
     * "app.css?v=2" yields ".css?v=2" and does not; null or dot-less input returns false.
     */
    public static boolean isImageOrCssFile(String filePath) {
        boolean result = false;
        if (filePath != null) {
            int index = filePath.lastIndexOf(".");
            if (index > -1) {
                String reqSuffix = filePath.substring(index).toLowerCase().trim();
                // The outer semicolons stop partial hits: without them a suffix ".j" would be
                // found inside ".jpg".
                result = (";" + IMAGE_AND_CSS_SUFFIXS + ";").contains(";" + reqSuffix + ";");
            }
        }
        return result;
    }

    /**
     * Expects the extension without its dot: "PNG" returns true and ".png" returns false; null or
     * empty input returns false.
     */
    public static boolean isImageFileExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        int length = imageFormats.length;
        for (int i = 0; i < length; i++) {
            String format = imageFormats[i];
            if (format.equals(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVideoFileExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        int length = videoFormats.length;
        for (int i = 0; i < length; i++) {
            String format = videoFormats[i];
            if (format.equals(extension.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the text after the last dot, so "clip.final.MP4" tests "mp4" and returns true, while
     * "clip." tests an empty string and returns false.
     */
    public static boolean isVideoFile(String fileName) {
        if (!TextUtils.isEmpty(fileName) && fileName.lastIndexOf('.') > -1) {
            String videoExt = fileName.substring(fileName.lastIndexOf('.') + 1);
            int length = videoFormats.length;
            for (int i = 0; i < length; i++) {
                String format = videoFormats[i];
                if (format.equals(videoExt.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same extraction as isVideoFile, checked against imageFormats.
     */
    public static boolean isImageFile(String fileName) {
        if (!TextUtils.isEmpty(fileName) && fileName.lastIndexOf('.') > -1) {
            String videoExt = fileName.substring(fileName.lastIndexOf('.') + 1);
            int length = imageFormats.length;
            for (int i = 0; i < length; i++) {
                String format = imageFormats[i];
                if (format.equals(videoExt.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Both branches emit true, so the value carries no outcome, only the signal that handling
     * finished. Subscription runs on the IO scheduler and the signal arrives on the Android main
     * thread.
     */
    public static Observable<Boolean> handleRecordVideo(Context context) {
        return Observable.unsafeCreate((ObservableSource<Boolean>) subscriber -> {
            RecordVideoHandle recordVideoHandle = RecordVideoHandleFactory.INSTANCE.provide();
            if (recordVideoHandle == null || !recordVideoHandle.execRecordVideo(context)) {// 非退出录屏时先通知结束
                subscriber.onNext(true);
                subscriber.onComplete();
            } else {
                // 部分手机视频录制文件未保存,退出延迟
                ThreadPoolUtils.executeOnIo(() -> {
                    // Reached only when a handler exists and execRecordVideo returned true; the
                    // emission waits 1500 ms.
                    subscriber.onNext(true);
                    subscriber.onComplete();
                }, 1500L);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static void openVideoFile(Activity context, String file) {
        LogUtils.i(TAG, "file:" + file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        File tempFile = new File(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces all flags, so on this path the viewer gets only the read grant.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", tempFile);
            intent.setDataAndType(contentUri, "video/*");
        } else {
            Uri fileUri = Uri.fromFile(tempFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(fileUri, "video/*");
        }
        context.startActivity(intent);
    }

    /**
     * Adds timestamp=<current millis> unless the lower-cased URL already contains "timestamp=".
     * "page?id=3" becomes "page?id=3&timestamp=<millis>", "page" becomes
     * "page?timestamp=<millis>", and "page?TimeStamp=1" is returned unchanged; null passes
     * through.
     */
    public static String appendTimestampIfNotExist(String url) {
        final String KEY = "timestamp";
        if (url != null && !url.toLowerCase().contains(KEY + "=")) {
            if (url.contains("?")) {
                url = url + String.format("&%s=%d", KEY, System.currentTimeMillis());
            } else {
                url = url + String.format("?%s=%d", KEY, System.currentTimeMillis());
            }
        }
        return url;
    }
}
