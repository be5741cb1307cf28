/*
 * Works out which skin, as a parsed SkinEntity, the current user's chat server should show, and
 * keeps it in a per-server in-memory map. loadTemplateSkin fetches the user's template, then
 * loadTemplateSkinFor either picks a bundled asset skin or looks for an unpacked skin package
 * under external files storage. If that package is missing or unreadable, it downloads and unzips
 * it through loadSkin and downLoadSkinAndParse. Load paths report completion through the caller's
 * finish listener, and a failed remote skin falls back to a bundled default. getSkinEntity reads
 * the map, then disk, then assets, overriding the title bar color from a routed provider.
 */
package zenmeto.cn.xiaohui.skin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.AntZipUtil;
import com.blankj.utilcode.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.route.IChameleonProvider;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.Template;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.FileReqCallback;

import org.json.JSONObject;

/**
 * 皮肤服务
 */
public class SkinService {
    public static final String SKIN_DEFAULT = "default";
    public static final String SKIN_DEPRECATED = "deprecated";
    private static final String SKIN_XML = "skin.xml";
    public static final String TAG = "SkinService";
    private static final SkinService                    INSTANCE             = new SkinService();
    /**
     * Persists skin version strings under keys built by getSkinVersionKey; the shown code only
     * writes to it.
     */
    private              KeyValueDao                    skinDao              = KeyValueDao.getDao("skin");
    /**
     * Active skin per chat server, keyed by getSkinKey, e.g. "skin_42"; every successful load path
     * writes here and getSkinEntityInternal reads it first.
     */
    private              Map<String, SkinEntity>        skinMap              = new ConcurrentHashMap<>();
    /**
     * Separate cache used only by getDefaultSkinEntityInternal, so asking for the default skin
     * never replaces the active skin in skinMap.
     */
    private              Map<String, SkinEntity>        defaultSkinMap       = new ConcurrentHashMap<>();


    public static final SkinService getInstance() {
        return INSTANCE;
    }

    /**
     * The caller keeps the returned CompositeDisposable to cancel the template fetch; it is
     * disposed here once a result or error arrives.
     */
    public CompositeDisposable loadTemplateSkin(BizIgnoreResultListener finishListener) {
        User currentUser = UserService.getInstance().getCurrentUser();
        long chatServerId = currentUser.getChatServerId();
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        // Both branches of the template request emit one value and then complete, so a request
        // failure reaches subscribers as the Template.NONE sentinel rather than as an error.
        Observable<Template> observable = Observable.unsafeCreate(observer -> {
            observer.onSubscribe(new Disposable() {
                @Override
                public void dispose() {
                    LogUtils.v(TAG, "dispose");
                }

                @Override
                public boolean isDisposed() {
                    LogUtils.v(TAG, "isDisposed");
                    return false;
                }
            });
            TemplateService.getInstance().getTemplate(currentUser, template1 -> {
                observer.onNext(template1);
                observer.onComplete();
            }, (code1, msg1) -> {
                observer.onNext(Template.NONE);
                observer.onComplete();
                LogUtils.e(TAG, "load template failed");
            });
        });
        // A template that has not arrived within 10 seconds becomes a TimeoutException on the
        // error path; results are handled on the main thread.
        Disposable subscribe = observable.timeout(10, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> compositeDisposable.add(disposable)).subscribe(template -> {
            // NONE means the template could not be loaded: the template service is initialised for
            // this server and the listener fires without any skin being stored.
            if (template == Template.NONE) {
                TemplateService.getInstance().initIfNeed(chatServerId);
                finishListener.callback();
            } else {
                loadTemplateSkinFor(finishListener, currentUser, template);
            }
            compositeDisposable.dispose();
        }, throwable -> {
            // Timeout or any other error is handled exactly like the NONE case, so the finish
            // listener is still called.
            TemplateService.getInstance().initIfNeed(chatServerId);
            finishListener.callback();
            compositeDisposable.dispose();
        }, () -> LogUtils.v(TAG, "onComplete..."), disposable -> LogUtils.v(TAG, "onSubscribe..."));
        compositeDisposable.add(subscribe);
        return compositeDisposable;
    }

