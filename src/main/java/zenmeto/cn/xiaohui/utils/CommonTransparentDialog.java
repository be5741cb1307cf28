/*
 * Wraps a Dialog styled as a transparent loading box with an icon and a message line, behind the
 * DialogWrapper interface. show() and close() check isShowing() first, so repeated calls are
 * harmless. Text and icon can be changed before or while the dialog is shown.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.lanvalor.xhcommonlib.R;
import com.lanvalor.xhcommonlib.utils.DialogWrapper;

public class CommonTransparentDialog implements DialogWrapper {

    ImageView ivIcon;
    private final TextView loadingText;
    Dialog mLoadingDialog;


    /**
     * Only the inner dialog_view layout, found by id, becomes the dialog content, stretched to
     * match the parent in both directions.
     */
    public CommonTransparentDialog(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.common_transparent_dialog_view, null);// 得到加载view
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
        ivIcon = (ImageView) v.findViewById(R.id.ivIcon);
        loadingText = (TextView) v.findViewById(R.id.loading_text);
        mLoadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        mLoadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
    }
    public void setCanceledOnTouchOutside(boolean cancelable){
        mLoadingDialog.setCanceledOnTouchOutside(cancelable);
    }

    /**
     * Unlike setCanceledOnTouchOutside, this sets back-key cancel and outside-touch cancel
     * together.
     */
    public void setCancelable(boolean cancelable) {
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setCanceledOnTouchOutside(cancelable);
    }
    @Override
    public void show() {
        // A message left empty falls back to the library's loading string when the dialog is
        // shown.
        if(TextUtils.isEmpty(loadingText.getText())){
            loadingText.setText(R.string.loading);
        }
        if (!isShowing()) {
            mLoadingDialog.show();
        }
    }
    /**
     * The key listener returns true for every key, so the dialog consumes all key events. Back
     * dismisses it only on key release.
     */
    public void setPressBackCancel(){
        mLoadingDialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            if(keyCode==KeyEvent.KEYCODE_BACK&&keyEvent.getAction()==KeyEvent.ACTION_UP) {
                mLoadingDialog.dismiss();
            }
            return true;

        });
    }

    public void close(){
        if(isShowing()){
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public boolean isShowing(){
        return mLoadingDialog.isShowing();
    }

    @Override
    public void dismiss() {
        close();
    }

    public void setMessage(String s) {
        loadingText.setText(s);
    }
    public void setIconDrawable(Drawable drawable){
        ivIcon.setImageDrawable(drawable);
    }
    public void setIconResource(@DrawableRes int res){
        ivIcon.setImageResource(res);
    }

}
