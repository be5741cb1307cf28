/*
 * Shows a dialog with a title and one edit field, prefilled from fragment arguments, and hands the
 * edited text back through a callback. The newInstance factories pack the title, content, hint and
 * optional button colors into a Bundle. bindView later reads that Bundle, styles the buttons,
 * fills the field and wires the OK, cancel and clear buttons. OK passes the text to
 * OnUpdateCallBack, which can keep the dialog open. Every close goes through dismiss, which hides
 * the soft keyboard first. The callback is set after construction with setOnUpdateCallBack and
 * lives only in a field.
 */
package zenmeto.com.xhbizlib.widget;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.SoftInputUtils;

import zenmeto.com.xhbizlib.R;

import org.jetbrains.annotations.NotNull;
import zenmeto.cn.xiaohui.audiovideocall.CharLengthFilter;

public class SimpleUpdateDialog extends BaseDialogFragment {

    private OnUpdateCallBack onUpdateCallBack;

    /**
     * Leaves all four color keys unset, so bindView reads 0 for them and keeps the layout's own
     * button colors.
     */
    public static SimpleUpdateDialog newInstance(String title, String content,String hink) {
        Bundle params = buidParamBundle(title, content, hink);
        SimpleUpdateDialog fragment = new SimpleUpdateDialog();
        fragment.setArguments(params);
        return fragment;
    }

    /**
     * Each color is an ARGB int. bindView treats a value of 0 as unset, so fully transparent black
     * cannot be applied this way.
     */
    public static SimpleUpdateDialog newInstance(String title, String content, String hink, int cancelColor,
                                                 int sureColor, int cancelTxtColor, int sureTxtColor) {
        Bundle params = buidParamBundle(title, content, hink);
        params.putInt("btn_negative", cancelColor);
        params.putInt("btn_positive", sureColor);
        params.putInt("btn_negative_txt_color", cancelTxtColor);
        // This key string must stay identical to the one read in bindView, or the OK text color is
        // silently ignored.
        params.putInt("btn_positve_txt_color", sureTxtColor);
        SimpleUpdateDialog fragment = new SimpleUpdateDialog();
        fragment.setArguments(params);
        return fragment;
    }

    /**
     * Shared by both factories so the title, content and hint keys match what bindView reads; null
     * values are stored as given.
     */
    @NotNull
    private static Bundle buidParamBundle(String title, String content, String hink) {
        Bundle params = new Bundle();
        params.putString("title",title);
        params.putString("content",content);
        params.putString("hink", hink);
        return params;
    }


    /**
     * All five views are assigned in bindView from the layout and are null until then.
     */
    TextView tvTitle;
    TextView tvOk;
    ImageView ivDelete;
    TextView tvCancel;
    EditText etContent;
    @Override
    protected int setContentView() {
        return R.layout.dialog_simple_update;
    }

    @Override
    protected void bindView(View rootview) {
        tvTitle = rootview.findViewById(R.id.tv_title);
        tvOk = rootview.findViewById(R.id.tv_ok);
        ivDelete = rootview.findViewById(R.id.iv_delete);
        tvCancel = rootview.findViewById(R.id.tv_cancel);
        etContent = rootview.findViewById(R.id.et_content);
        // Without arguments the method returns here, so no text, colors, filter or click listeners
        // are set on the views just found.
        Bundle arguments = getArguments();
        if(arguments == null)
            return ;
        String title = arguments.getString("title");
        String content = arguments.getString("content");
        String hink = arguments.getString("hink");
        int colorCancel = arguments.getInt("btn_negative");
        if(colorCancel != 0){
            tvCancel.setBackgroundColor(colorCancel);
        }
        int colorTxtCancel = arguments.getInt("btn_negative_txt_color");
        if(colorTxtCancel != 0){
            tvCancel.setTextColor(colorTxtCancel);
        }
        int colorPositive = arguments.getInt("btn_positive");
        if(colorPositive !=0){
            tvOk.setBackgroundColor(colorPositive);
        }
        int colorTxtPositive = arguments.getInt("btn_positve_txt_color");
        if(colorTxtPositive !=0){
            tvOk.setTextColor(colorTxtPositive);
        }

        tvTitle.setText(title);
        etContent.setText(content);
        // Moves the cursor to the end of the prefilled text and focuses the field; for "hello" the
        // cursor lands after index 5. Empty content leaves focus alone.
        if(!TextUtils.isEmpty(content)){
            etContent.setSelection(content.length());
            etContent.requestFocus();
        }
        etContent.setHint(hink);
        // setFilters replaces any filters from the layout with this single CharLengthFilter built
        // with 28.
        InputFilter [] filters = new InputFilter[]{new CharLengthFilter(28)};
        etContent.setFilters(filters);
        SimpleUpdateDialog dialog = this;
        tvOk.setOnClickListener(v -> {
            Editable text = dialog.etContent.getText();
            // A null or empty field yields "", so callbacks never receive null.
            String txt = TextUtils.isEmpty(text) ? "" : text.toString();
            // Without a callback, for example after recreation, OK only dismisses the dialog.
            // When isIntercept returns true, the dialog stays open and onUpdate is skipped.
            if(dialog.onUpdateCallBack == null){
                dialog.dismiss();
                return ;
            }
            if(dialog.onUpdateCallBack.isIntercept(txt))
                return ;
            dialog.onUpdateCallBack.onUpdate(txt);
            dialog.dismiss();
        });
        tvCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        ivDelete.setOnClickListener(v -> {
            // Clears only the field; the dialog stays open.
            dialog.etContent.setText("");
        });
    }

    @Override
    public void dismiss() {
        // Hides the keyboard before the window goes away; OK, cancel and any outside call all
        // reach this override.
        SoftInputUtils.closeSoftInput(getContext(),etContent);
        super.dismiss();
    }

    /**
     * Returns this so the call can be chained onto newInstance. The callback is not stored in the
     * arguments Bundle.
     */
    public SimpleUpdateDialog setOnUpdateCallBack(OnUpdateCallBack onUpdateCallBack) {
        this.onUpdateCallBack = onUpdateCallBack;
        return this;
    }

    public interface OnUpdateCallBack{
        //修改完毕
        void onUpdate(String content);
        //事件拦截,返回true则向外透传，返回false则继续向下执行onUpdate事件
        boolean isIntercept(String content);
    }
}