    /**
     * Fallback path when no usable cached package exists for the template's version: the server's
     * skin info decides the version folder, which is reused if already unpacked and parseable,
     * otherwise downloaded.
     */
    private void loadSkin(long templateId, BizIgnoreResultListener finishListener, BizIgnoreResultListener failListener) {
        User currentUser = UserService.getInstance().getCurrentUser();

        long chatServerId = currentUser.getChatServerId();

        String skinKey = getSkinKey(chatServerId);

        // Without external storage there is nowhere to unpack a package, so failListener runs at
        // once (loadTemplateSkinFor then installs the default skin).
        File filesDir = getContext().getExternalFilesDir(null);
        if (filesDir == null) {
            LogUtils.e(TAG, "files dir not found");
            failListener.callback();
            return;
        }
        // The folder is named from the version the server reports now, which can differ from the
        // template's version used in loadTemplateSkinFor.
        getSkin(currentUser, templateId, skinInfo -> {
            String skinPathStr = getToPath(filesDir, chatServerId, skinInfo.getVersion());
            File skinPath = new File(skinPathStr);
            // downLoadSkinAndParse derives the same paths from skinPathStr after the download.
            String skinXml = skinPathStr + File.separator + SKIN_XML;
            File skinXmlFile = new File(skinXml);
            // A folder counts as cached only if skin.xml sits directly inside it; a null parse
            // result falls through to a fresh download.
            if (skinPath.exists() && skinPath.isDirectory() && skinXmlFile.exists() && skinXmlFile.isFile()) {
                //且皮肤包解析成功，框住这一块，因为皮肤数据有可能没有从服务端下载下来
                SkinEntity skinEntity = SkinXmlParser.getInstance().readLocal(skinXml);
                if (skinEntity != null) {
                    LogUtils.v(TAG, "the skin new skin already exists in " + skinPath.getAbsolutePath() + " ,no need to download.");
                    skinMap.put(skinKey, skinEntity);
                    finishListener.callback();
                    return;
                }
            }

            downLoadSkinAndParse(skinInfo, skinPath, skinPathStr, skinKey, finishListener, failListener);
        }, (code, msg) -> {
            LogUtils.e(TAG, "get skin info failed");
            failListener.callback();
        });
    }

