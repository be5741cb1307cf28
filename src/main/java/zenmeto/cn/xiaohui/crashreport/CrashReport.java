/*
 * Records crash details to the crash log when any thread dies from an uncaught exception, then
 * hands the exception to the previously installed handler and restarts the app. init builds one
 * instance, which saves the handler that was the default at that moment, and installs the instance
 * as the default. On each crash, uncaughtException clears the shared Properties and fills it
 * through retrieveCrashData with package, build, storage and memory values. It then adds the
 * thread name and the stack trace with its causes, and saveCrashReport writes everything as
 * key=value lines.
 */
package zenmeto.cn.xiaohui.crashreport;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.AppUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Map;
import java.util.Properties;

import zenmeto.cn.xiaohui.log.LogUtils;

public class CrashReport implements Thread.UncaughtExceptionHandler {

    static final String ERROR_FILE_PREFIX = "stack-";
    static final String ERROR_FILE_TYPE = "_stk.txt";
    protected static final String LOG_TAG = "CrashReport";
    /**
     * Created by the first init call and reused after that.
     */
    private static CrashReport INSTANCE = null;

    static final String SILENT_PREFIX = "silent-";

    private static final String ANDROID_VERSION_KEY = "AndroidVersion";
    private static final String AVAILABLE_MEM_SIZE_KEY = "AvaliableMemSize";
    private static final String BOARD_KEY = "BOARD";
    private static final String BRAND_KEY = "BRAND";
    private static final String CURRENT_MEM_KEY = "Current Heap";
    private static final String CUSTOM_DATA_KEY = "CustomData";
    private static final String DENSITY_KEY = "DENSITY";
    private static final String DEVICE_KEY = "DEVICE";
    private static final String DISPLAY_KEY = "DISPLAY";
    private static final String FILE_PATH_KEY = "FilePath";
    private static final String FINGERPRINT_KEY = "FINGERPRINT";
    private static final String HOST_KEY = "HOST";
    private static final String ID_KEY = "ID";
    //是否静默模式
    static final String IS_SILENT_KEY = "silent";
    private static final String MACHINE_MEMORY_INFOS = "Mem Infos";
    private static final String MODEL_KEY = "MODEL";
    private static final String PACKAGE_NAME_KEY = "PackageName";
    private static final String PHONE_MODEL_KEY = "PhoneModel";
    private static final String PRODUCT_KEY = "PRODUCT";
    private static final String STACK_TRACE_KEY = "StackTrace";
    private static final String TAGS_KEY = "TAGS";
    private static final String THREADNAME = "ThreadName";
    private static final String TIME_KEY = "TIME";
    private static final String TOTAL_MEM_SIZE_KEY = "TotalMemSize";
    private static final String TYPE_KEY = "TYPE";
    private static final String USER_KEY = "USER";
    private static final String VERSION_CODE = "VersionCode";
    private static final String VERSION_NAME_KEY = "VersionName";

    private static final String OUT_OF_MEMORY_ERROR = "bitmap size exceeds VM";
    private static final String UPGRADE_ERROR =
            "result:3java.lang.ArrayIndexOutOfBoundsException: result:3";
    private static final String WIDGET_INIT = "android.widget.RemoteViews.<init>";

