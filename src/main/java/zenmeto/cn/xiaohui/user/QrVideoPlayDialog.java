/*
 * Shows a dialog holding a QR code for the string passed to newInstance. bindView shows a waiting
 * title, builds the bitmap on a background pool, then sets the final title and image on the UI
 * thread, skipping that step if the host activity is gone, finishing or destroyed.
 */
package zenmeto.cn.xiaohui.user;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zenmeto.cn.xiaohui.utils.QRCode;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.com.xhbizlib.widget.BaseDialogFragment;

public class QrVideoPlayDialog extends BaseDialogFragment {

    public static QrVideoPlayDialog newInstance(String info) {

        // The text travels in the arguments bundle under info, so it is still there when the
        // fragment is recreated.
        Bundle args = new Bundle();
        args.putString("info", info);
        QrVideoPlayDialog fragment = new QrVideoPlayDialog();
        fragment.setCancelable(true);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int setContentView() {
        return zenmeto.cn.xiaohui.R.layout.dialog_qr_video_play;
    }

    @Override
    protected void bindView(View rootview) {
        // Without arguments the layout stays as inflated, with no title text and no code.
        if (getArguments() == null) return;

        String linkUrl = getArguments().getString("info");
        ImageView ivQrcode = rootview.findViewById(zenmeto.cn.xiaohui.R.id.iv_code);
        TextView tvTitle = rootview.findViewById(zenmeto.cn.xiaohui.R.id.tv_title);
        tvTitle.setText("正在生成二维码，请稍等");


        ThreadPoolUtils.executeOnCalculation(() -> {
                    Bitmap bitmap = QRCode.createQRCode(linkUrl);
                    if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) return;
                    getActivity().runOnUiThread(() -> {
                        tvTitle.setText("扫码播放视频");
                        ivQrcode.setImageBitmap(bitmap);
                    });
                }
        );
    }

}
