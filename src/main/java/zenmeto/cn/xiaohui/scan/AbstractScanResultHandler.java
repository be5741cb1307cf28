/*
 * Picks the handler for a decoded scan payload by its "T" code, and the caller then runs the
 * returned handler's handleResult with resume and finish listeners. getTargetHandler and
 * getTargetHandlerChat share the same dispatch table, but the chat variant first checks
 * connectivity and sends versioned payloads ("v" present) to NewScanResultHandler. Some branches
 * call AbstractScanActivity.sendScanned with the "k" value while the handler is being chosen, and
 * others do it only inside handleResult. Several branches read the host activity's intent extras
 * to choose between space handlers or to share a file. Every handler holds the Activity it was
 * created with, and uses it for strings, toasts and starting screens.
 */
package zenmeto.cn.xiaohui.scan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.Lmsg;

import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountLoginActivity;
import zenmeto.cn.xiaohui.cloudaccount.DataSouceImpl;
import zenmeto.cn.xiaohui.cloudaccount.GroupCodeScaneHandler;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VideoMeetingScanListActivity;
import zenmeto.cn.xiaohui.domain.DomainPromotionHandler;
import zenmeto.cn.xiaohui.embed.BindEmbedmentHandler;
import zenmeto.cn.xiaohui.embed.BindEmbedmentHandlerNew;
import zenmeto.cn.xiaohui.scan.handler.AuthPdScanResultHandler;
import zenmeto.cn.xiaohui.scan.newscan.NewScanResultHandler;
import zenmeto.cn.xiaohui.softembed.BindSoftEmbedmentHandler;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.com.xhbizlib.utils.BizConstants;

/**
 * 异步调用接口，传入实际处理逻辑
 */
public abstract class AbstractScanResultHandler {

    private static final String TAG = AbstractScanResultHandler.class.getSimpleName();
    /**
     * Intent extra key read from the host activity's intent. Its value is compared against
     * PRE_TYPE_OLD_SPACE and PRE_TYPE_NEW_SPACE to choose between the space flows.
     */
    public final static String PRE_SELECT_SCAN_TYPE = "type";
    public final static String PRE_TYPE_OLD_SPACE = "old_space";
    public final static String PRE_TYPE_NEW_SPACE = "new_space";
    /**
     * Intent extra keys that the "34" handler reads from the host activity in space mode and
     * passes on to sharefile4qr.
     */
    public static final String FILE_TYPE = "file_type";
    public static final String FILE_ID = "fileid";
    public static final String EXTRA = "extra";
    public static final String ZENMETO_SCANE_CHATSERVERIAPI = "scan_chatserver_api";
    /**
     * The host Activity. It resolves strings and starts the next screen, and the anonymous
     * handlers below use it directly.
     */
    protected final Activity mContext;

    public AbstractScanResultHandler(Activity context) {
        this.mContext = context;
    }

    /**
     * Resolves a formatted string resource through the host activity, so subclasses need no
     * Context of their own.
     */
    public String getString(int id, Object... formats) {
        return this.mContext.getString(id, formats);
    }

    public String getString(int id) {
        return this.mContext.getString(id);
    }

    /**
     * Resolves the resource id first and then uses the String overload, so both overloads go
     * through the same posting path.
     */
    public void displayToast(int txt) {
        String s = getString(txt);
        displayToast(s);
    }

    /**
     * Shows the toast through XiaohuiApp.postMain instead of calling it directly, so the
     * asynchronous sharefile4qr callbacks can call this as well.
     */
    public void displayToast(String txt) {
        XiaohuiApp application = XiaohuiApp.getApp();
        application.postMain(() -> ToastUtils.showShort(txt));
    }


