/*
 * Uploads a file passed in the intent and then reports it through a scan login action, which
 * carries the intent's "key" and "T" values. It shows progress and a success or failure state as
 * it goes. The activity is also the upload's progress listener: the uploader calls updateProgress
 * with the bytes written and asks isCancel. The isFail flag decides what the single operation
 * button does, either resend from a clean state or cancel and close.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.FileUploaderService;
import zenmeto.cn.xiaohui.scan.SendScanDataService;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ProgressRequestBody;

/**
 * The ProgressRequestBody listener lets this activity receive byte counts and report cancellation
 * for the upload it starts.
 */
public class SendingFile2XiaoZhiActivity extends BaseNeedLoginBizActivity implements ProgressRequestBody.ProgressListener {
    @BindView(me.jessyan.art.R.id.toolbar)
    Toolbar toolbar;
    @BindView(me.jessyan.art.R.id.llBack)
    LinearLayout toolbarBack;
    @BindView(me.jessyan.art.R.id.tvTitle)
    TextView titleTxt;

    @BindView(R.id.operation_btn)
    Button operationBtn;

    @BindView(R.id.fileTypeIcon)
    ImageView fileTypeIcon;

    @BindView(R.id.tv_discription)
    TextView tvDiscription;
    @BindView(R.id.sending_desc)
    TextView sendingDesc;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.progressBar)
    ProgressBar progressBar;
    /**
     * Intent extra key under which the caller passes the File to send.
     */
    public static String FILE = "FILE";
    private File file;
    private String key;
    private String codeType;
    private String TAG = SendingFile2XiaoZhiActivity.class.getSimpleName();
    /**
     * Returned from isCancel() to the upload's progress listener; it is set to true only when the
     * user presses the button to cancel.
     */
    private boolean isCancel;
    /**
     * True after an upload or send failure; it switches the operation button from cancel to
     * resend.
     */
    private boolean isFail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sending_file_to_xiaozhi);
        ButterKnife.bind(this);
        Lmsg.i(TAG, "----------");
        // The button takes the skin's title-bar color so it matches the themed toolbar.
        int skinColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        operationBtn.setBackgroundColor(skinColor);
        titleTxt.setText(R.string.cloud_account_title_sending_file_to_xiaozhi);
        Intent intent = getIntent();
        // The file is read back as a Serializable, so the caller must put the File itself under
        // FILE.
        file = (File) intent.getSerializableExtra(FILE);
        key = intent.getStringExtra("key");
        codeType = intent.getStringExtra("T");
        FileUploaderService fileUploaderService = FileUploaderService.getInstance();
        progressBar.setVisibility(View.VISIBLE);
        // Long names are cut to keep the text short; for example, a 40-character name shows its
        // first 35 characters plus "...", while a name of 35 characters or fewer shows in full.
        tvDiscription.setText(getString(R.string.sendfiletoxiaozhi_sending, file.getName().length() > 35 ? file.getName().substring(0, 35) + "..." : file.getName()));
        uploadFile(fileUploaderService);
    }

    private void uploadFile(FileUploaderService fileUploaderService) {
        SendingFile2XiaoZhiActivity activity = this;
        // Passing this as the last argument makes the activity the progress listener; the first
        // callback runs after the upload and carries the uploaded file's URL.
        fileUploaderService.withProgressPostFile(file, true, fileInfo -> {
            MobclickAgent.onEvent(XiaohuiApp.getApp().getApplicationContext(), "L2TopScanQRSendFile");
            Lmsg.i(TAG, "uploadfile success callBack");
            // Once the upload succeeds, the URL and file name are sent with the scanned key and
            // code type; only the success of this second step shows the success state.
            SendScanDataService.getInstance().loginActionForSendFile(codeType, key, "6", "0", fileInfo.getUrl(), file.getName(), () -> {
                activity.tvDiscription.setText(activity.file.getName().length() > 35 ? activity.file.getName().substring(0, 35) + "..." : activity.file.getName());
                activity.operationBtn.setVisibility(View.GONE);
                activity.sendingDesc.setText(activity.getString(R.string.upload_toxiaozhi_success));
            }, (code, msg) -> {
                activity.showToast(msg);
                Lmsg.i(TAG, "login fail callBack" + code + "    " + msg);
                // The send-failure path moves failAction onto the UI thread before it touches the
                // views.
                activity.runOnUiThread(activity::failAction);
            });
        }, (code, msg) -> {
            activity.failAction();
        }, this);
    }

    /**
     * One handler serves both back and the operation button, and it tells them apart by view id.
     */
    @OnClick({me.jessyan.art.R.id.llBack, R.id.operation_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case me.jessyan.art.R.id.llBack:
                finish();
                break;
            case R.id.operation_btn:
                // The resend path resets both flags and restores the normal colors and progress
                // drawable before starting a new upload, so the screen looks as it did at first.
                if (isFail) {//重发，初始化一切
                    isCancel = false;
                    isFail = false;
                    tvDiscription.setTextColor(getResources().getColor(R.color.colorTitle));
                    sendingDesc.setTextColor(getResources().getColor(R.color.colorTitle));
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.pg));
                    uploadFile(FileUploaderService.getInstance());
                    operationBtn.setText(R.string.cloud_account_sending_file_to_xiaozhi_cancel);
                } else {
                    // Marking cancel before finish lets isCancel() report it to the running
                    // upload.
                    isCancel = true;
                    displayToast(R.string.cancel_filttoxiaozhi);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void updateProgress(long bytesWrite) {
        long contentLength = file.length();
        // The ratio is turned into a whole percent; for example, 512 of 2048 bytes gives 0.25,
        // which becomes 25. An empty file makes the division by zero give NaN or Infinity, which
        // cast to 0 or Integer.MAX_VALUE.
        double ratio = (double) bytesWrite / contentLength;
        int pro = (int) (ratio * 100);
        runOnUiThread(() -> {
            sendingDesc.setVisibility(View.VISIBLE);
            sendingDesc.setText(getString(R.string.percent_str, pro));
        });
        progressBar.setProgress(pro);
    }

    @Override
    public boolean isCancel() {
        return isCancel;
    }

    /**
     * Asks for login feedback on the scanned key; success shows the same finished state as a
     * completed send, and failure shows the failure state.
     */
    public void getLoginFeedback() {//获取登录反馈，告诉手机是否登录成功
        Lmsg.i(TAG, "getLoginFeedback  ");
        SendingFile2XiaoZhiActivity activity = this;
        SendScanDataService.getInstance().getLoginFeedback(key, () -> {
            activity.tvDiscription.setText(activity.file.getName().length() > 35 ? activity.file.getName().substring(0, 35) + "..." : activity.file.getName());
            activity.operationBtn.setVisibility(View.GONE);
            activity.sendingDesc.setText(activity.getString(R.string.upload_toxiaozhi_success));
        }, (code, msg) -> {
            failAction();
        });
    }

    /**
     * Sets isFail so the next button press resends, and switches the text and progress bar to
     * their failure colors.
     */
    private void failAction() {
        isFail = true;
        sendingDesc.setText(getString(R.string.sendfiletoxiaozhi_sendfail, file.getName().length() > 35 ? file.getName().substring(0, 35) + "..." : file.getName()));
        sendingDesc.setTextColor(getResources().getColor(R.color.colorPrimary));
        operationBtn.setText(R.string.resend_filttoxiaozhi);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.pg_red));
    }
}
