/*
 * Shows the menu of actions offered after a scan and routes each tap to the matching screen. The
 * layout depends on the current user's stable-version flag and on whether the launch intent
 * carries code type "36". Most buttons forward this activity's own intent, with its "k" and "T"
 * extras, to another activity. Sending a file opens a bottom popup, then a picker, and the picked
 * file goes to SendingFile2XiaoZhiActivity. Pressing back sends a cancelScan message through
 * SendScanDataService before the activity finishes.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.codedigger.CodeDiggerActivity;
import zenmeto.cn.xiaohui.im.FileSizeUnitDisplay;
import zenmeto.cn.xiaohui.im.filepicker.FilePickerActivity;
import zenmeto.cn.xiaohui.im.filepicker.Utils;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.scan.SendScanDataService;
import zenmeto.cn.xiaohui.scan.deallogin.VisitLocationResult;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.ImageGridActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.com.xhbizlib.utils.BizConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ScannedOperationsActivity extends BaseNeedLoginBizActivity {


    /**
     * Log tag used by the picker-result and file-check messages below.
     */
    private String TAG = "ScannedOperationsActivity";

    @BindView(R.id.send_file)
    @Nullable
    ImageView sendFile;
    @BindView(R.id.login_desktop)
    @Nullable
    ImageView loginDesktop;
    @BindView(R.id.login_desktop_group)
    @Nullable
    ImageView loginDesktopGroup;
    @BindView(R.id.login_siteaccount)
    @Nullable
    ImageView loginSiteaccount;
    @BindView(R.id.open_deskfile)
    @Nullable
    ImageView openDeskfile;
    @BindView(R.id.access_desktop_live)
    @Nullable
    ImageView accessDesktopLive;
    @BindView(R.id.login_ssh)
    @Nullable
    ImageView loginSsh;
    @BindView(R.id.login_vnc)
    @Nullable
    ImageView loginVnc;
    @BindView(R.id.login_h5_xiao_hui)
    @Nullable
    ImageView loginH5XiaoHui;
    @BindView(R.id.login_video_meeting)
    @Nullable
    ImageView loginVideoMeeting;
    @BindView(R.id.iv_login_codedigger)
    @Nullable
    ImageView ivLoginCodeDigger;

    @BindView(R.id.login_yiyun_new_space)
    @Nullable
    ImageView loginNewSpace;

    /**
     * Business-type codes that toLoginYiYunSpace hands to SendScanDataService.login1.
     */
    private final String BUSINESS_TYPE_LOGIN_YIYUN_SPACE = "15";
    private final String BUSINESS_TYPE_LOGIN_NEW_YIYUN_SPACE = "19";

    /**
     * Root of the inflated layout, kept so showSendFileWindow can anchor the popup to it.
     */
    private View view;
    private LinearLayout liSendFile;
    private LinearLayout liSendImage;
    private LinearLayout liNullContent;
    private LinearLayout liCancelPop;
    /**
     * Holds the popup most recently built by showSendFileWindow; it stays null until the first
     * send-file tap, which is why dismissWindow checks for null.
     */
    private PopupWindow window;
    /**
     * Created in onCreate and told to finish in onDestroy.
     */
    VisitLocationResult visitLocationResult;

    /**
     * Set as a side effect of getRelevantLayout; other methods read the "T" extra again instead of
     * using this field.
     */
    private String codeType;

    /**
     * Reads the flag from the current user, so a logged-in user must exist, which the
     * login-requiring base activity is expected to ensure.
     */
    private boolean isStableVersion() {
        return UserService.getInstance().getCurrentUser().isSalableVersionEnable();
    }

    /**
     * Picks one of four layouts from two yes/no choices: a stable-version user or not, and "T"
     * equal to "36" or not. For example, a stable user with T="36" gets
     * activity_scan_limited_stable_operations. A non-stable user with no "T" extra gets
     * activity_scan_operations_revision, because "36".equals(null) is false.
     */
    private int getRelevantLayout() {
        codeType = getIntent().getStringExtra("T");
        if (isStableVersion()) {
            return "36".equals(codeType) ? R.layout.activity_scan_limited_stable_operations : R.layout.activity_scan_stable_operations;
        }
        return "36".equals(codeType) ? R.layout.activity_scan_limited_operations : R.layout.activity_scan_operations_revision;

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent so the root can be stored in view before it becomes the
        // content view.
        view = LayoutInflater.from(this).inflate(getRelevantLayout(), null, false);
        setContentView(view);
        visitLocationResult=new VisitLocationResult(this);
        // Not every layout needs a header, so the skin's title bar colour is applied only when
        // llHead is found.
        View llHead = findViewById(R.id.llHead);
        if (llHead != null) {
            llHead.setBackgroundColor(CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor()));
        }
        // The title view id comes from the base library's R class, not the app's.
        TextView tvTitle = (TextView) findViewById(me.jessyan.art.R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(R.string.cloud_account_choose_one_operation);
        }
        // Each function icon comes from the skin theme and is loaded with the application context,
        // so Glide does not tie these requests to this activity's lifecycle.
        SkinEntity skin =  SkinService.getSkinEntity();
        SkinEntity.LoginFunctionTheme themes = skin.getLoginFunctionTheme();
            if(sendFile!=null)
            {
                Glide.with(XiaohuiApp.getApp()).load(themes.getFunction_send_file()).into(sendFile);
            }
        if(loginDesktop!=null)
        {
            Glide.with(XiaohuiApp.getApp()).load(themes.getFunction_cloud_desktop()).into(loginDesktop);
        }
        if(loginDesktopGroup!=null)
        {
            Glide.with(XiaohuiApp.getApp()).load(themes.getFunction_desktop_group()).into(loginDesktopGroup);
        }
        if(loginSiteaccount!=null)
        {
            Glide.with(XiaohuiApp.getApp()).load(themes.getFunction_browser()).into(loginSiteaccount);
        }
        if(openDeskfile!=null)
        {
            Glide.with(XiaohuiApp.getApp()).load(themes.getFunction_open_cloud_file()).into(openDeskfile);
        }
        if(accessDesktopLive!=null)
        {
            Glide.with(XiaohuiApp.getApp()).load(themes.getFunction_same_screen()).into(accessDesktopLive);
        }
        if(loginSsh!=null)
        {
            Glide.with(XiaohuiApp.getApp()).load(themes.getFunction_ssh()).into(loginSsh);
        }
        if(loginVnc!=null)
        {
            Glide.with(XiaohuiApp.getApp()).load(themes.getFunction_vnc()).into(loginVnc);
        }
        if(loginH5XiaoHui!=null)
        {
            Glide.with(XiaohuiApp.getApp()).load(themes.getFunction_webchat()).into(loginH5XiaoHui);
        }
        if(loginVideoMeeting!=null)
        {
            Glide.with(XiaohuiApp.getApp()).load(themes.getFunction_video_conference()).into(loginVideoMeeting);
        }
        if(loginNewSpace!=null)
        {
            Glide.with(XiaohuiApp.getApp()).load(themes.getFunction_new_space()).into(loginNewSpace);
        }
        // Only the code digger icon goes through GlideApp, whose generated API allows a local
        // drawable as a fallback when the theme image fails to load.
        if(ivLoginCodeDigger!=null)
        {
            GlideApp.with(XiaohuiApp.getApp()).load(themes.getFunction_codedigger())
                    .error(R.drawable.icon_codedigger).into(ivLoginCodeDigger);
        }
    }

    /**
     * Only the limited variant puts T="36"; otherwise "T" is left unset, and getRelevantLayout
     * then picks a non-limited layout.
     */
    public static void goActivity(Context context,boolean isLimited)
    {
        Intent intent=new Intent(context,ScannedOperationsActivity.class);
        if(isLimited)
        {
            intent.putExtra("T","36");
        }
        context.startActivity(intent);
    }

    /**
     * Tells the scanning side that the scan was cancelled before closing; the llBack button also
     * comes through here.
     */
    @Override
    public void onBackPressed()
    {
        cancelScan();
        finish();
    }

    @OnClick({R.id.send_file, R.id.login_desktop, R.id.login_desktop_group,
            R.id.login_vnc,R.id.login_ssh, R.id.login_siteaccount, R.id.open_deskfile,
            R.id.access_desktop_live,R.id.login_video_meeting,R.id.login_h5_xiao_hui,
            R.id.login_yiyun_new_space,R.id.iv_login_codedigger,R.id.llBack})
    @Optional
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send_file:
                showSendFileWindow();
                break;
            case R.id.login_desktop:
                toCloudAccountTab("desktop");
                break;
            case R.id.login_ssh:
                toCloudAccountTab("ssh_account");
                break;
            case R.id.login_vnc:
                toCloudAccountTab("vnc_account");
                break;
            case R.id.login_siteaccount:
                toCloudAccountTab("site_account");
                break;
            case R.id.open_deskfile:
                toCloudAccountTab("desktop_file");
                break;
            case R.id.access_desktop_live:
                toCloudAccountTab("same_screen");
                break;
            case R.id.login_desktop_group:
                toCloudAccountTab("desktop_group");
                break;
            case R.id.llBack:
                onBackPressed();
                break;
            case R.id.login_h5_xiao_hui:
                openLoginH5XiaoHuiWindow();
                break;
            case R.id.login_yiyun_new_space:
                toLoginYiYunSpace(BUSINESS_TYPE_LOGIN_NEW_YIYUN_SPACE);
                break;
            case R.id.login_video_meeting:
                toCloudAccountTab("video_meeting");
                break;
            case R.id.iv_login_codedigger:
                toCodeDiggerActivity();
                break;
        }
    }

    /**
     * Without a non-empty "k" extra the tap does nothing.
     */
    private void toCodeDiggerActivity() {
        String key = getIntent().getStringExtra("k");
        String codeType = getIntent().getStringExtra("T");
        if (!TextUtils.isEmpty(key)) {
            CodeDiggerActivity.toCodeDiggerActivity(this, key, codeType);
        }
    }

    /**
     * Reuses and changes this activity's own intent, so "k", "T" and any other extras carry over.
     * The tab tag also stays on getIntent() for later taps. Request code 6 is ignored in
     * onActivityResult.
     */
    private void toCloudAccountTab(String tabTag) {
        Intent intent = getIntent();
        intent.putExtra(BizConstants.SELECT_TAB_TAG, tabTag);
        intent.setClass(this, CloudAccountLoginActivity.class);
        startActivityForResult(intent, 6);
    }

    /**
     * Builds a new popup on every tap and overwrites the row fields; they must be assigned before
     * initPopListener, which reads them.
     */
    private void showSendFileWindow() {
        //实例化
        window = new PopupWindow();
        //取得contentView
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_send_file_to_xiaozhi, null, false);
        //设定控件显示的内容
        liSendFile =  contentView.findViewById(R.id.li_send_file);
        liSendImage = contentView.findViewById(R.id.li_send_image);
        liNullContent = contentView.findViewById(R.id.li_null);
        liCancelPop = contentView.findViewById(R.id.li_cancel);
        initPopListener();
        //设定显示的view
        window.setContentView(contentView);
        //设定触摸外面时消失
        window.setOutsideTouchable(true);
        //设置窗口显示的动画效果
        window.setAnimationStyle(R.style.AnimBottom);
        //设定宽度
        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置高度
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //在底部显示
        window.setFocusable(true);
        // Focusable and outside-touchable, so a touch outside it dismisses it; it slides up from
        // the bottom of the root view.
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Both send rows ask for storage permission first and open a picker only when it is granted.
     * The cancel row and the empty area both just close the popup.
     */
    private void initPopListener() {
        liSendFile.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                requestStoragePermission(() -> openChooseFileActivity());
            }
        });
        liSendImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                requestStoragePermission(() -> openChooseImageActivity());
            }
        });
        liCancelPop.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                dismissWindow();
            }
        });
        liNullContent.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                dismissWindow();
            }
        });

    }

    private void dismissWindow() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    /**
     * Multi-mode is switched off so the picker returns one image; the result comes back as request
     * code 1.
     */
    final void openChooseImageActivity() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setMultiMode(false);
        Intent intent = new Intent(this, ImageGridActivity.class);
        ImageGridActivity.start(this, intent, 1);
    }

    /**
     * Single-file mode without directory creation, starting at external storage, with a 5 * 1024 *
     * 1024 = 5,242,880-byte size limit passed to the picker; the result comes back as request code
     * 2.
     */
    final void openChooseFileActivity() {
        Intent i = new Intent(this, FilePickerActivity.class);
        i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
        i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
        i.putExtra("nononsense.intent.MODE", 0);
        i.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getAbsolutePath());
        i.putExtra("nononsense.intent.SIZE_LIMIT", 5 * 1024 * 1024L);
        // Configure initial directory by specifying a String.
        // You could specify a String like "/storage/emulated/0/", but that can
        // dangerous. Always use Android's constants like Environment.getExternalStorageDirectory()
        startActivityForResult(i, 2);
    }


    /**
     * Codes 6, 9 and 311 come from screens this activity launched and need no handling here. Code
     * 1 is the image picker and code 2 the file picker; anything else goes to the base class.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {

        switch (requestCode) {
            case 9:
            case 6:
            case 311:
                //这些requestCode在此处不做处理
                break;
            case 1:
                if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                    // Because single mode is set, only the first returned item is used.
                    List<ImageItem> images = (List<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (images != null && images.size() > 0) {
                        handleImage(images.get(0).path);
                    } else {
                        Log.e(TAG, "no image selected");
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        LogUtils.v(TAG, "data:" + data);
                        List<Uri> files = Utils.getSelectedFilesFromResult(data);
                        // Each selected file that exists opens its own sending screen and closes
                        // the popup.
                        for (Uri uri : files) {
                            File file = Utils.getFileForUri(uri);
                            handleFile(file);
                        }
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Image picks are checked here for existence and size, because the image picker gets no size
     * limit. A 6,000,000-byte image exceeds 5,242,880, so a quota toast is shown and the popup
     * stays open.
     */
    private void handleImage(String path) {
        File picFile = new File(path);
        Log.d(TAG, "is file exist::" + picFile.exists());
        if (!picFile.exists()) {
            Log.e(TAG, "image no found after selected:" + path);
            return;
        }
        if (picFile.length() > 5 * 1024 * 1024L) {
            displayToast(getString(R.string.user_im_send_file_quota, FileSizeUnitDisplay.fixFileSizeToDisplayMax2Scale(5 * 1024 * 1024L)));
            return;
        }
        toSendFileActivity(picFile);
        dismissWindow();
    }

    /**
     * File picks get no size check here; the limit was given to the file picker. A null or missing
     * file is only logged.
     */
    private void handleFile(File file) {
        if (file != null && file.exists()) {
            toSendFileActivity(file);
            dismissWindow();
        } else {
            Log.e(TAG, "file no found after selected:" + file);
        }
    }

    /**
     * Copies the "k" extra into a new intent under the name "key", together with "T" and the file,
     * rather than forwarding the original intent.
     */
    private void toSendFileActivity(File file) {
        Intent intent = getIntent();
        String key = intent.getStringExtra("k");
        String codeType = intent.getStringExtra("T");
        intent = new Intent(this, SendingFile2XiaoZhiActivity.class);
        intent.putExtra(SendingFile2XiaoZhiActivity.FILE, file);
        intent.putExtra("key", key);
        intent.putExtra("T", codeType);
        startActivity(intent);
    }

    /**
     * 小辉H5登录
     *
     */
    private void openLoginH5XiaoHuiWindow() {
        // Forwards this activity's intent unchanged in content, with request code 9, which
        // onActivityResult ignores.
        Intent intent = getIntent();
        intent.setClass(this, LoginH5XiaoHuiActivity.class);
        startActivityForResult(intent, 9);
    }

    /**
     * Logs in with the scan key, code type and the current chat server id as business id. login1
     * runs on an io thread, its result is read on the main thread, and a loading dialog covers the
     * wait.
     */
    private void toLoginYiYunSpace(String businessType) {
        Intent intent = getIntent();
        String key = intent.getStringExtra("k");
        String codeType = intent.getStringExtra("T");
        String businessId=String.valueOf(ChatServerService.getInstance().getCurrentChatServerId());
        showLoadingDialog();
        Disposable disposable = Observable.unsafeCreate((Observer<? super Boolean> emitter) -> {
            SendScanDataService.getInstance().login1(true, codeType, key, businessType,businessId,null,null,()->{
                emitter.onNext(true);
                emitter.onComplete();
            },(code,msg)->{
                handleBizError(code,msg,true);
                emitter.onNext(false);
                emitter.onComplete();
            });
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuccess -> {
                    // The dialog is closed for both outcomes, but a success toast is shown only
                    // for true.
                    dismissLoadingDialog();
                    if (isSuccess) {
                        displayToast(R.string.login_success);
                    }
                });
        // Kept in the base class's compositeDisposable alongside its other subscriptions.
        compositeDisposable.add(disposable);
    }

    /**
     * Sends {"action":"cancelScan"} for the "k" key; both callbacks are empty and a JSONException
     * is swallowed, so closing never waits on this message.
     */
    private void cancelScan() {
        String key = getIntent().getStringExtra("k");
        try {
            JSONObject json = new JSONObject();
            json.put("action", "cancelScan");
            SendScanDataService.getInstance().send(key, json.toString(), () -> {

            }, (code, msg) -> {

            });
        } catch (JSONException e) {

        }
    }

    @Override
    public void finish(){
        super.finish();
    }

    /**
     * Shows the server message, or a fixed login-failure text when the message is empty.
     */
    @Override
    protected void handleOtherError(int errorCode, String msg) {
        showToast(TextUtils.isEmpty(msg) ? "登录失败" : msg);
    }

    @Override
    protected void onDestroy() {
        // Finishes the helper created in onCreate before the base teardown runs.
        visitLocationResult.finishActivity();
        super.onDestroy();
    }
}
