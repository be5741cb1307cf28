/*
 * Sets up the Bugly crash-report SDK and provides helpers that name the current process.
 * getInstance returns one lazily built instance. init must run first, because it stores the
 * UserService that the crash callback reads and builds the version string that getAppVersion
 * returns. Each crash report carries current-user fields and X5 WebView crash text. Process names
 * come from ActivityManager, with /proc as the fallback when no process list is returned.
 */
package zenmeto.cn.xiaohui.crashreport;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.lanvalor.xhcommonlib.utils.ListsExtKt;
import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.BuildConfig;
import zenmeto.cn.xiaohui.cof.util.AppUtil;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class BuglyManager {
    private static final String TAG = "BuglyManager";
    private UserService userService;
    private String appVersion;

    /**
     * The JVM initializes this holder class once, on the first getInstance call, and that is when
     * INSTANCE is built.
     */
    private static class Singleton {
        private static final BuglyManager INSTANCE = new BuglyManager();
    }

    public static BuglyManager getInstance() {
        return BuglyManager.Singleton.INSTANCE;
    }

    /**
     * Configures and starts Bugly. It must run before any crash so that userService is set when
     * the callback reads it, and getAppVersion returns null until it has run.
     */
    public void init() {
        Application context = XiaohuiApp.getApp();
        userService = UserService.getInstance();
        com.tencent.bugly.crashreport.CrashReport.UserStrategy strategy =
                new com.tencent.bugly.crashreport.CrashReport.UserStrategy(context);
        // If the UMENG_CHANNEL meta-data lookup throws NameNotFoundException, the trace is printed
        // and the strategy is left with no channel.
        try {
            strategy.setAppChannel(AppUtil.getMetaData(context, "UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = "4.8.82309141032";
        String env = "official";
        // With env fixed to official, a debug build gets the _debug suffix and any other build
        // gets _official, e.g. 4.8.82309141032_official.
        if (env.equals("debug") || BuildConfig.DEBUG) {
            appVersion = appVersion + "_debug";
        } else if ("beta".equals(env)) {
            appVersion = appVersion + "_beta";
        } else if ("official".equals(env)) {
            appVersion = appVersion + "_official";
        } else {
            appVersion = appVersion + "_debug";
        }
        strategy.setAppVersion(appVersion);
        // Uploading is set from whether this process's name equals the bare package name, as
        // checked by isMainProcess.
        strategy.setUploadProcess(isMainProcess(context));
        strategy.setCrashHandleCallback(new com.tencent.bugly.crashreport.CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int i, String s, String s1, String s2) {
                LogUtils.e(TAG, String.format("onCrashHandleStart i=%d,s=%s,s1=%s,s2=%s", i, s, s1, s2));
                // Runs when Bugly handles a crash and returns extra fields for the report. The
                // LinkedHashMap keeps them in insertion order, and the current user comes from the
                // UserService stored by init.
                User currentUser = userService.getCurrentUser();
                LinkedHashMap<String, String> extraMap = new LinkedHashMap<>();
                extraMap.put("true_name", currentUser.getTrueName());
                extraMap.put("chat_server_id",  currentUser.getChatServerId() + "");
                extraMap.put("im_user", currentUser.getImUser());
                extraMap.put("build_type", "rc");
                String x5CrashInfo = WebView.getCrashExtraMessage(context);
                extraMap.put("x5crashInfo", x5CrashInfo);
                return extraMap;
            }

            // Only logs the arguments and returns whatever the SDK's default implementation
            // supplies.
            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int i, String s, String s1, String s2) {
                LogUtils.e(TAG, String.format("onCrashHandleStart2GetExtraDatas i=%d,s=%s,s1=%s,s2=%s", i, s, s1, s2));
                return super.onCrashHandleStart2GetExtraDatas(i, s, s1, s2);
            }
        });

        // The third argument turns on the SDK's debug mode only in debug builds.
        com.tencent.bugly.crashreport.CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", BuildConfig.DEBUG, strategy);
    }

    public void setBuglyUserId(String userId) {
        com.tencent.bugly.crashreport.CrashReport.setUserId(userId);
    }

    public void postCatchedException(Throwable throwable) {
    }

    /**
     * The main process is the one whose name is exactly the package name, with no suffix appended.
     */
    public static boolean isMainProcess(Context context) {
        return isProcess(context, "");
    }

    public static boolean isProcess(Context context, String suffix) {
        String targetProcessName = context.getPackageName();
        // A non-blank suffix is joined with a colon, so package com.example and suffix push give
        // com.example:push. An empty result from getCurrentProcessName makes this comparison
        // false.
        if (StringUtils.isNotBlank(suffix)) {
            targetProcessName = targetProcessName + ":" + suffix;
        }
        return targetProcessName.equals(BuglyManager.getCurrentProcessName(context));
    }

    /**
     * Looks up the running process whose pid matches this one. It returns an empty string when
     * ActivityManager is unavailable or when the list holds no matching pid.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            LogUtils.v(TAG, "Android System Bug: system service NULL");
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> apps = mActivityManager.getRunningAppProcesses();
        // If the running-process list fails this check, the name is read from /proc instead.
        if (ListsExtKt.isListNotNullOrEmpty(apps)) {
            for (ActivityManager.RunningAppProcessInfo appProcess : apps) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
            LogUtils.v(TAG, "getRunningAppProcesses not empty bug process Pid not match");
            return "";
        } else {
            // no running process list available, fall back to /proc
            return getProcessNameFromProc();
        }
    }

    /**
     * Reads /proc/<pid>/cmdline one character at a time. Any error is printed and yields an empty
     * string, and the reader is closed in finally on every path.
     */
    private static String getProcessNameFromProc() {
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new InputStreamReader(
                            new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline")));
            int c;
            StringBuilder processName = new StringBuilder();
            // cmdline separates arguments with NUL bytes, so stopping when read() returns 0 keeps
            // only the first argument, the process name; a return of -1 ends the loop at end of
            // file.
            while ((c = cmdlineReader.read()) > 0) {
                processName.append((char) c);
            }
            return processName.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cmdlineReader != null) {
                try {
                    cmdlineReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    public String getAppVersion() {
        return appVersion;
    }
}
