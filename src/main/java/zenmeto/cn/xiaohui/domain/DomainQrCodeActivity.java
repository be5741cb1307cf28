/*
 * Shows the current domain's sharing QR code when the current user supports auto-registration;
 * otherwise it hides the code and shows a notice. onCreate chooses which views are visible and
 * caches the domain. Each onResume builds the code content from the current server's API, the
 * encoded domain, the server id, the user's IM name and s=1, draws it with ZXing into the image
 * view and loads the company logo.
 */
package zenmeto.cn.xiaohui.domain;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;

/**
 * 域名下的二维码界面。
 */
public class DomainQrCodeActivity extends BaseNeedLoginBizActivity {
    private static String TAG = "DomainQrCodeActivity";

    @BindView(R.id.domain_qr_code)
    ImageView domainQrCode;
    @BindView(R.id.domain_avatar)
    ImageView ivDomainAvatar;
    @BindView(R.id.share_qrcode_hint)
    TextView shareQrcodeHint;
    @BindView(R.id.fl_qr_code)
    FrameLayout flQrCode;
    @BindView(R.id.iv_forbid_apply_err)
    ImageView ivForbidApplyErr;

    private String domain;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_domain_qrcode);
        ChatServerInfo currentCs = ChatServerService.getInstance().getCurrentChatServer();
        domain = currentCs.getDomain();
        // onResume repeats this check, so the code is only built and drawn when the notice is not
        // shown.
        if (UserService.getInstance().getCurrentUser().isSupportAutoRegister()) {
            flQrCode.setVisibility(View.VISIBLE);
            ivForbidApplyErr.setVisibility(View.GONE);
            shareQrcodeHint.setText(getString(R.string.user_domain_add_friend_tip, domain));
        } else {
            flQrCode.setVisibility(View.GONE);
            ivForbidApplyErr.setVisibility(View.VISIBLE);
            shareQrcodeHint.setText("企业已关闭对外开放注册登录,请联系管理员!");
        }
    }

    private void showQRCode(String qrCodeContent) {
        show(qrCodeContent, domainQrCode);
    }

    public void show(String str, ImageView imageView) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        QRCodeWriter writer = new QRCodeWriter();
        try {
            Map<EncodeHintType, Object> hintMap = new HashMap<>();
            // A margin of 0 drops the quiet zone, so the modules fill the whole image.
            hintMap.put(EncodeHintType.MARGIN, 0);

            // Requesting width and height 0 makes ZXing return the matrix at its minimum size, one
            // pixel per module. It is scaled up afterwards.
            BitMatrix bitMatrix = writer.encode(str, BarcodeFormat.QR_CODE, 0, 0, hintMap);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            Bitmap oribmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            // Dark modules take the black_overlay colour and light modules take opaque white, one
            // bitmap pixel each.
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    if (bitMatrix.get(i, j)) {
                        oribmp.setPixel(i, j, getResources().getColor(R.color.black_overlay));
                    } else {
                        oribmp.setPixel(i, j, 0xFFFFFFFF);
                    }
                }
            }
            // Scales to the view's layout width and height with filtering off, so module edges
            // stay sharp. Those sizes must be positive pixel values; otherwise createScaledBitmap
            // throws, the catch logs it and the image stays empty.
            Bitmap bitmap = Bitmap.createScaledBitmap(oribmp, lp.width, lp.height, false);
            imageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            Log.e(TAG, "generate sharing qrcode fail! ", e);
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean supportAutoRegister = UserService.getInstance().getCurrentUser().isSupportAutoRegister();
        if (supportAutoRegister) {
            ChatServerInfo chatServerInfo = ChatServerService.getInstance().getCurrentChatServer();
            long chatServerId = chatServerInfo.getChatServerId();
            String imUserName = UserService.getInstance().getCurrentUser().getImUser();
            String chatServerApi = chatServerInfo.getChatServerApi();
            // Content takes the form <server api>/h5?T=33&d=<UTF-8 encoded domain>&c=<server
            // id>&m=<IM user>&s=1. Because it is rebuilt on each resume, it follows the server and
            // user that are current at that moment.
            String qrCodeContent = chatServerApi + "/h5?T=33&d=" + StringUtils.encodeURLToUTF8(domain)
                    + "&c=" + chatServerId + "&m=" + imUserName + "&s=1";
            showQRCode(qrCodeContent);
            setDomainAvatar();
        }
    }

    private void setDomainAvatar() {
        String avatarURL = ChatServerService.getInstance().getCurrentChatServer().getCompanyLogoUrl();
        // A blank logo URL hides the avatar view instead of loading it.
        if (StringUtils.isNotBlank(avatarURL)) {
            ivDomainAvatar.setVisibility(View.VISIBLE);
            Glide.with(this).load(avatarURL).into(ivDomainAvatar);
        } else {
            ivDomainAvatar.setVisibility(View.GONE);
        }
    }

    @OnClick({zenmeto.cn.xiaohui.rc.R.id.toolbar_back})
    public void onClicks(View view) {
        switch (view.getId()) {
            case zenmeto.cn.xiaohui.rc.R.id.toolbar_back:
                finish();
                break;
        }
    }
}
