/*
 * Lets the user crop a picked image, then uploads the result as either the user's avatar or a
 * notice-board background. The background path is taken when the launching intent carries a
 * "noticeBoard" extra. onCreate loads the image URI from the "avatar_path" extra into the crop
 * view and shows a done button. Tapping that button disables it and calls saveAvatar, which crops
 * into a PNG under the app's external "avatar" folder. The crop view's save-complete listener
 * uploads that file; on success the file path goes back to the caller under "avatar_path" and the
 * activity finishes, while any upload or crop error re-enables the button.
 */
package zenmeto.cn.xiaohui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.Log;
import com.steelkiwi.cropiwa.CropIwaView;
import com.steelkiwi.cropiwa.config.CropIwaSaveConfig;

import java.io.File;

import zenmeto.cn.xiaohui.home.UpdateUserAvatarEvent;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 头像剪切页面
 */

public class CropActivity extends BaseNeedLoginBizActivity {
    private final  static String TAG = "CropActivity";
    private final UserService userService = UserService.getInstance();
    @BindView(zenmeto.cn.xiaohui.R.id.crop_view)
    public CropIwaView cropView;
    @BindView(zenmeto.cn.xiaohui.rc.R.id.ivSubAction)
    ImageView ivSubAction;
    /**
     * 如果是公告牌背景
     */
    private boolean noticeBoard;
    private final UserApiService userApiService = UserApiService.getInstance();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zenmeto.cn.xiaohui.R.layout.activity_crop);
        // Only the presence of the "noticeBoard" key matters, not its value. getExtras() returns
        // null for an intent without extras, so the launcher must pass at least one extra.
        noticeBoard =getIntent().getExtras().containsKey("noticeBoard");
        Uri imagePath = getIntent().getParcelableExtra("avatar_path");
        ivSubAction.setVisibility(View.VISIBLE);
        ivSubAction.setImageResource(zenmeto.cn.xiaohui.R.drawable.ic_done_white_24dp);

        cropView.setImageUri(imagePath);
        // Lets the user shrink the image down to a scale of 0.3 inside the crop frame.
        cropView.configureImage().setMinScale(0.3f)
                .apply();


    }
    @OnClick({zenmeto.cn.xiaohui.rc.R.id.ivSubAction, R.id.llBack})
    void onClick(View view){
        int id = view.getId();
        if (id == zenmeto.cn.xiaohui.rc.R.id.ivSubAction) {
            // Disabling the button blocks a second tap from starting another crop and upload while
            // one is running; every failure path below re-enables it.
            view.setEnabled(false);
            saveAvatar();
        } else if (id == R.id.llBack) {
            finish();
        }
    }

    private void saveAvatar(){
        // The millisecond timestamp gives each save a new file name, so the file behind the
        // current avatar is not overwritten before deleteOldAvatar removes it.
        String fileName = "avatar_"+ System.currentTimeMillis() +".png";
        File pictureRoot = new File(getExternalFilesDir(null), "avatar");
        File file = new File(pictureRoot, fileName);
        Uri destUri = Uri.fromFile(file);
        Log.d("Crop", "dest url: " + destUri);
        // Notice-board backgrounds are saved at 340x340 and avatars at 240x240; both use PNG and
        // quality 80.
        if (noticeBoard){
            cropView.crop(new CropIwaSaveConfig.Builder(destUri)
                    .setCompressFormat(Bitmap.CompressFormat.PNG)
                    //设置保存图片的高和宽
                    .setSize(340, 340)
                    .setQuality(80)
                    .build());
        }else {
            cropView.crop(new CropIwaSaveConfig.Builder(destUri)
                    .setCompressFormat(Bitmap.CompressFormat.PNG)
                    .setSize(240, 240)
                    .setQuality(80)
                    .build());
        }
        final CropActivity activity = this;
        // Both uploads send `file`, the same destination given to the crop config above.
        cropView.setCropSaveCompleteListener(bitmapUri -> {
            if (activity.noticeBoard) {
                userApiService.updateNoticeBoardBackground(file, (response) -> {
                    Intent intent = new Intent();
                    intent.putExtra("avatar_path", file.getPath());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }, (code, msg) -> {
                    ivSubAction.setEnabled(true);
                    handleBizError( code,  msg);
                });
            } else {

                userApiService.updateAvatar(file, (response) -> {
                    // deleteOldAvatar reads the avatar path currently stored for the user, so it
                    // runs before the new file's path is saved on the next line.
                    activity.deleteOldAvatar();
                    userService.saveAvatarKey(userService.getCurrentUserId(), file.getPath());
                    Intent intent = new Intent();
                    intent.putExtra("avatar_path", file.getPath());

                    // The upload response is stored as the current user's avatar URL.
                    userService.saveAvatarUrl(userService.getCurrentUserId(), response);

                    //发广播 通知主页 我头像改了
                    EventBus.getDefault().post(new UpdateUserAvatarEvent());

                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }, (code, msg) -> {
                    ivSubAction.setEnabled(true);
                    handleBizError( code,  msg);
                });
            }
        });

        cropView.setErrorListener(throwable -> {
            ivSubAction.setEnabled(true);
            activity.showToast(throwable.getMessage());
        });
    }
    /**
     * Removes the previous local avatar file; it returns without doing anything when no path is
     * stored or the file is gone, and a failed delete is only logged.
     */
    private void deleteOldAvatar(){
        String oldAvatarPath = userService.getCurrentUser().getAvatar();
        if (TextUtils.isEmpty(oldAvatarPath)) {
            return;
        }
        File oldAvatarFile = new File(oldAvatarPath);
        if (oldAvatarFile.exists()) {
            boolean isOk = oldAvatarFile.delete();
            Log.d("userinfo", "delete old avatar: "+ isOk);
        }
    }
}
