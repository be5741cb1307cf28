/*
 * Decides from a remote configuration whether this device should upload its log files, then zips
 * the chosen files and posts them through LogUploader. The flow runs from checkUploadLogConfig,
 * which fetches the config and picks the entry with code TIP01 and a fixed product string, to
 * checkNeedToUpload, which chooses the rule for the current user. From there uploadLog gathers
 * files per category and uploadLogFiles zips and sends them. A SharedPreferences store maps each
 * uploaded file's absolute path to the date and size it had when sent, so unchanged files are
 * skipped next time, and entries older than 60 days are pruned. uploadLogFileByNow skips the
 * config and sends one day's files without touching that store.
 */
package zenmeto.cn.xiaohui.helper.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.callback.ICallBack;
import com.lanvalor.xhcommonlib.utils.DateFormatUtil;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.ZipUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.helper.log.bean.ContentBean;
import zenmeto.cn.xiaohui.helper.log.bean.Description;
import zenmeto.cn.xiaohui.helper.log.bean.ExclusionBean;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.utils.FileUtil;
import zenmeto.cn.xiaohui.utils.ListUtils;

import org.json.JSONObject;

public class LogUploadHelper {

    private static final String TAG = "LogUploader";

    /**
     * Keys inside the JSON value stored per file path: the upload day as yyyyMMdd and the file
     * length in bytes at upload time.
     */
    private static final String UPLOAD_LAST_DATE = "lastDate";
    private static final String UPLOAD_LAST_SIZE = "lastSize";

    /**
     * 检查是否需要上传日志
     */
    public static void checkUploadLogConfig(final Context context, final Map<String, String> extras) {
        // Only the first content entry matching both code and product is used; if none matches, or
        // its description parses to null, nothing is uploaded.
        LogUploader.requestUploadLogConfig(resp -> {
            if (resp.getData() == null ||
                    ListUtils.isEmpty(resp.getData().getContent())) {
                return;
            }
            Description description = null;
            String descJson = null;
            for (ContentBean contentBean : resp.getData().getContent()) {
                if ("TIP01".equals(contentBean.getCode()) &&
                        "\u5c0f\u6167App_Android".equals(contentBean.getProduct())) {
                    descJson = contentBean.getDescription();
                    description = GsonUtil.gsonToBean(descJson, Description.class);
                    break;
                }
            }

            if (description == null) {
                return;
            }

            checkNeedToUpload(context, extras, description);
        });
    }

    /**
     * 判断是否需要上传日志
     */
    private static void checkNeedToUpload(Context context, Map<String, String> extras, @NonNull Description description) {
        String myUserName = null;
        String myMobile = null;
        if (extras != null) {
            myUserName = extras.get("userName");
            myMobile = extras.get("mobile");
        }

        // Without a user name, or when the config lists no exclusions, the description's default
        // rule applies to everyone.
        if (TextUtils.isEmpty(myUserName) || ListUtils.isEmpty(description.getExclusions())) {
            uploadLog(context, extras, description.getExclusionBean());
            return;
        }

        // The first exclusion that lists this user's name or mobile decides; if a user name is
        // known but no exclusion lists it, no upload happens at all.
        for (ExclusionBean exclusion : description.getExclusions()) {

            if (TextUtils.isEmpty(exclusion.getUserNames())) {
                continue;
            }

            // Entries are split on commas without trimming, so a list written as "u1, u2" yields "
            // u2", which does not equal "u2".
            String[] userNames = exclusion.getUserNames().split(",");
            for (String userName : userNames) {
                if (userName.equals(myUserName) || userName.equals(myMobile)) {
                    uploadLog(context, extras, exclusion);
                    return;
                }
            }
        }
    }

    /**
     * 上传日志文件
     */
    private static void uploadLog(final Context context, final Map<String, String> extras, ExclusionBean exclusion) {

        // Nothing is collected unless the switch reads "on" in any letter case and at least one
        // category is named.
        if (!"on".equalsIgnoreCase(exclusion.getOnOff()) ||
                TextUtils.isEmpty(exclusion.getUploadLogFilesCategories())) {
            return;
        }

        List<File> errorLogFiles = new ArrayList<>();
        List<File> infoLogFiles = new ArrayList<>();

        SharedPreferences uploadedList = getUploadedLogFileList(context);
        // Only the categories "error" and "info" are recognised, ignoring case; any other name is
        // skipped.
        String[] categories = exclusion.getUploadLogFilesCategories().split(",");
        for (String category : categories) {
            if ("error".equalsIgnoreCase(category)) {
                File errorLogFold = new File(FileUtil.getErrorLogPath(context));
                getLogsToList(errorLogFold, exclusion, errorLogFiles, uploadedList);
            } else if ("info".equalsIgnoreCase(category)) {
                File otherLogFold = new File(FileUtil.getInfoLogPath(context));
                getLogsToList(otherLogFold, exclusion, infoLogFiles, uploadedList);
            }
        }

        // Passing the store means successful uploads are recorded, and sent files not from today
        // are deleted.
        uploadLogFiles(context, errorLogFiles, infoLogFiles, extras, false, uploadedList);

    }