    /**
     * Downloads the package, checks and unzips it into skinPathStr, and parses skin.xml; on any
     * failure after the download, the whole skin folder is deleted so no half-unpacked package is
     * mistaken for a cached one.
     */
    private void downLoadSkinAndParse(SkinInfo skinInfo, File skinFileDir, String skinPathStr, String skinKey, BizIgnoreResultListener finishListener, BizIgnoreResultListener failListener) {
        downloadSkin(skinInfo.getResourcePath(), response -> {
            File file = response.getDownloadedFile();
            String skinXml = skinPathStr + File.separator + SKIN_XML;
            File skinXmlFile = new File(skinXml);
            // mkdir makes only the last directory level; a false result is still accepted if the
            // directory exists by the time it is checked.
            if (!skinFileDir.exists()) {
                boolean mkdir = skinFileDir.mkdir();
                if (!mkdir && !skinFileDir.exists()) {
                    LogUtils.e(TAG, skinFileDir + " mkdir failed");
                    failListener.callback();
                    return;
                }
            }
            boolean success;
            try {
                // Runs before unzipping, so a package with an escaping entry is rejected before
                // any of its files are written.
                checkZipEntries(file, new File(skinPathStr));
                AntZipUtil.unzipFile(file, new File(skinPathStr));
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(TAG, e.getMessage(), e);
                success = false;
            }
            if (success) {
                // The downloaded archive is removed only after a successful unzip; a failed delete
                // is logged but does not fail the load.
                if (!file.delete()) {
                    LogUtils.e(TAG, file + " delete failed");
                }
                if (skinXmlFile.exists() && skinXmlFile.isFile()) {
                    SkinEntity skinEntity = SkinXmlParser.getInstance().readLocal(skinXml);
                    if (skinEntity != null) {
                        skinMap.put(skinKey, skinEntity);
                        finishListener.callback();
                    } else {
                        LogUtils.e(TAG, "skin.xml parse failed");
                        if (!FileUtils.delete(skinFileDir)) {
                            LogUtils.e(TAG, skinFileDir + " delete failed");
                        }
                        failListener.callback();
                    }
                } else {
                    LogUtils.e(TAG, "skin.xml not found in zip from api");
                    //找一下内部的目录
                    skinXml = findXmlPathInner(skinFileDir, SKIN_XML);
                    skinXmlFile = new File(skinXml);
                    if (skinXmlFile.exists() && skinXmlFile.isFile()) {
                        SkinEntity skinEntity = SkinXmlParser.getInstance().readLocal(skinXml);
                        if (skinEntity != null) {
                            skinMap.put(skinKey, skinEntity);
                            finishListener.callback();
                        } else {
                            LogUtils.e(TAG, "skin.xml parse failed");
                            if (!FileUtils.delete(skinFileDir)) {
                                LogUtils.e(TAG, skinFileDir + " delete failed");
                            }
                            failListener.callback();
                        }
                    } else {
                        if (!FileUtils.delete(skinFileDir)) {
                            LogUtils.e(TAG, skinFileDir + " delete failed");
                        }
                        failListener.callback();
                    }
                }
            } else {
                LogUtils.e(TAG, file.getAbsolutePath() + " unzip failed, delete the skinDir:" + skinFileDir);
                if (!FileUtils.delete(skinFileDir)) {
                    LogUtils.e(TAG, skinFileDir + " delete failed");
                }
                failListener.callback();
            }
        }, (code, msg) -> {
            LogUtils.e(TAG, "skin download failed:" + skinInfo.getResourcePath());
            failListener.callback();
        });

    }

