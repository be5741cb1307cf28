/*
 * Shows a general confirmation dialog whose title, body, button labels and cancel-button
 * visibility come from public fields read once in bindView. Unlike the other dialogs here it
 * declares no constructor, so no gravity is passed and placement follows the base class default.
 * The title and button labels fall back to string resources when their fields are null or empty.
 * Each tap notifies the CommonDialogClickListener before dismissing.
 */
package zenmeto.cn.xiaohui.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.R;

public class CommonDialog  extends BaseBottomDialog {

    private TextView tvDialogCancel;
    private TextView tvDialogPositive;
    public String cancelStr;
    public String sureStr;
    private CommonDialogClickListener commonDialogClickListener;

    private TextView title;
    private TextView content;
    private View lineBtnSpit;
    /**
     * False hides the cancel button and the divider beside it.
     */
    public boolean isShowCancelBtn = true;
    public String titleStr;
    public String contentStr;

    public void setCommonDialogClickListener(CommonDialogClickListener commonDialogClickListener) {
        this.commonDialogClickListener = commonDialogClickListener;
    }

    @Override
    protected int setContentView() {
        return R.layout.diaolog_common;
    }

    @Override
    protected void bindView(View v) {
        lineBtnSpit = v.findViewById(R.id.line_btn_spit);
        title = v.findViewById(R.id.title);
        content = v.findViewById(R.id.content);
        // The body is set unconditionally, so a null contentStr clears the layout text instead of
        // keeping it.
        content.setText(contentStr);

        tvDialogCancel=v.findViewById(R.id.tvDialogCancel);
        tvDialogPositive=v.findViewById(me.jessyan.art.R.id.tvDialogPositive);

        if (!TextUtils.isEmpty(titleStr)){
            title.setText(titleStr);
        }else {
            title.setText(R.string.dialog_alert_title);
        }

        // Empty labels fall back to resources, so every bind overwrites the layout's own button
        // text.
        if (!TextUtils.isEmpty(cancelStr)){
            tvDialogCancel.setText(cancelStr);
        }else {
            tvDialogCancel.setText(R.string.alert_btn_no);
        }

        if (!TextUtils.isEmpty(sureStr)){
            tvDialogPositive.setText(sureStr);
        }else {
            tvDialogPositive.setText(R.string.alert_btn_yes);
        }

        if (isShowCancelBtn){
            tvDialogCancel.setVisibility(View.VISIBLE);
            lineBtnSpit.setVisibility(View.VISIBLE);
        }else {
            tvDialogCancel.setVisibility(View.GONE);
            lineBtnSpit.setVisibility(View.GONE);
        }

        tvDialogCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // No listener: the tap is ignored and the dialog stays open.
                if (commonDialogClickListener==null){
                    return;
                }
                commonDialogClickListener.onCancel();
                CommonDialog.this.dismiss();
            }
        });

        tvDialogPositive.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                if (commonDialogClickListener==null){
                    return;
                }
                commonDialogClickListener.onSure();
                CommonDialog.this.dismiss();

            }
        });
    }

    /**
     * Each handled tap calls one of these, followed by dismissal.
     */
    public interface CommonDialogClickListener {

        void onCancel();

        void onSure();

    }
}