    /**
     * Chooses the handler from "T" and never returns null, because every case and the default
     * assign one. For example, {"T":"35","k":"abc"} calls sendScanned("abc") and returns
     * ScanNewYiyunSpaceHandler, while an unknown code such as "99" falls to
     * ScanResultActivityHandler.
     */
    public static AbstractScanResultHandler getTargetHandler(Map<String, String> data, Activity context){
        String t = data.get("T");
        // Kept final because the anonymous "22" handler captures it and uses it later, when its
        // handleResult runs.
        final String uuid = data.get("k");
        AbstractScanResultHandler result = null;
        // A missing or empty type code cannot be dispatched, so it gets the generic result screen.
        if (null == t || t.length()<=0){
            return new ScanResultActivityHandler(context);
        }
        switch (t){
            case "30":
                result = new BindEmbedmentHandler(context);
                break;
            case "31":
                result = new BindEmbedmentHandlerNew(context);
                break;
            case "34":
                // Handler for "34". It either shares a file to the scanned target or opens the
                // video meeting scan list, depending on how the host screen was opened.
                result = new AbstractScanResultHandler(context) {
                    @Override
                    public void handleResult(Map<String, String> data, AbstractScanResultHandler.ResumeListener resumeListener, AbstractScanResultHandler.FinishListener finishListener) {
                        String type = context.getIntent().getStringExtra(PRE_SELECT_SCAN_TYPE);
                        try {
                            // Long.parseLong throws on a null or non-numeric "k" or "c". The outer
                            // catch then logs the error and still calls finishListener, so the
                            // caller is not left waiting.
                            long subjectId = Long.parseLong(data.get("k"));
                            String username = data.get("u");
                            long id = Long.parseLong(data.get("c"));
                            // A preselected space type means this scan came from a file-sharing
                            // flow. The file id and type then come from the host intent, not from
                            // the QR data.
                            if (Objects.equals(PRE_TYPE_NEW_SPACE, type) || Objects.equals(PRE_TYPE_OLD_SPACE, type)) {
                                String fileid = context.getIntent().getStringExtra(FILE_ID);
                                String fileType = context.getIntent().getStringExtra(FILE_TYPE);
                                // The call is asynchronous and this method returns before it
                                // completes. Both the success and the failure callback end with
                                // finishListener, so exactly one of them finishes the flow.
                                DataSouceImpl.getInstance().sharefile4qr(subjectId, username, id, fileid, fileType, new BizIgnoreResultListener() {
                                    @Override
                                    public void callback() {
                                        displayToast("扫码成功");
                                        finishListener.callback();
                                    }
                                }, new BizFailListener() {
                                    @Override
                                    public void callback(int ret, String errorMsg) {
                                        displayToast(errorMsg);
                                        finishListener.callback();
                                    }
                                });
                            } else {
                                try {
                                    // If starting the screen fails, the error is only logged, and
                                    // finishListener still runs below.
                                    mContext.startActivity(new Intent(mContext, VideoMeetingScanListActivity.class)
                                            .putExtra("subject_id", subjectId).putExtra("username", username).putExtra("id", id));
                                } catch (Exception e) {
                                    Lmsg.e(TAG, e.getMessage());
                                }
                                finishListener.callback();
                            }
                        } catch (Exception ex) {
                            Lmsg.e(TAG, ex.getMessage());
                            finishListener.callback();
                        }
                    }

                    // This handler does not use the text overload: nothing happens and
                    // finishListener is not called.
                    @Override
                    public void handleResult(Map<String, String> data, String text, ResumeListener resumeListener, FinishListener finishListener) {

                    }
                };
                break;
            case "36":
            case "37":
            case "10":
                // The "type" extra of the host intent decides the handler. Without a preselected
                // space, the scan is not reported through sendScanned and goes to the generic
                // result screen.
                String type = context.getIntent().getStringExtra(PRE_SELECT_SCAN_TYPE);
                //根据预选类型交给新版或旧版一云空间处理
                if (Objects.equals(PRE_TYPE_NEW_SPACE, type)) {
                    // Reported while the handler is still being selected, before handleResult
                    // runs.
                    AbstractScanActivity.sendScanned(uuid);
                    result = new ScanNewYiyunSpaceHandler(context);
                } else if (Objects.equals(PRE_TYPE_OLD_SPACE, type)) {
                    AbstractScanActivity.sendScanned(uuid);
                    result = new ScanOldYiyunSpaceHandler(context);
                } else {
                    result = new ScanResultActivityHandler(context);
                }
                break;
            case "40":
                result = new AuthPdScanResultHandler(context);
                break;
            case "22":
                // Handler for "22". It reports the scan only when handleResult runs, then opens
                // the cloud account login screen on the video meeting tab.
                result = new AbstractScanResultHandler(context) {
                    @Override
                    public void handleResult(Map<String, String> data, AbstractScanResultHandler.ResumeListener resumeListener, AbstractScanResultHandler.FinishListener finishListener) {
                        AbstractScanActivity.sendScanned(uuid);
                        Intent intent = new Intent(mContext, CloudAccountLoginActivity.class);
                        // The tab extra is set before the loop, so a data entry with the same key
                        // would overwrite it.
                        intent.putExtra(BizConstants.SELECT_TAB_TAG, "video_meeting");
                        // Copies every payload entry into the intent as a String extra under its
                        // own key.
                        for (String key : data.keySet()) {
                            intent.putExtra(key, data.get(key));
                        }
                        mContext.startActivity(intent);
                        finishListener.callback();
                    }

                    @Override
                    public void handleResult(Map<String, String> data, String text, ResumeListener resumeListener, FinishListener finishListener) {

                    }
                };
                break;
            case "35":
                // Types "35" and "23" always go to a fixed space handler, whatever the host intent
                // says.
                AbstractScanActivity.sendScanned(uuid);
                result = new ScanNewYiyunSpaceHandler(context);
                break;
            case "23":
                AbstractScanActivity.sendScanned(uuid);
                result = new ScanOldYiyunSpaceHandler(context);
                break;
            case "26":
                //绑定软件接入
                result = new BindSoftEmbedmentHandler(context);
                break;
            case "25":
                // Shop handling needs "s" to be non-blank and parse as true. Boolean.parseBoolean
                // ignores case, so "TRUE" picks ScanToShopHandler, while "1" or "yes" fall back to
                // ScanResultActivityHandler.
                String s_shop = data.get("s");
                if (StringUtils.isNotBlank(s_shop) && Boolean.parseBoolean(s_shop)) {
                    result = new ScanToShopHandler(context);
                } else {
                    result = new ScanResultActivityHandler(context);
                }
                break;
            // Listed explicitly, but these codes end up with the same handler as the default
            // branch.
            case "38":
            case "39":
                result = new ScanResultActivityHandler(context);
                break;
            case "33":
                result = new DomainPromotionHandler(context);
                break;
            case "32":
                //扫码进入聊天
                result = new GroupCodeScaneHandler(context);
                break;
            default:
                result = new ScanResultActivityHandler(context);
        }
        return result;
    }

