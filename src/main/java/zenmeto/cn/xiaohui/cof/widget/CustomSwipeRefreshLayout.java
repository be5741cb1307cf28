package zenmeto.cn.xiaohui.cof.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull-to-refresh layout whose spinner can show a drawable of the app's own
 * (see {@link CustomProgressDrawable}) instead of the default arrow.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the drawable in the spinner's circle; an Animatable one turns while refreshing.
     */
    public void setProgressView(Drawable drawable) {
        circle().setImageDrawable(drawable);
    }

    /**
     * A refresh the user starts by pulling does not go through {@link #setRefreshing(boolean)},
     * so the drawable is started here, just before the listener is told.
     */
    @Override
    public void setOnRefreshListener(final SwipeRefreshLayout.OnRefreshListener listener) {
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Drawable drawable = circle().getDrawable();
                if (drawable instanceof CustomProgressDrawable) {
                    ((CustomProgressDrawable) drawable).start();
                }
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        Drawable drawable = circle().getDrawable();
        if (drawable instanceof CustomProgressDrawable) {
            if (refreshing) {
                ((CustomProgressDrawable) drawable).start();
            } else {
                ((CustomProgressDrawable) drawable).stop();
            }
        }
    }

    /** The circle that SwipeRefreshLayout adds in its constructor: its one ImageView child. */
    private ImageView circle() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ImageView) {
                return (ImageView) getChildAt(i);
            }
        }
        throw new IllegalStateException("no progress circle");
    }
}
