/*
 * Builds one bottom-anchored popup that shows a single reference answer's id, answerer nickname
 * and avatar, creation time and content. The constructor inflates the layout once, wires the close
 * control, looks up the text and image views and configures the window. showEssenceWindow then
 * fills those same views from a ReferenceAnswerObj and shows the window. Each show overwrites the
 * previous values, so one instance can be reused for many answers.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.ReferenceAnswerObj;

public class RefDetailPopWindowUtil {
    private final ImageView ivHead;
    private final TextView tvName;
    private final TextView tvTime;
    private final TextView tvContent;
    private final TextView tvId;
    private final Context context;

    private PopupWindow popupWindow;

    private View contentView;

    public RefDetailPopWindowUtil(Context context) {
        this.context = context;
        popupWindow = new PopupWindow();
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_essence_detail, null, false);

        contentView.findViewById(R.id.tv_dimisspop).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View view) {
                // The listener can still fire after the window was already closed by an outside
                // touch or the back key, so it dismisses only while the window is showing.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        ivHead = contentView.findViewById(R.id.ivHead);
        tvName = contentView.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvName);
        tvTime = contentView.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvTime);
        tvContent = contentView.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvContent);
        tvId = contentView.findViewById(zenmeto.cn.xiaohui.rc.R.id.tvId);

        // Lets long answer text scroll inside the TextView instead of being cut off at the view's
        // height.
        tvContent.setMovementMethod(new ScrollingMovementMethod());
        popupWindow.setContentView(contentView);
        //设置背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //popupWindow外面可以点击
        popupWindow.setOutsideTouchable(true);
        //设置宽度
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置高度
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //获取焦点
        popupWindow.setFocusable(true);
    }

    /**
     * Expects a non-null answer whose answerer is non-null. The view serves only as the anchor
     * that gives the popup its window, and the popup is placed at the bottom with no offset.
     */
    public void showEssenceWindow(ReferenceAnswerObj referenceAnswerObj, View view) {
        tvId.setText(context.getString(R.string.idtitle, referenceAnswerObj.getIncreId()));
        tvName.setText(referenceAnswerObj.getAnswerer().getNickName());

        tvTime.setText(StringUtils.longToDateStr(referenceAnswerObj.getCreatedAt()));

        // Glide loads the avatar asynchronously, so the image may appear after the window is
        // already shown.
        Glide.with(context).load(referenceAnswerObj.getAnswerer().getAvatar()).into(ivHead);

        tvContent.setText(referenceAnswerObj.getContent());

        //显示窗口
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }
}