    /**
     * Chat-side variant of getTargetHandler. When the app reports no connection, it shows a tip
     * and returns the generic result handler without reading the payload.
     */
    public static AbstractScanResultHandler getTargetHandlerChat(Map<String, String> data, BaseActivity context){
        if (!XiaohuiApp.getApp().isConnected()) {
            context.showToast(R.string.string_network_unavaliable_tip);
            return new ScanResultActivityHandler(context);
        }
        String version = data.get("v");
        // A non-empty "v" marks the newer payload format. NewScanResultHandler processes it from
        // "k", and its listener callbacks are left empty.
        if (!TextUtils.isEmpty(version)) {
            NewScanResultHandler handler = new NewScanResultHandler(data, context);
            handler.setOnNewScanResultListener(new NewScanResultHandler.NewScanResultListener() {
                @Override
                public void showScanTip(String content) {

                }

                @Override
                public void callBackOldResultHandler() {

                }
            });
            // scanCode is started, and a generic handler is returned straight away whatever it
            // does, so the caller still has something to call handleResult on.
            handler.scanCode(data.get("k"));
            return new ScanResultActivityHandler(context);
        }
        // From here the dispatch table is case-for-case the same as in getTargetHandler, so a
        // change to one table needs the same change in the other.
        String t = data.get("T");
        final String uuid = data.get("k");
        AbstractScanResultHandler result = null;
        if (null == t || t.length()<=0){
            return new ScanResultActivityHandler(context);
        }
        switch (t){
            case "30":
                result = new BindEmbedmentHandler(context);
                break;
            case "31":
                result = new BindEmbedmentHandlerNew(context);
                break;
            case "34":
                result = new AbstractScanResultHandler(context) {
                    @Override
                    public void handleResult(Map<String, String> data, AbstractScanResultHandler.ResumeListener resumeListener, AbstractScanResultHandler.FinishListener finishListener) {
                        // Here the captured context is the BaseActivity that was passed in, and
                        // the same space-type check decides between sharing and opening the
                        // meeting list.
                        String type = context.getIntent().getStringExtra(PRE_SELECT_SCAN_TYPE);
                        try {
                            long subjectId = Long.parseLong(data.get("k"));
                            String username = data.get("u");
                            long id = Long.parseLong(data.get("c"));
                            if (Objects.equals(PRE_TYPE_NEW_SPACE, type) || Objects.equals(PRE_TYPE_OLD_SPACE, type)) {
                                String fileid = context.getIntent().getStringExtra(FILE_ID);
                                String fileType = context.getIntent().getStringExtra(FILE_TYPE);
                                DataSouceImpl.getInstance().sharefile4qr(subjectId, username, id, fileid, fileType, new BizIgnoreResultListener() {
                                    @Override
                                    public void callback() {
                                        displayToast("扫码成功");
                                        finishListener.callback();
                                    }
                                }, new BizFailListener() {
                                    @Override
                                    public void callback(int ret, String errorMsg) {
                                        displayToast(errorMsg);
                                        finishListener.callback();
                                    }
                                });
                            } else {
                                try {
                                    mContext.startActivity(new Intent(mContext, VideoMeetingScanListActivity.class)
                                            .putExtra("subject_id", subjectId).putExtra("username", username).putExtra("id", id));
                                } catch (Exception e) {
                                    Lmsg.e(TAG, e.getMessage());
                                }
                                finishListener.callback();
                            }
                        } catch (Exception ex) {
                            Lmsg.e(TAG, ex.getMessage());
                            finishListener.callback();
                        }
                    }

                    @Override
                    public void handleResult(Map<String, String> data, String text, ResumeListener resumeListener, FinishListener finishListener) {

                    }
                };
                break;
            case "36":
            case "37":
            case "10":
                String type = context.getIntent().getStringExtra(PRE_SELECT_SCAN_TYPE);
                //根据预选类型交给新版或旧版一云空间处理
                if (Objects.equals(PRE_TYPE_NEW_SPACE, type)) {
                    AbstractScanActivity.sendScanned(uuid);
                    result = new ScanNewYiyunSpaceHandler(context);
                } else if (Objects.equals(PRE_TYPE_OLD_SPACE, type)) {
                    AbstractScanActivity.sendScanned(uuid);
                    result = new ScanOldYiyunSpaceHandler(context);
                } else {
                    result = new ScanResultActivityHandler(context);
                }
                break;
            case "40":
                result = new AuthPdScanResultHandler(context);
                break;
            // As in the other table, this handler reports the scan only when handleResult runs,
            // not at selection.
            case "22":
                result = new AbstractScanResultHandler(context) {
                    @Override
                    public void handleResult(Map<String, String> data, AbstractScanResultHandler.ResumeListener resumeListener, AbstractScanResultHandler.FinishListener finishListener) {
                        AbstractScanActivity.sendScanned(uuid);
                        Intent intent = new Intent(mContext, CloudAccountLoginActivity.class);
                        intent.putExtra(BizConstants.SELECT_TAB_TAG, "video_meeting");
                        for (String key : data.keySet()) {
                            intent.putExtra(key, data.get(key));
                        }
                        mContext.startActivity(intent);
                        finishListener.callback();
                    }

                    @Override
                    public void handleResult(Map<String, String> data, String text, ResumeListener resumeListener, FinishListener finishListener) {

                    }
                };
                break;
            case "35":
                AbstractScanActivity.sendScanned(uuid);
                result = new ScanNewYiyunSpaceHandler(context);
                break;
            case "23":
                AbstractScanActivity.sendScanned(uuid);
                result = new ScanOldYiyunSpaceHandler(context);
                break;
            case "26":
                //绑定软件接入
                result = new BindSoftEmbedmentHandler(context);
                break;
            case "25":
                String s_shop = data.get("s");
                if (StringUtils.isNotBlank(s_shop) && Boolean.parseBoolean(s_shop)) {
                    result = new ScanToShopHandler(context);
                } else {
                    result = new ScanResultActivityHandler(context);
                }
                break;
            case "38":
            case "39":
                result = new ScanResultActivityHandler(context);
                break;
            case "33":
                result = new DomainPromotionHandler(context);
                break;
            case "32":
                //扫码进入聊天
                result = new GroupCodeScaneHandler(context);
                break;
            default:
                result = new ScanResultActivityHandler(context);
        }
        return result;
    }


    /**
     * In the handlers built here, this overload calls finishListener on every path, including
     * parse failures and failed screen starts. None of them calls resumeListener.
     */
    public abstract void handleResult(Map<String, String> data, ResumeListener resumeListener, FinishListener finishListener);

    /**
     * The variant that also takes the raw scanned text. Both anonymous handlers here leave it
     * empty.
     */
    public abstract void handleResult(Map<String, String> data, String text, ResumeListener resumeListener, FinishListener finishListener);

    /**
     * Callback that lets a handler signal the scanner to continue.
     */
    public interface ResumeListener {
        void callback();
    }

    /**
     * Callback that a handler invokes once it has finished processing a scan, whether it succeeded
     * or not.
     */
    public interface FinishListener {
        void callback();
    }
}
