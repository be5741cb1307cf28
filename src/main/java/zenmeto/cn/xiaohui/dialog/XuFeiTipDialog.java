/*
 * Shows a dialog with a close icon and a button that opens the given url through the ARouter route
 * "/h5/webview", passing a title from string resources. Both views dismiss the dialog. The url is
 * stored at construction and read only on the button tap.
 */
package zenmeto.cn.xiaohui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.R;

public class XuFeiTipDialog  extends BaseBottomDialog {

    private TextView xfBtn;
    private ImageView close;
    private String url;

    public XuFeiTipDialog(String url) {
        this.url = url;
    }

    @Override
    protected int setContentView() {
        return R.layout.xufei_tip_dialog;
    }

    @Override
    protected void bindView(View v) {
        xfBtn = v.findViewById(R.id.xfBtn);
        close = v.findViewById(R.id.close);

        close.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                dismiss();
            }
        });

        xfBtn.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // Route extras are "url", taken from the constructor, and "title"; navigation
                // happens before the dialog is dismissed.
                ARouter.getInstance().build("/h5/webview")
                        .withString("url", url)
                        .withString("title", getString(R.string.xu_fei_web_title))
                        .navigation();
                dismiss();
            }
        });
    }
}
