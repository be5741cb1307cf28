/*
 * Dialog for editing a device remark. Callers chain setDefaultRemark and setOnUpdateCallBack on
 * the instance from newInstance before showing it. bindView then pre-fills the field; OK hands the
 * entered text to the callback before dismissing, while cancel only dismisses.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import zenmeto.cn.xiaohui.R;
import zenmeto.com.xhbizlib.widget.BaseDialogFragment;

public class ControlLoginUpdateMarkDialog extends BaseDialogFragment {

    /**
     * Must be set before OK is tapped, because the click handler calls it without a null check.
     */
    private OnUpdateCallBack onUpdateCallBack;
    @BindView(com.lanvalor.xhbase.R.id.tv_cancel)
    TextView tvCancel;
    @BindView(com.lanvalor.xhbase.R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.et_remark)
    EditText etRemark;

    public static ControlLoginUpdateMarkDialog newInstance() {

        Bundle args = new Bundle();

        ControlLoginUpdateMarkDialog fragment = new ControlLoginUpdateMarkDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Read once in bindView, so changing it after the view is created has no effect on the field.
     */
    private String remark;

    @Override
    protected int setContentView() {
        return R.layout.dialog_control_login_update_remark;
    }

    @Override
    protected void bindView(View view) {
        ButterKnife.bind(this, view);
        // The hint is cleared only when there is text to show; an empty or null remark keeps the
        // layout's hint.
        if(!TextUtils.isEmpty(this.remark)){
            etRemark.setHint("");
            etRemark.setText(this.remark);
            // Places the cursor after the pre-filled text.
            etRemark.setSelection(remark.length());
        }
        tvOk.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                Editable s = etRemark.getText();
                // An empty field yields "" and never null, so the callback always receives a
                // string; the text is passed untrimmed.
                String remark = TextUtils.isEmpty(s)?"":s.toString();
                onUpdateCallBack.onUpdate(remark);
                dismiss();
            }
        });
        tvCancel.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Has to be called before the view is created, because bindView is where the value is applied.
     */
    public ControlLoginUpdateMarkDialog setDefaultRemark(String remark){
        this.remark = remark;
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public ControlLoginUpdateMarkDialog setOnUpdateCallBack(OnUpdateCallBack onUpdateCallBack){
        this.onUpdateCallBack = onUpdateCallBack;
        return this;
    }


    /**
     * Receives the remark when OK is tapped and is not called on cancel.
     */
    public interface OnUpdateCallBack{
        void onUpdate(String remark);
    }


}
