/*
 * Abstract base for list swipe handlers that gives every row the same left-swipe look, built from
 * the context passed in: primary-colour background, white text, the scan-to-login label and its
 * icon. Subclasses supply the rest of the AbstractListItemSwipeCallback behaviour.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.Context;
import android.graphics.BitmapFactory;

import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.AbstractListItemSwipeCallback;

public abstract class BaseListItemSwipeCallback extends AbstractListItemSwipeCallback {
    protected final Context ctx;

    public BaseListItemSwipeCallback(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public SwipeStyle getSwipeToLeftStyle(RecyclerView.ViewHolder viewHolder) {
        // A new SwipeStyle is built and the icon bitmap decoded again on each call.
        SwipeStyle s = new SwipeStyle(ctx.getResources().getColor(R.color.colorPrimary),
                ctx.getResources().getColor(R.color.white),
                ctx.getText(R.string.scan_to_login).toString(),
                BitmapFactory.decodeResource(ctx.getResources(), R.drawable.swipe_login));
        return s;
    }
}
