/*
 * Help dialog that inflates dialog_control_login_help and closes when its OK text is tapped.
 * newInstance attaches an empty arguments bundle. bindView injects tvOk before wiring the click,
 * because the field is null until binding runs.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhbase.R;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import zenmeto.com.xhbizlib.widget.BaseDialogFragment;

public class ControlLoginHelpDialog extends BaseDialogFragment {

    @BindView(R.id.tv_ok)
    TextView tvOk;

    public static ControlLoginHelpDialog newInstance() {

        Bundle args = new Bundle();

        ControlLoginHelpDialog fragment = new ControlLoginHelpDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int setContentView() {
        return zenmeto.cn.xiaohui.R.layout.dialog_control_login_help;
    }

    @Override
    protected void bindView(View view) {
        // Binding runs against the inflated view passed in, which supplies tv_ok.
        ButterKnife.bind(this, view);
        tvOk.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Only delegates to the base class; no extra cleanup happens here.
        super.onDestroyView();

    }


}
