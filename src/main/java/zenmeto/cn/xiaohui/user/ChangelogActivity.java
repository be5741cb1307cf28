/*
 * Shows the release notes of a pending update from UpdateService's changelog JSON and, on request,
 * downloads the APK in the background and hands it to the system installer. The download runs on
 * an Async.go thread in getFileContinueFromServer, which resumes a partial file with an HTTP Range
 * request and posts progress, finish, cancel or error messages to the main-thread handler. The
 * handler updates the progress dialog and, on finish, calls installApk, which goes through the
 * install-unknown-apps permission or settings screen before publicApk starts the installer.
 * isLockOnceDownload and isCancel are shared between the UI and the download thread: the first
 * blocks a second download, the second stops the read loop.
 */
package zenmeto.cn.xiaohui.user;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.TimeUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.utils.Log;
import com.tencent.smtt.utils.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.UpdateService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

import org.jetbrains.annotations.NotNull;
import org.jivesoftware.smack.util.Async;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangelogActivity extends BaseNeedLoginBizActivity {

    private static final String TAG = "ChangelogActivity";
    /**
     * Read size for each pass of the download loop, in bytes.
     */
    private static final int BUFFER_SIZE = 10240;
    // 下载中   
    private static final int UPDATE_DOWNLOAD_DIALOG = 99;
    /**
     * Request codes that tie the permission and settings results back to this screen;
     * onActivityResult and onRequestPermissionsResult both retry installApk with fileObj.
     */
    private static final int INSTALL_PACKAGES_REQUEST_CODE = 1012;
    private static final int GET_UNKNOWN_APP_SOURCES = 1013;
    //下载完成
    private static final int DOWNLOAD_FINISHED = 66;
    //下载错误
    private static final int DOWNLOAD_ERROR = 69;
    //取消下载
    private static final int DOWNLOAD_CANCEL = 70;
    private static final int TOTAL_PROGRESS = 1000;
    /**
     * Set by the dialog's cancel button and read by the download thread between reads; it also
     * decides whether a failed download is reported as cancelled or as an error.
     */
    private boolean isCancel = false;

    //下载对话框   
    private AlertDialog downloadDialog;
    //下载进度   
    private ProgressBar pb;
    //当前大小   
    private TextView tvCur;
    /**
     * Server-reported size, written by the download thread before any progress message and read by
     * the handler to compute percentages; -1 when the header is missing or unreadable.
     */
    private long contentLength;

    /**
     * True from the tap that starts a download until it finishes, fails or is cancelled, so
     * repeated taps don't start parallel downloads into the same file.
     */
    private boolean isLockOnceDownload;

    private DecimalFormat df = new DecimalFormat("###0.00");

    private Context mContext;
    /**
     * Kept so the install can be retried with the same file after the user grants permission or
     * returns from settings.
     */
    private File fileObj;


    /**
     * Runs on the thread that created the activity, so every dialog and install step happens there
     * while the download thread only sends messages.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NotNull Message msg) {
            switch (msg.what) {
                case UPDATE_DOWNLOAD_DIALOG:
                    long curSize = (long) msg.obj;
                    // Integer percent for the bar, e.g. 5,000,000 of 20,000,000 bytes gives 25,
                    // while the text below shows the same ratio as "25.00%".
                    int progress = (int) ((curSize * 100) / contentLength);
                    // If the dialog hasn't been built yet, it is shown now and this update is
                    // skipped; later messages fill it in.
                    if (pb == null) {
                        showDownloadDialog();
                        return false;
                    }
                    pb.setProgress(progress);
                    tvCur.setText(getString(zenmeto.cn.xiaohui.R.string.current_progress, df.format((float) curSize / contentLength * 100) + "%"));
                    break;
                case DOWNLOAD_FINISHED:
                    if (!isDestroyed()) {
                        dialogDismiss();
                    }
                    isLockOnceDownload = false;
                    // The finished file is stored before installing so the permission and settings
                    // callbacks can reuse it.
                    fileObj = (File) msg.obj;
                    installApk(fileObj);
                    break;
                case DOWNLOAD_CANCEL:
                    displayToast(getString(zenmeto.cn.xiaohui.R.string.cancel_download));
                    isLockOnceDownload = false;
                    if (!isDestroyed()) {
                        dialogDismiss();
                    }
                    break;
                case DOWNLOAD_ERROR:
                    displayToast(getString(zenmeto.cn.xiaohui.R.string.download_error));
                    isLockOnceDownload = false;
                    if (!isDestroyed()) {
                        dialogDismiss();
                    }
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_changelog);
        reloadPrimaryColor(getResources().getColor(R.color.transparent));
        initImmersionBar();///初始化状态栏颜色
        initLayout();
        mContext = this;
        // With no download address there is nothing to offer, so the screen closes, although the
        // layout has already been filled in.
        String downloadApkUrl = UpdateService.getInstance().getDownloadApkUrl();
        if (TextUtils.isEmpty(downloadApkUrl)) {
            finish();
        }
    }

    private void initLayout() {
        ChangelogActivity activity = this;
        this.findViewById(R.id.llBack).setOnClickListener(btn -> {
            activity.finish();
        });
        TextView tvTitle = this.findViewById(R.id.tvTitle);
        tvTitle.setText(this.getString(zenmeto.cn.xiaohui.R.string.update));
        // The changelog is a JSON string; when it is empty or won't parse, the notes stay blank
        // and the update button gets no click handler.
        String changelogBean = UpdateService.getInstance().getChangelogBean();
        if (!TextUtils.isEmpty(changelogBean)) {
            try {
                JSONObject updateObject = new JSONObject(changelogBean);
                String releaseVersionName = updateObject.optString("versionName", "");

                long releaseDate = updateObject.optLong("releaseDate", new Random().nextInt());
                String description = updateObject.optString("description", "");
                TextView tvVersionNameContent = findViewById(zenmeto.cn.xiaohui.R.id.tvVersionNameContent);
                tvVersionNameContent.setText(releaseVersionName);
                TextView tvUpdateTimeContent = findViewById(zenmeto.cn.xiaohui.R.id.tvUpdateTimeContent);
                // The release date is epoch milliseconds shown as a day only.
                tvUpdateTimeContent.setText(TimeUtils.millis2String(releaseDate, "yyyy-MM-dd"));
                // The description may hold HTML markup, rendered as styled text.
                Spanned fromHtml = Html.fromHtml(description);
                TextView tvUpdateInfoContent = findViewById(zenmeto.cn.xiaohui.R.id.tvUpdateInfoContent);
                tvUpdateInfoContent.setText(fromHtml);

                TextView tvCheckUpdate = findViewById(zenmeto.cn.xiaohui.R.id.tvCheckUpdate);
                tvCheckUpdate.setOnClickListener(v -> {
                    if (activity.isLockOnceDownload) {
                        return;
                    }
                    // The lock is taken and the cancel flag reset before the dialog opens, so a
                    // cancel left over from an earlier download doesn't stop this one at once.
                    activity.isLockOnceDownload = true;
                    activity.isCancel = false;
                    if (!activity.isDestroyed()) {
                        activity.showDownloadDialog();
                    }
                    String downloadApkUrl = UpdateService.getInstance().getDownloadApkUrl();
                    activity.loadNewVersionProgress(downloadApkUrl);
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }


    private void initImmersionBar() {
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_SHOW_BAR)//隐藏状态栏或者导航栏或者全部,默认不隐藏
                .init();
    }


    /**
     * 检查到有新版本,启动下载   
     */
    private void loadNewVersionProgress(final String url) {
        ChangelogActivity activity = this;
        //下载过程
        Async.go(() -> {
            try {
                File file = activity.getFileContinueFromServer(url);
                // A null or absent file covers every failure path in getFileContinueFromServer,
                // including a cancelled loop, which returns null when the byte count falls short.
                if (file == null || !file.exists()) {
                    //下载失败
                    Message message = Message.obtain();
                    message.what = isCancel ? DOWNLOAD_CANCEL : DOWNLOAD_ERROR;
                    handler.sendMessage(message);
                    return;
                }

                Message message = Message.obtain();
                message.what = DOWNLOAD_FINISHED;
                message.obj = file;
                displayToast(activity.getString(zenmeto.cn.xiaohui.R.string.downloadSuc));
                handler.sendMessage(message);

            } catch (Exception e) {
                // The lock is released here as well as in the handler, since an exception may come
                // before any message is sent.
                activity.isLockOnceDownload = false;
                e.printStackTrace();
                handler.sendEmptyMessage(isCancel ? DOWNLOAD_CANCEL : DOWNLOAD_ERROR);
            }
        });
    }


    /**
     * 从服务器上面获取apk
     * 支持断点续传的一个方法
     */
    public File getFileContinueFromServer(String serverURl) throws Exception {
        // A first connection is opened only to read the content-length header, then dropped; the
        // data comes through a separate OkHttp request.
        URL url = new URL(serverURl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        contentLength = getContentLength(conn);
        conn.disconnect();
        String downloadApkPath;
        // apk文件保存目录
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            // Saved in the app's own external "apk" folder when storage is mounted, otherwise in
            // the system data directory path.
            downloadApkPath = XiaohuiApp.getApp().getBaseContext().getExternalFilesDir("apk").getAbsolutePath();
        } else {
            downloadApkPath = new File(String.valueOf(Environment.getDataDirectory())).getAbsolutePath();
        }

        String changelogBean = UpdateService.getInstance().getChangelogBean();
        if (TextUtils.isEmpty(changelogBean)) {
            return null;
        }
        JSONObject updateObject = new JSONObject(changelogBean);
        long releaseVersionCode = updateObject.optLong("versionCode", 0);
        String releaseVersionName = updateObject.optString("versionName", "");
        long releaseDate = updateObject.optLong("releaseDate", 0);
        // The name is derived from the version name, code and release date, so a partial file
        // resumes only for the same release and a new release starts a new file.
        String appMd5Name = Md5Utils.getMD5(releaseVersionName + releaseVersionCode + releaseDate);

        File file = new File(downloadApkPath, appMd5Name + "update.apk");
        long startPosition = 0;
        // An existing non-empty file is taken as already-downloaded bytes to resume from.
        if (file.exists() && file.length() > 0) {
            //本地获取文件大小
            startPosition = file.length();
        }

        if (contentLength < 0) {
            displayToast(getString(zenmeto.cn.xiaohui.R.string.update_file_error_plase_retry));
            return null;
        } else if (startPosition > contentLength) {
            file.delete();
            startPosition = 0;
            file = new File(downloadApkPath, appMd5Name + "update.apk");
        }
        // A file already at full length is returned without any request, e.g. after a download
        // that finished earlier but was not installed.
        if (startPosition == contentLength) {
            return file;
        }
        RandomAccessFile raf = null;
        OkHttpClient httpClient = new OkHttpClient();
        // E.g. with 4,000,000 of 10,000,000 bytes on disk the header is "bytes=4000000-10000000"
        // and the write resumes at offset 4,000,000.
        Request request = new Request.Builder().addHeader("RANGE", "bytes=" + startPosition + "-" + contentLength).url(serverURl).build();
        Response response = httpClient.newCall(request).execute();
        // A server that ignores the range sends the whole file with a status other than 206, so
        // writing starts over at offset 0 to keep the bytes in order.
        if (startPosition > 0 && response.code() != HttpURLConnection.HTTP_PARTIAL) {
            startPosition = 0;
        }

        InputStream ins = null;
        if (response.body() == null) {
            return null;
        }
        try {
            // "rws" mode writes content and metadata to storage on each write, so a stopped
            // download leaves its bytes on disk for the next resume.
            raf = new RandomAccessFile(file, "rws");
            raf.seek(startPosition);
            //获取请求流
            ins = response.body().byteStream();
            byte[] by = new byte[BUFFER_SIZE];
            int len = 0;
            long tempTime = System.currentTimeMillis();
            // The cancel flag is checked after each read, so cancelling stops within one buffer
            // and keeps what was written.
            while ((len = ins.read(by)) != -1 && !isCancel) {
                raf.write(by, 0, len);
                startPosition = startPosition + len;
                // Progress messages go out at most about every 100 ms, however fast the chunks
                // arrive.
                if (System.currentTimeMillis() - tempTime > 100) {
                    tempTime = System.currentTimeMillis();
                    Message message = Message.obtain();
                    message.what = UPDATE_DOWNLOAD_DIALOG;
                    message.obj = startPosition;
                    handler.sendMessage(message);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
        // A final full-size progress update is sent whether the loop finished or stopped early.
        Message message = Message.obtain();
        message.what = UPDATE_DOWNLOAD_DIALOG;
        message.obj = contentLength;
        handler.sendMessage(message);
        response.close();
        // Only a byte count equal to the server's length counts as success; a cancel, a short
        // stream or an IO error logged above all return null.
        if (startPosition == contentLength) {
            return file;
        } else {
            return null;
        }

    }


    private long getContentLength(HttpURLConnection conn) {
        String sCL = conn.getHeaderField("content-length");
        // Long.parseLong throws on a null or non-numeric header, so a missing content-length also
        // comes back as -1, which the caller rejects.
        long CL = -1;
        try {
            CL = Long.parseLong(sCL);
        } catch (Exception e) {
            CL = -1;
        }
        return CL;
    }

    protected void installApk(File file) {
        // From Android 8 the app needs the user's leave to install unknown apps; earlier versions
        // go straight to the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean haveInstallPermission = this.getPackageManager().canRequestPackageInstalls();
            if (haveInstallPermission) {
                publicApk(file);
            } else {
                requestPermission();
            }
        } else {
            publicApk(file);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == INSTALL_PACKAGES_REQUEST_CODE) {
            // On refusal the user is sent to the system screen for this package's unknown-sources
            // setting; the install goes on from onActivityResult.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                installApk(fileObj);
            } else {
                displayToast(zenmeto.cn.xiaohui.R.string.permission_request_install_packages);
                Uri packageURI = Uri.parse("package:" + this.getPackageName());
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                try {
                    startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void requestPermission() {
        // The runtime request is tried first; when the permission already shows as granted but
        // installs are still not allowed, only the settings screen can change it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.REQUEST_INSTALL_PACKAGES)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.REQUEST_INSTALL_PACKAGES}, INSTALL_PACKAGES_REQUEST_CODE);
        } else {
            displayToast(zenmeto.cn.xiaohui.R.string.permission_request_install_packages);
            Uri packageURI = Uri.parse("package:" + this.getPackageName());
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            try {
                startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void publicApk(File file) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //Android 7.0以上要使用FileProvider
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (file == null) {
                return;
            }
            // The authority is the package name plus ".fileprovider", which has to match the
            // provider declared for this app.
            Uri contentUri = FileProvider.getUriForFile(mContext, this.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        intent.setAction(Intent.ACTION_VIEW);
        this.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away so its window isn't left attached
        // to a destroyed activity.
        dialogDismiss();
        super.onDestroy();
    }

    private void dialogDismiss() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
    }

    private void showDownloadDialog() {
        // A new dialog is built on every call and pb and tvCur are repointed to it, so progress
        // always goes to the latest dialog.
        AlertDialog.Builder adb = new AlertDialog.Builder(mContext);
        downloadDialog = adb.create();

        View view = View.inflate(mContext, zenmeto.cn.xiaohui.R.layout.download_dialog_layout, null);
        downloadDialog.setView(view, 0, 0, 0, 0);

        tvCur = (TextView) view.findViewById(zenmeto.cn.xiaohui.R.id.tv_cursize);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        pb = (ProgressBar) view.findViewById(zenmeto.cn.xiaohui.R.id.download_pb);
        // The dialog can't be closed by back or outside taps; only its cancel button closes it,
        // which also stops the download.
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.show();
        ChangelogActivity activity = this;
        tvCancel.setOnClickListener(v -> {
            // Setting isCancel stops the read loop on the download thread, which then reports
            // DOWNLOAD_CANCEL; the lock is released here at once so a new download can start.
            activity.isCancel = true;
            activity.isLockOnceDownload = false;
            activity.dialogDismiss();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case GET_UNKNOWN_APP_SOURCES:
                // Back from the settings, the install goes on only where the user allowed it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || getPackageManager().canRequestPackageInstalls()) {
                    installApk(fileObj);
                }
                break;
        }
    }
}
