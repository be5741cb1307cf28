/*
 * Shows the signed-in user's QR code with their avatar beside it. Each focus change swaps in a
 * loading image and asks systemTimeService for a time. The QR text is then built on the UI thread
 * from that time, or the local clock if it is null, plus the user's getXiaohuiHao value. The code
 * is rendered, and the avatar is loaded only after that; the toolbar back button closes the
 * screen.
 */
package zenmeto.cn.xiaohui.im;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.QRCode;
import zenmeto.cn.xiaohui.utils.SystemTimeService;

public class MyQrCodeActivity extends BaseNeedLoginBizActivity {
    private UserService userService = UserService.getInstance();
    private SystemTimeService systemTimeService = SystemTimeService.getInstance();
    @BindView(R.id.user_avatar)
    ImageView ivUserAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr_code);
        setBackBtnOnClickListener();
        super.onAttachedToWindow();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, both gaining and losing focus, so the code is rebuilt with a
        // fresh timestamp each time the window regains focus.
        refreshQRCode();
    }

    private void setBackBtnOnClickListener() {
        // The back button id comes from a different R class than the layout, so it must exist in
        // the inflated layout or findViewById returns null here.
        MyQrCodeActivity.this.findViewById(zenmeto.cn.xiaohui.rc.R.id.toolbar_back).setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void noDoubleClick(View v) {
                MyQrCodeActivity.this.finish();
            }
        });
    }

    private void refreshQRCode() {
        ImageView imageView = (ImageView) MyQrCodeActivity.this.findViewById(R.id.my_qr_code);
        imageView.setImageResource(R.drawable.qrcode_loading);
        MyQrCodeActivity activity = this;
        // Any failure to load the time goes to handleBizError instead of drawing a code, so the
        // loading image stays up.
        systemTimeService.loadAppccTime(appccTime ->
                HandlerThreadUtils.runOnUIThread(() -> {
                    long localTime = System.currentTimeMillis();
                    // A null appccTime falls back to the device clock: with appccTime null and
                    // currentTimeMillis 12345, the t parameter becomes 12345. The user number is
                    // read at callback time, not when the request started.
                    activity.showQRCode("https://qrcode.example/s?T=9&t=" + (appccTime != null ? String.valueOf(appccTime) : String.valueOf(localTime)) + "&n=" + userService.getCurrentUser().getXiaohuiHao());
                }), this::handleBizError);
    }

    private void showQRCode(String code) {
        ImageView imageView = (ImageView) MyQrCodeActivity.this.findViewById(R.id.my_qr_code);
        QRCode.show(code, imageView);
        // The avatar is made visible only once a QR code has been drawn, so it never sits over the
        // loading image from the first refresh.
        setUserAvatar();
    }

    private void setUserAvatar() {
        ivUserAvatar.setVisibility(View.VISIBLE);
        String avatarUrl = userService.getCurrentUser().getAvatarURL();
        // The same default avatar covers both loading and a failed or null URL, and circleCrop
        // makes the image round.
        GlideApp.with(this)
                .load(avatarUrl)
                .circleCrop()
                .placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar)
                .into(ivUserAvatar);
    }
}
