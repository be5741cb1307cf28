/*
 * Bottom-to-top animated dialog for entering a new nickname, owned by EditUserNicknameActivity,
 * which it also uses to show toasts. onCreate inflates the layout, limits input, wires save,
 * cancel and outside-touch handling, and tints the save button with the skin's title bar color. A
 * non-empty nickname goes to the listener set through setSaveListener; the dialog does not dismiss
 * itself on save, so that listener decides when to close it.
 */
package zenmeto.cn.xiaohui.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ConvertUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.utils.filter.UserNameInputFilter;

public class SaveNickNameDialog extends Dialog {
    private NickNameListener nickNameListener;
    private final EditUserNicknameActivity context;

    public SaveNickNameDialog(@NonNull EditUserNicknameActivity context) {
        super(context, zenmeto.cn.xiaohui.R.style.DialogWindowAnimBottomToTop);
        this.context = context;
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @SuppressLint({"ClickableViewAccessibility", "CutPasteId"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = LayoutInflater.from(getContext()).inflate(zenmeto.cn.xiaohui.R.layout.dialog_save_nickname, null);
        setContentView(inflate);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }

        View btnSave = inflate.findViewById(zenmeto.cn.xiaohui.R.id.btn_save);

        EditText userNickname = findViewById(zenmeto.cn.xiaohui.R.id.user_nickname);
        // Filters apply in array order: UserNameInputFilter first, then a cap of 10 characters.
        userNickname.setFilters(new InputFilter[]{new UserNameInputFilter(), new InputFilter.LengthFilter(10)});
        btnSave.setOnClickListener(v -> {
            String nickname = ((EditText) SaveNickNameDialog.this.findViewById(zenmeto.cn.xiaohui.R.id.user_nickname)).getText().toString();
            // Empty input only shows the hint as a toast and keeps the dialog open.
            if (TextUtils.isEmpty(nickname)) {
                context.displayToast(context.getString(zenmeto.cn.xiaohui.R.string.user_nickname_update_input_hint));
                return;
            }
            // The listener is read at click time, so setSaveListener may be called before or after
            // show; with none set a save click does nothing.
            if (nickNameListener != null) {
                nickNameListener.callback(nickname);
            }
        });

        View btnCancel = inflate.findViewById(zenmeto.cn.xiaohui.R.id.btn_cancel);
        btnCancel.setOnClickListener(v -> SaveNickNameDialog.this.dismiss());

        View bg = inflate.findViewById(zenmeto.cn.xiaohui.R.id.bg);
        // Any touch on the background, including the first down event, dismisses; returning false
        // leaves the event unconsumed.
        bg.setOnTouchListener((v, event) -> {
            SaveNickNameDialog.this.dismiss();
            return false;
        });
        View rlContent = inflate.findViewById(zenmeto.cn.xiaohui.R.id.rl_content);
        // Consuming every touch here keeps touches on the content area from being handled further
        // up.
        rlContent.setOnTouchListener((v, event) -> true);

        int primaryColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
        GradientDrawable drawable = new GradientDrawable();
        // Corner radius of 8 dp, converted to pixels.
        drawable.setCornerRadius(ConvertUtils.dp2px(8));
        drawable.setColor(primaryColor);
        btnSave.setBackground(drawable);
    }

    public void setSaveListener(NickNameListener nickNameListener) {
        this.nickNameListener = nickNameListener;
    }

    public interface NickNameListener {

        void callback(String nickname);
    }
}
