/*
 * Shows a fixed notice for message types the app cannot display, ending in a clickable update
 * label. Tapping the label asks UpdateService for an update: if one is available, it opens
 * ChangelogActivity; otherwise it shows a no-update toast. Check errors are only logged.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.log.LogUtils;
import zenmeto.cn.xiaohui.system.UpdateService;
import zenmeto.cn.xiaohui.user.ChangelogActivity;

public class UnsupportViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "UnsupportViewHolder";

    private final View chatTipView;
    private final TextView chatTip;
    protected TextView msgTime;
    protected ConstraintLayout timeView;


    public UnsupportViewHolder(View itemView) {
        super(itemView);
        this.chatTipView = itemView.findViewById(R.id.chat_tip_view);
        this.chatTip = (TextView) itemView.findViewById(R.id.chat_tip);
        this.msgTime = (TextView) itemView.findViewById(R.id.chat_msg_time);
        this.timeView = itemView.findViewById(R.id.chat_msg_time_view);
    }

    /**
     * The context is captured by the click callback and used later to start the changelog screen.
     */
    public void setData(AbstractIMMessage msg, final Context context) {
        chatTipView.setVisibility(View.VISIBLE);
        String tip = Cxt.getStr(R.string.user_im_chat_unsupport_message_type);
        String clickableString = Cxt.getStr(R.string.user_im_chat_unsupport_message_update);
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(tip);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUtils.d(TAG, "link clicked");
                //检测是否有新版本,有则进入下载页面
                UpdateService updateService = UpdateService.getInstance();
                updateService.checkForUpdate(
                        (checkResult) -> {
                            if (checkResult.isUpdateAvailable()) {
                                openDownloadActivity(context);
                            } else {
                                ToastUtils.showShort(R.string.no_update_available);
                            }
                        },
                        (code, msg) -> LogUtils.e(TAG, "code:" + code + " msg:" + msg));
            }
        };
        // The clickable range runs from the last occurrence of the update label to the end of the
        // tip, so the tip resource must contain that label, ideally at its end.
        spannable.setSpan(clickableSpan, tip.lastIndexOf(clickableString), tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        chatTip.setText(spannable);
        chatTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A null context skips navigation.
     */
    protected void openDownloadActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ChangelogActivity.class);
            context.startActivity(intent);
        }
    }
}