    /**
     * Throws IOException if any entry's canonical path leaves destDir. Example: destPath
     * "/d/skin/42_3" with entry "../x" resolves to "/d/skin/x" and is rejected; the caller catches
     * it, marks the unzip failed and deletes the folder.
     */
    private static void checkZipEntries(File zip, File destDir) throws IOException {
        String destPath = destDir.getCanonicalPath();
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryPath = new File(destDir, entry.getName()).getCanonicalPath();
                // Appending the separator stops a sibling such as "/d/skin/42_30" from passing as
                // a child of "/d/skin/42_3"; an entry resolving to destDir itself is allowed.
                if (!entryPath.equals(destPath) && !entryPath.startsWith(destPath + File.separator)) {
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
            }
        }
    }

    /**
     * Example: templateId 7 on chat server 42 gives "skin_version_42_7".
     */
    private String getSkinVersionKey(long templateId, long chatServerId) {
        return "skin_version" + "_" + chatServerId + "_" + templateId;
    }

    /**
     * Asks the chat server for the skin of one template; missing JSON fields become empty strings
     * through optString, and the success handler is not forced onto the main thread.
     */
    private void getSkin(User currentUser, long templateId, SkinListener skinListener, BizFailListener failListener) {
        String currentUserToken = currentUser.getToken();
        long chatServerId = currentUser.getChatServerId();
        ChatServerRequest.build().url("/business/user/skin/info")
                .param("token", currentUserToken)
                .param("template_id", templateId)
                .successOnMainThread(false)
                .success(response -> {
                    SkinInfo skinInfo = new SkinInfo();
                    skinInfo.setName(response.optString("name"));
                    String newVersion = response.optString("version");
                    skinInfo.setVersion(newVersion);
                    skinInfo.setThumbImagePath(response.optString("thumb_image_path"));
                    skinInfo.setResourcePath(response.optString("resource_path"));
                    // The reported version is stored before the listener runs, whether or not the
                    // package later downloads or parses.
                    skinDao.save(getSkinVersionKey(templateId, chatServerId), newVersion);
                    skinListener.callback(skinInfo);
                })
                .fail(response -> failListener.callback(response.code(), response.message()))
                .get();
    }

    /**
     * Depth-first search that returns the absolute path of the first file whose name contains
     * skinXml, or "" when none is found; the order follows listFiles, which has no guaranteed
     * order.
     */
    private String findXmlPathInner(File files, String skinXml) {
        String fp = "";
        if (files.exists() && files.isDirectory()) {//判断是否为文件夹
            File[] tempList = files.listFiles();
            if (tempList != null && tempList.length > 0) {
                for (File value : tempList) {
                    // Entries whose names start with "." or "_" are skipped, including whole
                    // directories beneath them.
                    if (value.getName().startsWith(".") || value.getName().startsWith("_")) {
                        continue;
                    }
                    LogUtils.v(TAG, "遍历文件：" + value.getAbsolutePath());
                    // contains rather than equals, so a name such as "old_skin.xml" also matches.
                    if (value.isFile() && value.getName().contains(skinXml)) {
                        fp = value.getAbsolutePath();
                        LogUtils.v(TAG, "找到目标文件名-" + skinXml + "--" + "路径：" + value.getAbsolutePath());
                        return fp;
                    } else {
                        // Files that do not match land here too, but listFiles returns null for a
                        // file, so the recursive call returns "" and the loop continues.
                        fp = findXmlPathInner(value, skinXml);
                        if (!TextUtils.isEmpty(fp)) {
                            return fp;
                        }
                    }
                }
            }
        }
        return fp;
    }

    /**
     * Stores the template from the given JSON through TemplateService and then loads its skin,
     * skipping the network template fetch.
     */
    public void saveTemplateAndLoadSkin(BizIgnoreResultListener finishListener, User currentUser, JSONObject json) {
        Template template = TemplateService.getInstance().saveTemplateAndRet(currentUser.getChatServerId(), json);
        loadTemplateSkinFor(finishListener, currentUser, template);
    }

    /**
     * Skin versions "1" and "2" map to bundled asset skins chosen by the template's default skin
     * type; any other version names a downloadable package. A null version would make the String
     * switch throw NullPointerException.
     */
    private void loadTemplateSkinFor(BizIgnoreResultListener finishListener, User currentUser, Template template) {
        long chatServerId = currentUser.getChatServerId();
        String skinKey = getSkinKey(chatServerId);
        String skinVersion = template.getSkinVersion();
        switch (skinVersion) {
            case "1":
            case "2": {
                String type = template.getDefaultSkinType();
                SkinEntity skinEntity = loadDefaultSkinEntity(skinKey, type);
                skinMap.put(skinKey, skinEntity);
                finishListener.callback();
                break;
            }
            default: {
                // Recorded before any disk or network work, so the stored version reflects the
                // template even if the download later fails.
                skinDao.save(getSkinVersionKey(template.getTemplateId(), chatServerId), skinVersion);
                File filesDir = getContext().getExternalFilesDir(null);
                if (filesDir == null || !filesDir.exists()) {
                    SkinEntity skinEntity = loadDefaultSkinEntity(skinKey, SkinService.SKIN_DEFAULT);
                    skinMap.put(skinKey, skinEntity);
                    finishListener.callback();
                    break;
                }
                // Example: chat server 42 with version "5" looks in "<files>/<skin
                // folder>/42_5/skin.xml".
                String skinPathStr = getToPath(filesDir, chatServerId, skinVersion);
                File skinPath = new File(skinPathStr);
                String skinXml = skinPathStr + File.separator + SKIN_XML;
                File skinXmlFile = new File(skinXml);
                if (skinPath.exists() && skinPath.isDirectory() && skinXmlFile.exists() && skinXmlFile.isFile()) {
                    LogUtils.v(TAG, "skin already downloaded, no need to download, begin parsing...");
                    SkinEntity skinEntity = SkinXmlParser.getInstance().readLocal(skinXml);
                    if (skinEntity != null) {
                        skinMap.put(skinKey, skinEntity);
                        finishListener.callback();
                        break;
                    }
                    // FileUtils.delete is called inside the log argument, so this line also
                    // removes the unreadable folder; dropping the log would leave the folder in
                    // place.
                    LogUtils.e(TAG, "parse skin xml failed, try to reload skin from api. delete skin dir:" + FileUtils.delete(skinPath));
                } else {
                    LogUtils.v(TAG, "skin not exists, try to download the skin...");
                }
                // Any failure in loadSkin installs the bundled "default" skin and still calls
                // finishListener, so the caller always receives completion.
                loadSkin(template.getTemplateId(), finishListener, () -> {
                    SkinEntity skinEntity = loadDefaultSkinEntity(skinKey, SKIN_DEFAULT);
                    skinMap.put(skinKey, skinEntity);
                    finishListener.callback();
                });
            }
        }
    }

    private Context getContext() {
        return BaseApplication.getBaseApp().getBaseContext();
    }

    /**
     * Builds the unpack folder for a server and version; '/' and the platform separator in the
     * version become '_', so "1/2" yields folder "42_1_2" and cannot add path levels. A null
     * version yields "42_null".
     */
    @NonNull
    private String getToPath(File filesDir, long chatServerId, String skinVersion) {
        String versionName = String.valueOf(skinVersion).replace('/', '_').replace(File.separatorChar, '_');
        return filesDir.getAbsoluteFile() + File.separator + XiaohuiFolder.SKIN.getName() + File.separator + chatServerId + "_" + versionName;
    }

    private String getSkinKey(long chatServerId) {
        return "skin" + "_" + chatServerId;
    }

    /**
     * Downloads into the skin folder area; neither callback is forced onto the main thread, so
     * downLoadSkinAndParse does its unzip and parse off it.
     */
    private void downloadSkin(String path, FileReqCallback fileReqCallback, BizFailListener failListener) {
        ChatServerRequest.fileReqBuild()
                .url(path)
                .to(XiaohuiFolder.SKIN)
                .successOnMainThread(false)
                .failOnMainThread(false)
                .success(fileReqCallback)
                .fail(response -> failListener.callback(response.code(), response.message()))
                .download();
    }

    @Nullable
    private SkinEntity getDefaultSkin(String type) {
        // Example: type "default" reads the asset "template/default/skin/skin.xml".
        String skinXml = "template/" + type + "/skin/" + SKIN_XML;
        return SkinXmlParser.getInstance().readAsset(skinXml);
    }

    /**
     * Static entry point for callers that need the current skin without holding the singleton.
     */
    public static SkinEntity getSkinEntity() {
        return getInstance().getSkinEntityInternal();
    }

    /**
     * 获取皮肤，正常情况下应该是非空，若通过皮肤接口加载到的皮肤包失败，则加载本地皮肤包
     */
    @NonNull
    private SkinEntity getSkinEntityInternal() {
        User currentUser = UserService.getInstance().getCurrentUser();
        long chatServerId = currentUser.getChatServerId();
        String skinKey = getSkinKey(chatServerId);
        // A cached entity is returned as is, except that the provider's base color, when
        // non-empty, is written into it again on each call.
        SkinEntity skinEntity = skinMap.get(skinKey);
        if (skinEntity != null) {
            try {
                // Any exception here, including the NullPointerException from a null provider, is
                // logged and the skin is returned with its existing title bar color.
                IChameleonProvider skinProvider = (IChameleonProvider) ARouter.getInstance().build("/function/chameleon/skin_manager").navigation();
                if (!TextUtils.isEmpty(skinProvider.getBaseColor())) {
                    skinEntity.setTitleBarColor(skinProvider.getBaseColor());
                    LogUtils.v(TAG, "---set BaseColor from local111:" + skinProvider.getBaseColor());
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "千人千面皮肤-颜色配置-替换SkinService异常" + e.getMessage());
                e.printStackTrace();
            }
            return skinEntity;
        }
        // Second tier: rebuild from the unpacked package named by the user's skin version, and
        // cache it so later calls take the fast path.
        File filesDir = getContext().getExternalFilesDir(null);
        if (filesDir != null && filesDir.exists()) {
            String version = currentUser.getSkinVersion();
            String skinPathStr = getToPath(filesDir, chatServerId, version);
            File skinPath = new File(skinPathStr);
            String skinXml = skinPathStr + File.separator + SKIN_XML;
            File skinXmlFile = new File(skinXml);
            if (skinPath.exists() && skinPath.isDirectory() && skinXmlFile.exists() && skinXmlFile.isFile()) {
                skinEntity = SkinXmlParser.getInstance().readLocal(skinXml);
                if (skinEntity != null) {
                    try {
                        IChameleonProvider skinProvider = (IChameleonProvider) ARouter.getInstance().build("/function/chameleon/skin_manager").navigation();
                        if (!TextUtils.isEmpty(skinProvider.getBaseColor())) {
                            skinEntity.setTitleBarColor(skinProvider.getBaseColor());
                            LogUtils.v(TAG, "---set BaseColor from local222:" + skinProvider.getBaseColor());
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, "千人千面皮肤-颜色配置-替换SkinService异常" + e.getMessage());
                        e.printStackTrace();
                    }
                    LogUtils.v(TAG, "the skin new skin already exists in " + skinPath.getAbsolutePath() + " ,no need to download.");
                    skinMap.put(skinKey, skinEntity);
                    return skinEntity;
                }
            }
        }
        // Last tier: the bundled skin for the current template's default type, which
        // loadDefaultSkinEntity also stores in skinMap.
        LogUtils.e(TAG, "skin not found in cache and load default skin");
        Template currentTemplate = TemplateService.getInstance().getCurrentTemplate();
        String type = currentTemplate.getDefaultSkinType();
        return loadDefaultSkinEntity(skinKey, type);
    }

    /**
     * 加载默认皮肤包
     */
    @NonNull
    private SkinEntity loadDefaultSkinEntity(String skinKey, String type) {
        // Applies the same base color override as getSkinEntityInternal, then stores the result as
        // the active skin, replacing any remote skin for that server.
        SkinEntity skinEntity = getDefaultSkin(type);
        //皮肤包本地的
        if (skinEntity != null) {
            try {
                IChameleonProvider skinProvider = (IChameleonProvider) ARouter.getInstance().build("/function/chameleon/skin_manager").navigation();
                if (!TextUtils.isEmpty(skinProvider.getBaseColor())) {
                    skinEntity.setTitleBarColor(skinProvider.getBaseColor());
                    LogUtils.v(TAG, "---set BaseColor from local3333:" + skinProvider.getBaseColor());
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "千人千面皮肤-颜色配置-替换默认SkinService异常" + e.getMessage());
                e.printStackTrace();
            }
        }

        skinMap.put(skinKey, skinEntity);
        return skinEntity;
    }

    /**
     * 获取默认皮肤包
     */
    @NonNull
    public static SkinEntity getDefaultSkinEntity() {
        return getInstance().getDefaultSkinEntityInternal();
    }

    /**
     * 获取默认皮肤包，按聊天服务器缓存
     */
    @NonNull
    private SkinEntity getDefaultSkinEntityInternal() {
        // Always the "default" asset type with no color override, cached per chat server in
        // defaultSkinMap.
        User currentUser = UserService.getInstance().getCurrentUser();
        long chatServerId = currentUser.getChatServerId();
        String skinKey = getSkinKey(chatServerId);
        SkinEntity skinEntity = defaultSkinMap.get(skinKey);
        if (skinEntity != null) {
            return skinEntity;
        }
        skinEntity = getDefaultSkin(SKIN_DEFAULT);
        defaultSkinMap.put(skinKey, skinEntity);
        return skinEntity;
    }

    /**
     * Receives the skin info parsed in getSkin; it is called from that request's success handler,
     * which is not forced onto the main thread.
     */
    public interface SkinListener {

        void callback(SkinInfo skinInfo);

    }

}
