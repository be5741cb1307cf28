/*
 * Bottom sheet that offers a change-background action and a cancel action, both reporting to one
 * click listener set by the caller.
 */
package zenmeto.cn.xiaohui.noticeboard.dialog;

import android.view.View;

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.R;

/**
 * 公告牌设置
 */
public class NoticeBoardChangeBackgroundDialog extends BaseBottomDialog {
    private View.OnClickListener listener;

    @Override
    protected int setContentView() {
        return R.layout.dialog_notice_board_change_background;
    }

    @Override
    protected void bindView(View rootView) {
        // Both views share one listener, which must tell them apart by view id; the listener is
        // read when the view is bound, so setOnItemClickListener has to be called before that.
        rootView.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvChange).setOnClickListener(listener);
        rootView.findViewById(me.jessyan.art.R.id.tvCancel).setOnClickListener(listener);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
