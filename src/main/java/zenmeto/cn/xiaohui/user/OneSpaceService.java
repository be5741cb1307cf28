/*
 * Wraps three network calls for the user's space feature, each reporting back through listeners
 * passed per call. getFileInfoByFileId sends a GET with the file id and maps the reply into a
 * ZenmeToFileInfoBean. getZenmeToUrl posts the current user's and chat server's details to
 * SPACE_HOST and turns the returned key into a page URL. downloadImg fetches a URL into the image
 * folder. Failures of the first two go to a BizFailListener as code and message, and the class
 * keeps no per-request state.
 */
package zenmeto.cn.xiaohui.user;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.File;

import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

public class OneSpaceService {
    public static String SPACE_HOST = "https://space.example";

    private static OneSpaceService instance;

    /**
     * Creates the instance on first use; the second null check inside the class lock stops two
     * threads that both saw null from each building one.
     */
    public static OneSpaceService getInstance() {
        if (instance == null) {
            synchronized (OneSpaceService.class) {
                if (instance == null) {
                    instance = new OneSpaceService();
                }
            }
        }
        return instance;
    }

    /**
     * 通过文件id 获取文件详情
     */
    public void getFileInfoByFileId(String fileId, SuccessListener successListener, BizFailListener failListener) {

        ChatServerRequest.build()
                .url("outer/business/user/space/file/get")
                .param("file_id", fileId)
                .success(response -> {
                    // Fields missing from the reply fall back to the defaults of the opt getters,
                    // so a partial reply still yields a bean.
                    ZenmeToFileInfoBean zenmeToFileInfo = new ZenmeToFileInfoBean();
                    zenmeToFileInfo.setFilePath(response.optString("file_path"));
                    zenmeToFileInfo.setDuration(response.optLong("duration"));
                    zenmeToFileInfo.setRecordTime(response.optLong("record_time"));
                    zenmeToFileInfo.setPriseTime(response.optInt("praise"));
                    zenmeToFileInfo.setDownloadTime(response.optInt("download"));
                    zenmeToFileInfo.setPlayTime(response.optInt("play"));
                    zenmeToFileInfo.setFileSize(response.optLong("file_size"));
                    zenmeToFileInfo.setCatalog(response.optInt("catalog"));
                    zenmeToFileInfo.setComment(response.optString("comment"));
                    zenmeToFileInfo.setFileContent(response.optString("file_content"));
                    zenmeToFileInfo.setKey(response.optString("key"));
                    zenmeToFileInfo.setDoc_url(response.optString("doc_url"));
                    // file_url fills the same property only when file_path is absent.
                    if (TextUtils.isEmpty(response.optString("file_path"))) {
                        zenmeToFileInfo.setFilePath(response.optString("file_url"));
                    }
                    successListener.callback(zenmeToFileInfo);
                })
                .fail(res -> failListener.callback(res.code(), res.message()))
                .get();
    }

    public void getZenmeToUrl(GetSpaceUrlListener spaceUrlListener, BizFailListener failListener) {
        // The current user and chat server are used without checks, so this call expects a
        // logged-in user with a selected chat server.
        User user = UserService.getInstance().getCurrentUser();
        ChatServerInfo chatServer = ChatServerService.getInstance().getCurrentChatServer();

        // SPACE_HOST is public and mutable; copying it once here makes the request and the URL
        // handed back use the same host even if it changes meanwhile.
        String host = SPACE_HOST;
        // The page URL is that host plus /space with the returned key as query, so a key abc gives
        // SPACE_HOST + "/space?key=abc".
        new JsonRestRequest()
                .build()
                .host(host)
                .url("/space")
                .contentType(JsonRestRequest.URLENCODED_JSON)
                .param("token", user.getToken())
                .param("chatserverapi", chatServer.getChatServerApi())
                .param("companyname", chatServer.getCompanyName())
                .param("chatserverId", chatServer.getChatServerId())
                .param("xiaohui", user.getImUser())
                .param("nickname", user.getTrueName())
                .param("avatar", user.getAvatarURL())
                .success(resp -> spaceUrlListener.callback(host + "/space?key=" + resp.opt("key")))
                .fail(res -> failListener.callback(res.code(), res.message()))
                .post();
    }

    /**
     * 下载文件
     */
    public void downloadImg(String url, @Nullable ImageDownLoadListener imageDownLoadListener) {
        // A null or empty URL is reported to the listener as the localized share-url-null message,
        // and no request is started.
        if (TextUtils.isEmpty(url)) {
            if (imageDownLoadListener != null) {
                String res = XiaohuiApp.getApp().getString(zenmeto.cn.xiaohui.R.string.zenmeto_shareurl_null);
                imageDownLoadListener.onFail(res);
            }
            return;
        }

        ChatServerRequest
                .fileReqBuild()
                .url(url)
                .to(XiaohuiFolder.IMAGE)
                .successOnMainThread(false)
                .success(response -> {
                    // Success was asked not to run on the main thread, so this block and
                    // onComplete may run on a background thread; callers must switch threads
                    // before touching views.
                    File file = response.getDownloadedFile();
                    // With a null listener the file is still downloaded into the image folder;
                    // only the notice is skipped.
                    if (imageDownLoadListener != null) {
                        imageDownLoadListener.onComplete(file.getAbsolutePath());
                    }
                })
                .fail(response -> {
                    if (imageDownLoadListener != null) {
                        imageDownLoadListener.onFail(response.message());
                    }
                })
                .download();
    }

    public interface ImageDownLoadListener {

        void onComplete(String path);

        void onFail(String errMsg);
    }

    public interface SuccessListener {
        void callback(ZenmeToFileInfoBean zenmeToFileInfoBean);
    }

    public interface GetSpaceUrlListener {
        void callback(String url);
    }
}
