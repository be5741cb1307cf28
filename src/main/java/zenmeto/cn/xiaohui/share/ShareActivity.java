/*
 * Entry point for files shared or opened from other apps. It resolves the incoming intent to a
 * local file path and stores it in filepath. With MainActivity in the stack it opens the
 * conversation picker directly; otherwise it goes through LoadingActivity first. Request codes
 * chain the steps: loading returns, then share; sharing returns, then finish. onNewIntent reruns
 * the same flow so a reused instance handles a new share.
 */
package zenmeto.cn.xiaohui.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.UriUtils;

import java.io.File;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationListActivity;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.main.LoadingActivity;
import zenmeto.cn.xiaohui.main.LoginActivity;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.utils.FileUriUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class ShareActivity extends Activity {
    public static final String EXTRA_IS_FOR_SHARE = "is_for_share";
    public static final String EXTRA_SHARE_FILEPATH = "extra_share_filepath";
    private static final int RQ_LOADING = 1;
    private static final int RQ_SHARING = 2;
    /**
     * Starts empty and is overwritten by each resolution. The isBlank checks treat empty and null
     * alike as "no file".
     */
    private String filepath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        executeShareIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        executeShareIntent(intent);
    }

    private void executeShareIntent(Intent intent) {
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_SEND:
                case Intent.ACTION_VIEW:
                    // Resolution first tries FileUriUtils, then falls back to
                    // getUriFileFromIntent. If both give a blank path, a toast is shown and the
                    // activity closes.
                    FileUriUtils.getFilePathByUriSync(this, intent, new FileUriUtils.FileUriCallback() {
                        @Override
                        public void getFilePath(String path) {
                            filepath = path;
                            if (StringUtils.isBlank(filepath)) {
                                filepath = getUriFileFromIntent(intent);
                            }
                            if (StringUtils.isBlank(filepath)) {
                                ToastUtil.getInstance().showToast(getResources().getString(R.string.print_file_exists_false));
                                finish();
                            } else {
                                needShare();
                            }
                        }
                    });
                    break;
                // Any action other than SEND or VIEW closes the activity at once.
                default:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and data are ignored. Returning from LoadingActivity always proceeds to
        // share, and returning from the picker always finishes.
        switch (requestCode) {
            case RQ_LOADING:
                share();
                break;
            case RQ_SHARING:
                finish();
                break;
            default:
                break;
        }
    }

    private void needShare() {
        // Without MainActivity, any open LoginActivity is finished before LoadingActivity is
        // started. That activity's return then triggers share through RQ_LOADING.
        if (ActivityUtils.isActivityExistsInStack(MainActivity.class)) {
            share();
        } else {
            if (ActivityUtils.isActivityExistsInStack(LoginActivity.class)) {
                ActivityUtils.finishActivity(LoginActivity.class);
            }
            openLoading();
        }
    }

    private void share() {
        Intent intent;
        if(ChatServerService.getInstance().getCurrentChatServer().isPublicChatServer()) {//外域
            intent = new Intent(this, ShareConversationListActivity.class);
            intent.putExtra("extra_operation_code", 4);
        }else {//内域
            intent = new Intent(this, ShareConversationListActivity.class);
            intent.putExtra("extra_operation_code", 4);
        }
        // The picker gets operation code 4 and the resolved path under share_filepath. Its result
        // finishes this activity through RQ_SHARING.
        intent.putExtra("share_filepath", filepath);
        startActivityForResult(intent, RQ_SHARING);
    }

    private void openLoading() {
        Intent intent = new Intent(this, LoadingActivity.class);
        // The share flag and path are passed as extras under the public constant keys declared
        // above.
        intent.putExtra(EXTRA_IS_FOR_SHARE, true);
        intent.putExtra(EXTRA_SHARE_FILEPATH, filepath);
        startActivityForResult(intent, RQ_LOADING);
    }

    /**
     * Fallback path resolution. It prefers intent data, as ACTION_VIEW carries, and otherwise
     * reads EXTRA_STREAM, as ACTION_SEND carries. It returns null when there is no URI or when
     * UriUtils cannot map it to a file.
     */
    private String getUriFileFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri uri = null;
        if (intent.getData() == null) {
            uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        } else {
            uri = intent.getData();
        }
        if (uri == null) {
            return null;
        }
        File file = UriUtils.uri2File(uri);
        if (file != null) {
            return file.getAbsolutePath();
        }
        return null;
    }

}
