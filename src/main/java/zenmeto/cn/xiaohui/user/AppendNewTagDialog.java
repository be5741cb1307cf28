/*
 * Tag input dialog that slides in bottom to top, fills the width and sits centered. Save reads the
 * text field and, when it is not empty, passes the text to the listener set through
 * setSaveListener; save does not dismiss the dialog. Cancel or a touch on the background dismisses
 * it. The save button is drawn with rounded corners in the skin's title bar color.
 */
package zenmeto.cn.xiaohui.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.skin.SkinService;

/**
 * Description 昵称标签输入弹窗
 */
public class AppendNewTagDialog extends Dialog {
    /**
     * Receives the saved tag; when it is null, save still checks the text but then does nothing.
     */
    private AppendNewTagDialogListener listener;

    public AppendNewTagDialog(@NonNull Context context) {
        // Back and touches outside the window both cancel the dialog.
        super(context, R.style.DialogWindowAnimBottomToTop);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_save_user_tag, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }

        // 保存
        View saveBtn = view.findViewById(R.id.btn_save);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so the latest text is used; empty text shows a
                // toast and keeps the dialog open.
                EditText edLoginUser = findViewById(R.id.user_nickname);
                String userTag = edLoginUser.getText().toString();
                if(TextUtils.isEmpty(userTag)){
                    ToastUtils.showShort("标签不能为空，请检查");
                    return;
                }
                if (listener != null) {
                    listener.onAppendNewUserTag(userTag);
                }
            }
        });

        // 取消
        View cancelBtn = view.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View bg = view.findViewById(R.id.bg);
        // Any touch on the background dismisses the dialog; returning false leaves the event
        // unconsumed.
        bg.setOnTouchListener((v, event) -> {
            this.dismiss();
            return false;
        });

        View rlContent = view.findViewById(R.id.rl_content);
        // Consumes every touch on the content area so those touches are not passed on to the
        // background and do not close the dialog.
        rlContent.setOnTouchListener((v, event) -> true);

        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        // 设置按钮背景
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Rounded 8 dp corners filled with the skin's title bar color.
        gradientDrawable.setCornerRadius(ConvertUtils.dp2px(8f));
        gradientDrawable.setColor(primaryColor);
        saveBtn.setBackground(gradientDrawable);

    }



    public void setSaveListener(AppendNewTagDialogListener nickNameListener){
        this.listener = nickNameListener;
    }

    /**
     * Callback for the save button, called only with non-empty text.
     */
    public interface AppendNewTagDialogListener {
        /**
         * 保存当前用户的标签
         * @param userTag 当前用户输入的标签
         */
        void onAppendNewUserTag(String userTag);
    }

}
