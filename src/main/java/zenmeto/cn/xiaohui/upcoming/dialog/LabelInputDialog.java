/*
 * Shows a text-entry dialog for a label name and hands the trimmed text to a listener. The caller
 * builds it with a context and listener and then calls show. show inflates the layout, sizes the
 * window and wires both buttons. The dialog stays open until cancel is tapped or a non-blank value
 * is confirmed.
 */
package zenmeto.cn.xiaohui.upcoming.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class LabelInputDialog {


    private Context mContext;
    /**
     * Called without a null check on every non-blank confirm, so it must be set.
     */
    private OnInputListener mOnInputListener;

    public LabelInputDialog(Context mContext, OnInputListener mOnInputListener) {
        this.mContext = mContext;
        this.mOnInputListener = mOnInputListener;
    }


    public interface OnInputListener {
        void onInput(String text);
    }

    public void show() {


        final AlertDialog.Builder alertDialog =
                new AlertDialog.Builder(mContext);


        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_addtab, null);

        TextView tvCancel = view.findViewById(com.lanvalor.xhbase.R.id.tv_cancel);
        TextView tvConfirm = view.findViewById(R.id.tv_confirm);
        EditText etTabName = view.findViewById(R.id.et_addcontent);


        final AlertDialog dialog = alertDialog.create();
        // The dialog is shown first; the window calls below then style the visible dialog and give
        // it its content.
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.upcoming_add_label_backgroud_seletor);
        // Clearing these flags lets the EditText placed into the window afterwards take focus and
        // bring up the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(view);
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            // Width is the screen width in pixels minus 104, e.g. 1080 gives 976. Height follows
            // the content.
            attributes.width = ScreenUtils.getScreenWidth() - 104;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }

        tvCancel.setOnClickListener(view1 -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        tvConfirm.setOnClickListener(view12 -> {
            String labelText = etTabName.getText().toString().trim();
            // Empty or whitespace-only input shows a toast and returns, leaving the dialog open
            // for another try.
            if (StringUtils.isBlank(labelText)) {
                ToastUtils.showShort(R.string.addtab_null);
                return;
            }
            // The listener gets the text before the dialog is dismissed.
            mOnInputListener.onInput(labelText);
            dialog.dismiss();
        });

    }


}