    /**
     * Returns free bytes on the data partition as available blocks times block size. Both values
     * are held as long before multiplying, so large partitions do not overflow; e.g. 1,000,000
     * blocks of 4096 bytes give 4,096,000,000.
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Returns total bytes on the data partition, counted the same way as the available size.
     */
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }


    /**
     * Repeated calls reuse the first instance. The saved previous handler therefore stays the one
     * from before the first install and is never this instance itself.
     */
    public static void init(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new zenmeto.cn.xiaohui.crashreport.CrashReport(context);
        }
        Thread.setDefaultUncaughtExceptionHandler(INSTANCE);
    }

    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDfltExceptionHandler;
    /**
     * 使用Properties来保存设备的信息和错误堆栈信息
     */
    private final Properties mCrashProperties = new Properties();
    private Context mContext = null;

    private String mCrashFilePath = null;

    private CrashReport(Context context) {
        // The handler read here is whichever was the default at construction time; it receives
        // each crash after the report is written.
        mContext = context;
        // 获取系统默认的UncaughtException处理器
        mDfltExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }




    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable exp) {

        // A null throwable is replaced so that the message and stack-trace steps below always have
        // something to print.
        if (null == exp) {
            exp = new Exception("Report requested by developer");
        }

        // 收集设备信息
        mCrashProperties.clear();
        // The single Properties instance is reused across crashes, so it is cleared first to drop
        // values from any earlier report.
        retrieveCrashData(mContext, mCrashProperties);
        if(thread != null){
            mCrashProperties.put(THREADNAME, thread.getName());
        }

        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        // Writer.append writes the text null when getMessage returns null, so an exception with no
        // message still gets a first line.
        printWriter.append(exp.getMessage());

        exp.printStackTrace(printWriter);
        Throwable cause = exp.getCause();
        // Why don't use recursive method here? If the stack is too deep, method
        // recursive will throw StackOverflowError
        while (null != cause) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        // The stack trace is stored only after all causes are printed, because toString takes a
        // snapshot of the StringWriter at that moment.
        mCrashProperties.put(STACK_TRACE_KEY, result.toString());
        printWriter.close();

        // 输出崩溃日志
        saveCrashReport(mCrashProperties);

        // The report is saved before the previous handler runs, because that handler may end the
        // process. Whatever happens, finally logs the pid and restarts the app.
        try {
            if (null != mDfltExceptionHandler) {
                mDfltExceptionHandler.uncaughtException(thread, exp);
            }
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, e);
        } finally {
            LogUtils.i(LOG_TAG,  "process restart. id:" + android.os.Process.myPid());
            AppUtils.restartApp();
        }
    }

    /**
     * Collects package and device information into the given properties.
     */
    @SuppressWarnings("unchecked")
    private void retrieveCrashData(Context context,
                                   @SuppressWarnings("rawtypes") Properties crashProperties) {

        // Any exception stops collection at that point. Fields already put stay in the report, and
        // the error is logged.
        try {
            final PackageManager pm = context.getPackageManager();
            final PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            if (null != pi) {
                crashProperties.put(VERSION_NAME_KEY,
                        null != pi.versionName ? pi.versionName : "not set");
                crashProperties.put(VERSION_CODE, "" + pi.versionCode);
            } else {
                crashProperties.put(PACKAGE_NAME_KEY, "Package info unavailable");
            }

            crashProperties.put(PACKAGE_NAME_KEY, context.getPackageName());
            crashProperties.put(PHONE_MODEL_KEY, android.os.Build.MODEL);
            crashProperties.put(ANDROID_VERSION_KEY,
                    android.os.Build.VERSION.RELEASE);

            crashProperties.put(BOARD_KEY, android.os.Build.BOARD);
            crashProperties.put(BRAND_KEY, android.os.Build.BRAND);
            crashProperties.put(DEVICE_KEY, android.os.Build.DEVICE);
            crashProperties.put(DISPLAY_KEY, android.os.Build.DISPLAY);
            crashProperties.put(FINGERPRINT_KEY, android.os.Build.FINGERPRINT);
            crashProperties.put(HOST_KEY, android.os.Build.HOST);
            crashProperties.put(ID_KEY, android.os.Build.ID);
            crashProperties.put(MODEL_KEY, android.os.Build.MODEL);

            int cpu_high = 4088;

            crashProperties.put(PRODUCT_KEY, android.os.Build.PRODUCT + "+"
                    + cpu_high);
            crashProperties.put(TAGS_KEY, android.os.Build.TAGS);
            crashProperties
                    .put(TIME_KEY, "" + android.os.Build.TIME);
            crashProperties.put(TYPE_KEY, android.os.Build.TYPE);
            crashProperties.put(USER_KEY, android.os.Build.USER);

            // calculate internal storage size
            crashProperties.put(TOTAL_MEM_SIZE_KEY, "" + (getTotalInternalMemorySize() >> 10) + " kb");

            // Storage sizes are shifted right by 10 to turn bytes into kilobytes, e.g.
            // 4,096,000,000 bytes become 4,000,000 kb.
            crashProperties.put(AVAILABLE_MEM_SIZE_KEY, "" + (getAvailableInternalMemorySize() >> 10) + " kb");

            // A null result from MemoryUtil is recorded as the text error.
            MemoryUtil memuitl = new MemoryUtil(mContext);
            final String infos = memuitl.getMemInfos();

            if (null != infos) {
                crashProperties.put(MACHINE_MEMORY_INFOS, infos);
            } else {
                crashProperties.put(MACHINE_MEMORY_INFOS, "error");
            }

            crashProperties.put(DENSITY_KEY, String.valueOf(context
                    .getResources().getDisplayMetrics().density));

            // Records the runtime's maximum heap, shifted right by 20 to whole megabytes, e.g.
            // 268,435,456 bytes give 256MB.
            crashProperties.put(CURRENT_MEM_KEY, (int) (Runtime.getRuntime()
                    .maxMemory() >> 20)
                    + "MB");

        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "Error while retrieving crash data", e);
        }
    }

    /**
     * Writes the collected crash information to the crash log.
     */
    private void saveCrashReport(
            Properties mDeviceCrashInfo) {
        String lineSeparator = System.getProperty("line.separator");
        if (null == lineSeparator) {
            lineSeparator = "\n";
        }

        final StringBuilder buffer = new StringBuilder(1024);

        // Properties is a Hashtable, so lines come out in hash order, not in the order the fields
        // were added.
        for (Map.Entry<Object, Object> entry : mDeviceCrashInfo.entrySet()) {
            // The casts hold because every value put in retrieveCrashData and uncaughtException is
            // a String.
            final String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            if (STACK_TRACE_KEY.equals(key)) {
                // A newline followed by a tab becomes just the line separator, so trace lines such
                // as "at a.b()" lose their leading tab.
                value = value.replaceAll("\\n\\t", lineSeparator);
            }
            buffer.append(key);
            buffer.append('=');
            buffer.append(value);
            buffer.append(lineSeparator);
        }

        // The whole report goes out as one crash-log entry made of key=value lines.
        LogUtils.crash(LOG_TAG, buffer.toString());
    }

}
