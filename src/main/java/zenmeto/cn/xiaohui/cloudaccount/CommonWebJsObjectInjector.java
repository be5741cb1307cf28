/*
 * Exposes native operations to JavaScript running in a WebView: each @JavascriptInterface method
 * can be called by page script, and most of them forward to the presenter given at construction,
 * which owns the host Activity, the toolbar and script evaluation. UI changes are handed to
 * HandlerThreadUtils.runOnUIThread, because bridge calls arrive on a WebView background thread,
 * and they are gated on presenter.isDestroyed(). Data queries return JSON strings whose numeric
 * "code" field tells success from failure. Downloads report back later by evaluating a
 * page-supplied function name through presenter.evaluateJs. Every started downloader is remembered
 * so the host can pause them all with cancelInProgressDownload when the page goes away.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhbase.ext.JsonExtKt;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.ListsExtKt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import zenmeto.cn.xiaohui.downloader.ProgressDownloader;
import zenmeto.cn.xiaohui.downloader.ProgressResponseBody;
import zenmeto.cn.xiaohui.gongfu.activity.CompanyManagerActivity;
import zenmeto.cn.xiaohui.helper.DialogHelper;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.contacts.selector.activity.CommonEnterpriseContactsSelectorActivity;
import zenmeto.cn.xiaohui.im.contacts.selector.activity.CommonPublicContactsSelectorActivity;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.report.ReportHelper;
import zenmeto.cn.xiaohui.report.biz.H5PageReporter;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.ZenmeToCommonShareDialog;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.CommonWebViewUtil;
import zenmeto.cn.xiaohui.utils.DealJsShareFactory;
import zenmeto.cn.xiaohui.utils.DeviceUtils;
import zenmeto.cn.xiaohui.utils.FileUtil;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonWebJsObjectInjector {
    private static final String TAG = "CommonWebJsObjInjector";
    /**
     * Every bridge call goes through this presenter; it supplies the host Activity via getContext
     * and the isDestroyed flag that gates UI work.
     */
    protected final IWebJsObjectPresenter presenter;
    /**
     * Entries are only ever added, in downloadSpecificFile, so cancelInProgressDownload pauses
     * every downloader started during this injector's life, including finished ones.
     */
    protected List<ProgressDownloader> progressDownLoaders = new ArrayList<>();

    public CommonWebJsObjectInjector(AbstractWebJsObjectPresenter activity) {
        this.presenter = activity;

    }


    /**
     * Asks the host to navigate the WebView back; isDestroyed is checked on the calling thread
     * before posting, not again when the task runs.
     */
    @JavascriptInterface
    public void webviewBack() {
        if (!presenter.isDestroyed()) {
            HandlerThreadUtils.runOnUIThread(() -> {
                presenter.webViewGoBack();
            });
        }
    }

    /**
     * true shows the toolbar back button and false hides it, on the UI thread, provided the
     * presenter was alive when the call arrived.
     */
    @JavascriptInterface
    public void showback(boolean isShow) {
        if (!presenter.isDestroyed()) {
            HandlerThreadUtils.runOnUIThread(() -> {
                if (isShow) {
                    presenter.showToolbarBack();
                } else {
                    presenter.hideToolbarBack();
                }
            });
        }

    }

    /**
     * The isDestroyed check sits inside the posted task, so it reflects the presenter's state when
     * the task actually runs rather than when JavaScript called.
     */
    @JavascriptInterface
    public void setTitle(final String title) {
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!presenter.isDestroyed()) {
                    presenter.setTitleText(title);
                }
            }
        });

    }

    /**
     * Shows or hides the close button; like setTitle, the liveness check happens on the UI thread
     * at run time.
     */
    @JavascriptInterface
    public void showClose(final boolean show) {
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!presenter.isDestroyed()) {
                    if (show) {
                        presenter.showCloseBtn();
                    } else {
                        presenter.hideCloseBtn();
                    }
                }
            }
        });

    }

    /**
     * Returns true only when all three gates pass: the host Activity is alive, the current user
     * isPublicVersionAndHaveNoCompany, and the host is a FragmentActivity; only then is the
     * join-company dialog shown. Every other case returns false with no UI, letting the page
     * decide what to render itself.
     */
    @JavascriptInterface
    public boolean showNoCompanyTip() {
        Activity context = presenter.getContext();
        if (context == null || context.isFinishing() || context.isDestroyed()) {
            return false;
        }
        boolean isShow = UserService.getInstance().getCurrentUser().isPublicVersionAndHaveNoCompany();
        if (!isShow) {
            return false;
        }
        if (!(context instanceof FragmentActivity)) {
            return false;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) context;
        DialogHelper.getHelper().showJoinCompany(fragmentActivity, new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                // Whatever the user picks, the host Activity is finished; a true answer first
                // opens CompanyManagerActivity so the user lands there instead of back on the
                // page.
                if (aBoolean) {
                    fragmentActivity.startActivity(new Intent(fragmentActivity, CompanyManagerActivity.class));
                }
                fragmentActivity.finish();
                return null;
            }
        });
        return true;
    }


    /**
     * Synchronous read of the current skin's title bar colour, returned to the page as the skin
     * stores it.
     */
    @JavascriptInterface
    public String getPrimaryColor() {
        return SkinService.getSkinEntity().getTitleBarColor();
    }


    /**
     * The colour string is passed to reloadPrimaryColor unparsed; any validation happens in the
     * presenter.
     */
    @JavascriptInterface
    public void setPrimaryColor(final String color) {
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!presenter.isDestroyed()) {
                    presenter.reloadPrimaryColor(color);
                }
            }
        });
    }


    @JavascriptInterface
    public void setTitleColor(final String color) {
        HandlerThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (!presenter.isDestroyed()) {
                    // A colour string the parser rejects is logged and ignored, so a bad value
                    // from the page leaves the title colour unchanged instead of throwing on the
                    // UI thread.
                    try {
                        presenter.setTitleTextColor(CommonUtils.parseColor(color));
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }
        });
    }

    /**
     * Finishes the host Activity obtained from the presenter.
     */
    @JavascriptInterface
    @Keep
    public void close() {
        Activity context = presenter.getContext();
        context.finish();
    }


    /**
     * Accepts two payload shapes. If the JSON has a non-blank "_operation", the raw string is
     * URL-decoded to UTF-8 and the decoded text goes to dealShareData; "_operation" itself is read
     * before decoding. Otherwise the string is bound by Gson to ShareDataBean and, when that
     * yields a bean, passed to dealDataShop.
     */
    @JavascriptInterface
    @Keep
    public void share(String data) {
        JSONObject jsonObject = JSONConstructor.builder(data).build();
        String operation = jsonObject.optString("_operation");
        if (StringUtils.isNotBlank(operation)) {
            String s = StringUtils.decodeURLToUTF8(data);
            DealJsShareFactory.dealShareData(presenter.getContext(), presenter, s);
        } else {
            ZenmeToCommonShareDialog.ShareDataBean shareData = GsonUtil.gsonToBean(data, ZenmeToCommonShareDialog.ShareDataBean.class);
            if (shareData != null) {
                // The cast requires the host Activity to be an AppCompatActivity on this path.
                DealJsShareFactory.dealDataShop((AppCompatActivity) presenter.getContext(), shareData);
            }
        }
    }

    /**
     * 多类型数据分享
     */
    @JavascriptInterface
    @Keep
    public void shareMulti(String data) {
        // The raw string goes to DealJsShareFactory without parsing here, along with the host
        // Activity and the presenter.
        DealJsShareFactory.dealShareMultiData(presenter.getContext(), presenter, data);
    }


    /**
     * Dispatches on the "command" field; qrcode, browser_open and copy each pass the "data" string
     * to the matching presenter method. A missing "command" reads as an empty string from
     * optString, which falls through to the silent default, as does any unknown command.
     */
    @JavascriptInterface
    @Keep
    public void webAction(String paramsJsonStr) {
        JSONObject paramJson = JSONConstructor.builder(paramsJsonStr).build();
        String command = paramJson.optString("command");
        if (command != null) {
            switch (command) {
                case "qrcode":// 二维码
                    presenter.qrCode(paramJson.optString("data"));
                    break;
                case "browser_open": //打开浏览器
                    presenter.openBrowser(paramJson.optString("data"));
                    break;
                case "copy": //复制
                    presenter.copy(paramJson.optString("data"));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 打开指定路径的文件
     */
    @Keep
    @JavascriptInterface
    public void openSpecificFile(String paramStr) {
        // paramStr is a plain file path, not JSON; an empty one only shows a toast.
        if (TextUtils.isEmpty(paramStr)) {
            ToastUtils.showLong("参数为空");
            return;
        }
        // Video paths go through openVideoFile, which also requires the file to exist locally;
        // every other path is routed to the preview screen unchecked, as "filePath".
        if (CommonWebViewUtil.isVideoFile(paramStr)) {
            openVideoFile(paramStr);
        } else {
            ARouter.getInstance().build("/nfjg/CommonFilePreviewActivity").withString("filePath", paramStr).navigation();
        }
    }


    /**
     * 判断本地文件是否存在
     */
    @Keep
    @JavascriptInterface
    public int isLocalFileExists(String path) {
        // Returns an int rather than a boolean so page script receives 1 for an existing file and
        // 0 otherwise; null or empty paths give 0 without touching the file system.
        String realPath = path;
        if (!TextUtils.isEmpty(realPath) && new File(realPath).getAbsoluteFile().exists()) {
            return 1;
        }
        return 0;
    }

    /**
     * Expects JSON with required "url", "callbackMethod" and "fileName" (each checked with a toast
     * on failure) plus optional "id" (0 when absent) and "updateUrl". Progress is not returned; it
     * is pushed to the page later through callbackDownloadProgress.
     */
    @Keep
    @JavascriptInterface
    public void downloadSpecificFile(String paramsJsonStr) {
        if (TextUtils.isEmpty(paramsJsonStr)) {
            ToastUtils.showLong("参数为空");
            return;
        }
        JSONObject paramJson = JSONConstructor.builder(paramsJsonStr).build();
        String url = paramJson.optString("url");
        String callbackMethod = paramJson.optString("callbackMethod");
        String fileName = paramJson.optString("fileName");
        long id = paramJson.optLong("id");
        String updateUrl = paramJson.optString("updateUrl");
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showLong("下载链接为空");
            return;
        }
        if (TextUtils.isEmpty(callbackMethod)) {
            ToastUtils.showLong("回调方法为空");
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            ToastUtils.showLong("文件名为空");
            return;
        }
        String fileDir = FileUtil.getXiaoHuiDownloadPath();
        // The target is built by plain concatenation of the download directory and the
        // page-supplied name, so the name may contain path segments.
        File file = new File(fileDir + fileName);
        // Refuses a name that resolves outside the download directory, for example
        // "../other/x.pdf", before any network request is made.
        if (!isInsideDir(new File(fileDir), file)) {
            ToastUtils.showLong("文件名无效");
            return;
        }
        LogUtils.i(TAG, "file path:" + fileDir + "--name:" + fileName
                + "\nExternal:" + Cxt.get().getExternalFilesDir(null)
                + "\ndownloadPath:" + file.getAbsolutePath());
        String token = UserService.getInstance().getCurrentUserToken();
        ProgressDownloader downLoader = new ProgressDownloader(presenter.getContext(), token, url, -1, file, new ProgressResponseBody.ProgressListener() {
            // Per-download state kept in the anonymous listener: fileLength stays -1 until
            // onPreExecute reports a size, and lastProgress remembers the last percentage sent to
            // the page.
            private long fileLength = -1;
            private long lastProgress = 0;

            @Override
            public void onPreExecute(long contentLength) {
                // If the server gives no positive length, intermediate updates are skipped below
                // and the page only hears completion or error.
                fileLength = contentLength;
                LogUtils.v("[SPACE_DOWNLOAD]", String.format("onPreExecute, fileLength: %s", fileLength) + "...Url:" + url);
            }

            @Override
            public void update(long totalBytes, boolean done) {
                // On completion the file is announced to the media scanner both by broadcast and
                // by MediaScannerConnection, then the page gets progress 100, isFinished true,
                // msgType 1.
                if (done) {
                    LogUtils.v("[SPACE_DOWNLOAD]", String.format("update, 下载完成 ，%s", file.getAbsolutePath()));
                    XiaohuiApp.getApp().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                    MediaScannerConnection.scanFile(XiaohuiApp.getApp().getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
                    callbackDownloadProgress(id, callbackMethod, 100L, true, 1, file.getAbsolutePath(), "", updateUrl);
                } else if (fileLength > 0) {
                    // Integer percentage: with fileLength 2000 and totalBytes 700, progress is 35.
                    long progress = (totalBytes * 100) / fileLength;
                    LogUtils.v("[SPACE_DOWNLOAD]", String.format("update, totalBytes: $totalBytes, progress: 进度: %s ", progress));
                    // Throttles callbacks to steps of at least ten points: after reporting 30, a
                    // reading of 35 is dropped and 40 is sent, becoming the new lastProgress.
                    if (progress - lastProgress >= 10) {
                        lastProgress = progress;
                        callbackDownloadProgress(id, callbackMethod, progress, false, 0, file.getAbsolutePath(), "", updateUrl);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                LogUtils.v("[SPACE_DOWNLOAD]", String.format("onError: %s", msg));
                // Errors are reported with progress -1, msgType 2 and the downloader's message as
                // errorMsg.
                callbackDownloadProgress(id, callbackMethod, -1, false, 2, file.getAbsolutePath(), msg, updateUrl);
            }
        });


        downLoader.download(0);
        // Registered after starting so a later cancelInProgressDownload can pause it.
        progressDownLoaders.add(downLoader);
    }


    /**
     * Opens the preview screen with "fileName" and the "url" value passed as "filePath"; when the
     * parsed object has no keys at all, it only logs.
     */
    @Keep
    @JavascriptInterface
    public void previewFile(String paramsJsonStr) {

        JSONObject jsonObject = JSONConstructor.builder(paramsJsonStr).build();
        String fileName = jsonObject.optString("fileName");
        String downloadUrl = jsonObject.optString("url");
        if (jsonObject.length() > 0) {
            ARouter.getInstance().build("/nfjg/CommonFilePreviewActivity").withString("fileName", fileName).withString("filePath", downloadUrl).navigation();
        } else {
            LogUtils.i(TAG, "previewFile--Empty params");
        }
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments, and appends a separator to
     * the directory so that /data/dl does not count as containing /data/dl2/f. Example: dir
     * /data/dl and file /data/dl/../x.pdf give /data/x.pdf, which fails the prefix test. An
     * IOException also returns false, so the download is refused.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            if (!dirPath.endsWith(File.separator)) {
                dirPath = dirPath + File.separator;
            }
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Called by the host when the page closes; pauses each recorded downloader and leaves the list
     * as it is.
     */
    public void cancelInProgressDownload() {
        if (!ListsExtKt.isNullOrEmpty(progressDownLoaders)) {
            for (ProgressDownloader downLoader : progressDownLoaders) {
                LogUtils.v("[SPACE_DOWNLOAD]", "Webview 退出了，取消下载。。。。");
                downLoader.pause();
            }
        }
    }

    /**
     * Builds the JSON object passed to the page, with keys id, progress, isFinished, msgType (0
     * progress, 1 done, 2 error), filePath and errorMsg; updateUrl is used only for the server
     * post and is not put into the object.
     */
    private void callbackDownloadProgress(long id, String callbackMethod, long progress, boolean isFinished, int msgType, String filePath, String errMsg, String updateUrl) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("progress", progress);
            jsonObject.put("isFinished", isFinished);
            jsonObject.put("msgType", msgType);
            jsonObject.put("filePath", filePath);
            jsonObject.put("errorMsg", errMsg);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        // Forms a call such as onDl({"id":5,"progress":40,...}) from the page-supplied function
        // name, evaluated only while the presenter is alive.
        String script = callbackMethod + "(" + jsonObject.toString() + ")";
        if (!presenter.isDestroyed()) {
            presenter.evaluateJs(script);
        }
        // Independently of the page, a non-empty updateUrl makes the same JSON be posted through
        // OnLookService; success and failure are only logged.
        if (!TextUtils.isEmpty(updateUrl)) {
            OnLookService.getInstance().postUpdateDownloadingProgress(updateUrl, jsonObject.toString(), desktopLive -> LogUtils.d("callbackDownloadProgress", "success"), (code, msg) -> {
                LogUtils.e("callbackDownloadProgress", msg);
            });
        }
    }


    /**
     * Requires a non-blank "callbackMethod"; public users get the public selector and others the
     * enterprise selector in enterprise mode. The result comes back through the host Activity's
     * onActivityResult under request code 309, with the callback name carried in the
     * JS_CALLBACK_METHOD extra.
     */
    @JavascriptInterface
    @Keep
    public void selectImContacts(final String paramsJsonStr) {
        String callbackMethod = JSONConstructor.builder(paramsJsonStr).build().optString("callbackMethod");
        if (StringUtils.isBlank(callbackMethod)) {
            presenter.shortToast("callbackMethod not found!");
            return;
        }
        Activity activity = presenter.getContext();
        Intent intent;
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            intent = new Intent(activity, CommonPublicContactsSelectorActivity.class);
        } else {
            intent = new Intent(activity, CommonEnterpriseContactsSelectorActivity.class);
            intent.putExtra("isEnterpriseMode", true);
        }
        intent.putExtra("JS_CALLBACK_METHOD", callbackMethod);
        activity.startActivityForResult(intent, 309);

    }

    /**
     * Maps the device network type to the numbers listed on NetWorkType.Data; any type without a
     * case, including none, gives -1. code is always 0, so Wi-Fi yields
     * {"code":0,"data":{"network":4}}.
     */
    @SuppressLint("MissingPermission")
    @JavascriptInterface
    @Keep
    public String getUserNetWorkType() {
        NetWorkType netWorkType = new NetWorkType();
        netWorkType.data = new NetWorkType.Data();
        netWorkType.code = 0;
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_WIFI:
                netWorkType.data.network = 4;
                break;
            case NETWORK_4G:
                netWorkType.data.network = 2;
                break;
            case NETWORK_3G:
                netWorkType.data.network = 1;
                break;
            case NETWORK_2G:
                netWorkType.data.network = 0;
                break;
            default:
                netWorkType.data.network = -1;
                break;
        }
        return GsonUtil.gsonString(netWorkType);
    }

    /**
     * Reads "pageId" from the JSON and hands it to H5PageReporter; a missing key passes on
     * whatever optString returns.
     */
    @JavascriptInterface
    @Keep
    public void setH5Page(String json) {
        Log.i(TAG, "setH5Page: " + json);
        String pageId = JsonExtKt.toJSONObject(json).optString("pageId");
        H5PageReporter.setH5PageId(pageId);
    }

    /**
     * Answers read-only queries with JSON strings whose "code" is 0 on success, 1 for an unknown
     * command, 2 for a room that is not found and 3 for a missing room name.
     */
    @JavascriptInterface
    @Keep
    public String getNativeData(String paramsJsonStr) {
        String command;
        try {
            command = new JSONObject(paramsJsonStr).optString("command");
        } catch (JSONException e) {
            // Input that is not valid JSON is used as the command itself, so a page may send a
            // bare word such as group_list.
            command = paramsJsonStr;
        }
        switch (command) {
            case "group_list":
                // Each room becomes an object with im_room_id, im_room_name, muc_name,
                // natural_name and description.
                List<ChatRoomEntity> chatRoomEntities = IMChatDataDao.getInstance().listMyNormalRoomAndServantGroupEntitiesOnly();
                JSONConstructor.ArrayBuilder arrayBuilder = JSONConstructor.arrayBuilder();
                for (ChatRoomEntity chatRoomEntity : chatRoomEntities) {
                    JSONObject roomItem = JSONConstructor.builder().put("im_room_id", chatRoomEntity.getImRoomId()).put("im_room_name", chatRoomEntity.getImRoomName()).put("muc_name", chatRoomEntity.getMucName()).put("natural_name", chatRoomEntity.getNaturalName()).put("description", chatRoomEntity.getDescription()).build();
                    arrayBuilder.put(roomItem);
                }
                JSONObject result = JSONConstructor.builder().put("code", 0).put("data", arrayBuilder.build()).build();
                return result.toString();
            case "group_member":
                // The string is parsed again here; with a bare-word command it has no room_name
                // and the result is code 3.
                JSONObject paramJson = JSONConstructor.builder(paramsJsonStr).build();
                String roomName = paramJson.optString("room_name");
                if (StringUtils.isNotBlank(roomName)) {
                    String roomDomain = paramJson.optString("room_domain");
                    if (StringUtils.isBlank(roomDomain)) {
                        // A blank room_domain falls back to a fixed default domain before the
                        // lookup key is formed.
                        roomDomain = "conference.chat.example";
                    }
                    // The lookup key has the form name@domain, e.g. room "team" and domain "d"
                    // give "team@d".
                    String roomAtDomain = roomName + "@" + roomDomain;
                    ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain);
                    if (chatRoomEntity != null) {

                        JSONArray content = new JSONArray();
                        List<RoomMember> roomMembers = chatRoomEntity.getMembers();
                        // A room with no member list still succeeds, with an empty data array.
                        if (roomMembers != null) {
                            for (int i = 0; i < roomMembers.size(); i++) {
                                RoomMember roomMember = roomMembers.get(i);
                                JSONObject item = JSONConstructor.builder().put("im_uname", roomMember.getImUserName()).put("avatar_url", roomMember.getAvatar()).put("nick_name", roomMember.getTrueName()).build();
                                content.put(item);

                            }
                        }
                        JSONObject result1 = JSONConstructor.builder().put("code", 0).put("data", content).build();
                        return result1.toString();
                    } else {
                        return JSONConstructor.builder().put("code", 2).build().toString();
                    }
                } else {
                    return JSONConstructor.builder().put("code", 3).build().toString();
                }
            case "user_info":
                // Combines the current user's profile with the current chat server's details;
                // xmpp_domain is a fixed literal, not read from either object.
                User currentUser = UserService.getInstance().getCurrentUser();
                ChatServerInfo currentChatServer = ChatServerService.getInstance().getCurrentChatServer();
                JSONObject userInfo = JSONConstructor.builder()
                        .put("im_uname", currentUser.getImUser())
                        .put("avatar_url", currentUser.getAvatarURL())
                        .put("true_name", currentUser.getTrueName())
                        .put("xmpp_domain", "chat.example")
                        .put("email", currentUser.getMail())
                        .put("chat_server_id", currentChatServer.getChatServerId())
                        .put("chat_server_api", currentChatServer.getChatServerApi())
                        .put("company_name", currentChatServer.getCompanyName())
                        .put("domain", currentChatServer.getDomain())
                        .put("company_logo_url", currentChatServer.getCompanyLogoUrl())
                        .put("mobile", currentUser.getMobile()).build();
                JSONObject result3 = JSONConstructor.builder()
                        .put("code", 0)
                        .put("data", userInfo).build();
                return result3.toString();
            case "flat_contacts":
                // Lists contacts stored for the current user's userAtDomain; getXmppDomain
                // receives a fixed fallback domain.
                User currentUser2 = UserService.getInstance().getCurrentUser();
                List<IMContact> allContacts = IMChatDataDao.getInstance().getAllContacts(currentUser2.getUserAtDomain());
                JSONConstructor.ArrayBuilder arrayBuilder4 = JSONConstructor.arrayBuilder();
                for (IMContact imContact : allContacts) {
                    JSONObject item = JSONConstructor.builder().put("im_user_name", imContact.getJgImUname()).put("xmpp_domain", imContact.getXmppDomain("chat.example"))
                            .put("mobile", imContact.getMobile())
                            .put("avatar", imContact.getAvatar())
                            .put("true_name", imContact.getNickName()).build();
                    arrayBuilder4.put(item);

                }
                JSONObject result4 = JSONConstructor.builder().put("code", 0).put("data", arrayBuilder4.build()).build();
                return result4.toString();
            // Both version answers are literal constants, not read from the build.
            case "native_version":
                return JSONConstructor.builder().put("code", 0).put("data", "4").build().toString();
            case "native_version_ndb":
                return JSONConstructor.builder().put("code", 0).put("data", "4.8.8").build().toString();
            // Delegates to getUserNetWorkType, so the page gets the same payload as calling it
            // directly.
            case "phone_network":
                return getUserNetWorkType();
            case "buried_public_attar":
                // The reporting helper's public event attributes are converted to a JSON object
                // and nested under "data".
                JSONObject ob = JsonExtKt.toJSONObject(ReportHelper.getInstance().getPublicEventAttr());
                return JSONConstructor.builder()
                        .put("code", 0)
                        .put("data", ob)
                        .build().toString();
            default:
                return JSONConstructor.builder().put("code", 1).build().toString();
        }
    }

    /**
     * 打开视频文件
     */
    @JavascriptInterface
    @Keep
    public void openVideoFile(String paramStr) {
        // Callable from JavaScript directly and also reached from openSpecificFile; the existence
        // check limits it to files already on the device.
        if (TextUtils.isEmpty(paramStr)) {
            Toast.makeText(XiaohuiApp.getApp(), "参数为空", Toast.LENGTH_LONG).show();
            return;
        }

        int isExist = isLocalFileExists(paramStr);
        if (isExist == 0) {
            Toast.makeText(XiaohuiApp.getApp(), zenmeto.cn.xiaohui.R.string.user_im_re_send_local_file_not_found, Toast.LENGTH_LONG).show();
            return;
        }
        CommonWebViewUtil.openVideoFile(presenter.getContext(), paramStr);
    }

    /**
     * 获取网页Image
     *
     * @param path image路径
     */
    @JavascriptInterface
    @Keep
    public void getWebViewImage(String path) {
        // Hands the image path to the presenter, which shows the long-press dialog.
        presenter.showLongClickDialog(path);
    }

    @JavascriptInterface
    @Keep
    public void showShareView() {
        presenter.showShareView();
    }

    @JavascriptInterface
    @Keep
    public void navigate(String url) {
        // URLs with the app's own scheme prefix are resolved by ARouter in-process; every other
        // URL is offered to the system through ACTION_VIEW.
        boolean isXiaohuischemas = url.startsWith("xiaohui://schemas.app.example");
        if (isXiaohuischemas) {
            ARouter.getInstance().build(Uri.parse(url)).navigation();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // started from the application context, so a new task is required
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            XiaohuiApp.getApp().startActivity(intent);
        }
    }

    //保存小灰灰推广二维码
    @JavascriptInterface
    @Keep
    public void savePromotionQRCode(String base64) {
        // The base64 payload is passed to the presenter unchanged.
        presenter.savePromotionQRCode(base64);
    }

    @JavascriptInterface
    @Keep
    public void refreshWebView(String base64) {
        System.out.println("base : " + base64);
    }

    @JavascriptInterface
    @Keep
    public void callPhone(String number) {
        // Hands the number to DeviceUtils.openDial together with the host Activity.
        DeviceUtils.openDial(presenter.getContext(), number);
    }

    @JavascriptInterface
    @Keep
    public void fullScreenPlay(String videoPath) {
        // Routes the path, unchecked, to the video player screen as its "url" extra.
        ARouter.getInstance().build("/scale/player/video")
                .withString("url", videoPath)
                .navigation();
    }

    /**
     * Shape serialized by Gson in getUserNetWorkType: a "code" field and a nested "data" object
     * with one "network" field.
     */
    private static class NetWorkType {
        public int code;
        public Data data;

        private static class Data {
            public int network; //0=2G，1=3G，2=4G，4=wifi，-1=其他
        }
    }

    public interface DownloadProgressListener {
        void onProgressChange();

        void onSuccess();

        void onFailure(String error);
    }

}