    @SuppressLint("WrongConstant")
    private static SharedPreferences getUploadedLogFileList(Context context) {
        return context.getSharedPreferences("uploadedLogFileList", Context.MODE_APPEND);
    }

    /**
     * 立刻立刻上传指定某一天日志文件
     *
     * @param logTime  格式:yyyyMMdd
     */
    public static void uploadLogFileByNow(Context context, String logTime, Map<String, String> userInfo, boolean showTip) {
        // An empty day defaults to today, formatted the same way as the log file names, e.g.
        // "<yyyyMMdd>.txt".
        if (TextUtils.isEmpty(logTime)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            logTime = sdf.format(new Date());
        }
        File errorLogFold = new File(FileUtil.getErrorLogPath(context));
        File infoLogFold = new File(FileUtil.getInfoLogPath(context));

        String logFileName = logTime + ".txt";
        File errorLogFile = new File(errorLogFold, logFileName);
        List<File> errorLogFiles = new ArrayList<>();
        if (errorLogFile.exists()) {
            errorLogFiles.add(errorLogFile);
        }

        File infoLogFile = new File(infoLogFold, logFileName);
        List<File> infoLogFiles = new ArrayList<>();
        if (infoLogFile.exists()) {
            infoLogFiles.add(infoLogFile);
        }

        // A null store means nothing is recorded, no log file is deleted and no old flags are
        // pruned after this upload.
        uploadLogFiles(context, errorLogFiles, infoLogFiles, userInfo, showTip, null);

    }

    /**
     * 上传指定的日志文件
     *
     * @param errorLogFiles 错误等级:error,需要上传的日志文件列表
     * @param infoLogFiles  信息等级:info,需要上传的日志文件列表
     * @param showTip       是否需要提示上传结果
     */
    private static void uploadLogFiles(Context context, final List<File> errorLogFiles, final List<File> infoLogFiles, Map<String, String> extras, final boolean showTip, final SharedPreferences uploadedList) {
        // Returns when either list is null, or when both are empty, so an empty zip is never built
        // or posted.
        if (errorLogFiles == null || infoLogFiles == null ||
                errorLogFiles.size() <= 0 && infoLogFiles.size() <= 0) {
            return;
        }

        // The millisecond timestamp keeps the temporary archive name distinct between calls; it
        // lives in the app cache directory.
        String tempFileName = String.format("temp_%s.zip", System.currentTimeMillis());
        final File zipFile = new File(context.getCacheDir(), tempFileName);
        if (zipFile.exists()) {
            zipFile.delete();
        }

        try {
            //压缩文件
            FileOutputStream fileOut = new FileOutputStream(zipFile);
            // A 1 MiB (1048576 byte) buffer sits between the zip stream and the file.
            ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(fileOut, 1048576));

            try {
                if (errorLogFiles.size() > 0) {
                    ZipUtils.zipFiles(zipout, errorLogFiles, "errorLog");
                }

                if (infoLogFiles.size() > 0) {
                    ZipUtils.zipFiles(zipout, infoLogFiles, "log");
                }

                zipout.close();
            } catch (Exception e) {
                // On a zip failure both streams are closed and the partial archive deleted before
                // rethrowing; the outer catch only logs, so no upload is attempted.
                try {
                    zipout.close();
                } catch (Exception ignored) {
                }
                fileOut.close();
                zipFile.delete();
                throw e;
            }

            //上传文件
            LogUploader.postFileToServer(zipFile.getAbsolutePath(), true, false, extras, new ICallBack() {
                @Override
                public void onCallBack(int code, @Nullable String message, @Nullable Object obj) {

                    // Only code 0 counts as success; on any other code no flags are written and no
                    // log files are deleted.
                    if (code == 0) {
                        if (showTip) {
                            ToastUtil.getInstance().showToast("日志上传成功");
                        }

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        String todayDate = sdf.format(new Date());

                        List<File> uploadedLogFiles = new ArrayList<>(errorLogFiles);

                        if (infoLogFiles.size() > 0) {
                            uploadedLogFiles.addAll(infoLogFiles);
                        }

                        if (uploadedList != null) {
                            SharedPreferences.Editor editor = uploadedList.edit();
                            for (File file : uploadedLogFiles) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put(UPLOAD_LAST_DATE, todayDate);
                                    // The size is read before the file may be deleted below, so it
                                    // reflects what was uploaded.
                                    jsonObject.put(UPLOAD_LAST_SIZE, file.length());
                                } catch (Exception e) {
                                    LogUtils.e(TAG, e);
                                }

                                //删除非当天的日志文件
                                if (!file.getName().contains(todayDate)) {
                                    file.delete();
                                }
                                editor.putString(file.getAbsolutePath(), jsonObject.toString());
                            }
                            editor.apply();
                        }
                    }

                    // The temporary archive is removed whatever the result code.
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }

                    //删除超过一定时间(这里定为60天)的上传标识
                    if (uploadedList != null) {
                        removeUploadedFlagBefore60Days(uploadedList);
                    }
                }
            });

        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * 查询日志文件
     */
    private static void getLogsToList(File logFold, ExclusionBean exclusion,
                                      List<File> fileList, SharedPreferences uploadedList) {
        // A missing folder, a plain file, or a folder with no entries adds nothing to the list.
        if (!logFold.exists() || !logFold.isDirectory()) {
            return;
        }

        File[] files = logFold.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }

        int maxDays = exclusion.getMaxDays();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date toDay = new Date();

        for (File file : files) {
            String fileName = file.getName();
            // The name part before the first dot must parse as yyyyMMdd; names without a dot or
            // starting with one are skipped, and unparseable dates are logged and skipped.
            int index = fileName.indexOf(".");
            if (index > 0) {
                String date = fileName.substring(0, index);
                try {
                    Date createDay = sdf.parse(date);

                    int days = DateFormatUtil.getGapCount(createDay, toDay);
                    boolean needUpload = false;
                    // Worked case with maxDays 3: a gap of 0 days is sent only if today is
                    // included, gaps of 1 to 3 are always sent, and older files only if their date
                    // string appears in the additional dates.
                    if (days == 0) {
                        if (exclusion.isIncludeToday()) {
                            needUpload = true;
                        }
                    } else if (days <= maxDays) {
                        needUpload = true;
                    } else if (exclusion.getAdditionalDates() != null &&
                            exclusion.getAdditionalDates().contains(date)) {
                        needUpload = true;
                    }

                    if (needUpload) {
                        boolean isModified = false;
                        // A file qualifies if it has never been recorded, or if its current length
                        // differs from the size recorded at its last upload.
                        if (!uploadedList.contains(file.getAbsolutePath())) {
                            isModified = true;
                        } else {
                            String data = uploadedList.getString(file.getAbsolutePath(), null);
                            JSONObject jsonObject = new JSONObject(data);
                            long lastSize = jsonObject.getLong(UPLOAD_LAST_SIZE);
                            //判断文件是否被修改过
                            if (file.length() != lastSize) {
                                isModified = true;
                            }
                        }

                        if (isModified) {
                            fileList.add(file);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, e);
                }
            }
        }
    }

    /**
     * 删除超过一定时间(这里定为60天)的上传标识
     */
    private static void removeUploadedFlagBefore60Days(SharedPreferences uploadedList) {

        Map<String, ?> keys = uploadedList.getAll();
        if (keys == null || keys.size() <= 0) {
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date toDay = new Date();
        boolean updateFlag = false;
        SharedPreferences.Editor editor = uploadedList.edit();

        // Each stored value is parsed back to JSON to read its upload date; entries that fail to
        // parse are logged and kept.
        for(String key : keys.keySet()) {
            String data = String.valueOf(keys.get(key));
            try {
                JSONObject jsonObject = new JSONObject(data);
                String date = jsonObject.getString(UPLOAD_LAST_DATE);

                Date createDay = sdf.parse(date);
                int days = DateFormatUtil.getGapCount(createDay, toDay);

                // Flags whose recorded upload day is 60 or more days before today are removed,
                // letting such a file be sent again if it still exists.
                if (days >= 60) { //删除60天前的上传标识
                    editor.remove(key);
                    if (!updateFlag) {
                        updateFlag = true;
                    }
                }
            } catch (Exception e) {
                LogUtils.e(TAG, e);
            }
        }

        // The editor is applied only when at least one flag was removed.
        if (updateFlag) {
            editor.apply();
        }
    }

}
