package zenmeto.cn.xiaohui.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The swipe list of the IM and office screens, on
 * {@link zenmeto.cn.xiaohui.upcoming.widget.SlideRecyclerView}: a row is a ViewGroup whose first
 * child is the content and whose other children are its menu (see {@link SlideItem}).
 */
public class SlideRecyclerView extends zenmeto.cn.xiaohui.upcoming.widget.SlideRecyclerView {

    /**
     * A tap on a row. The position counts the rows from -1, one less than the adapter position,
     * which is how the emoji lists that set it read it (they add one).
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;
    private GestureDetector tapDetector;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        if (tapDetector == null) {
            tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View row = findChildViewUnder(e.getX(), e.getY());
                    if (row != null && onItemClickListener != null && getChildAdapterPosition(row) != NO_POSITION) {
                        onItemClickListener.onItemClick(getChildAdapterPosition(row) - 1);
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (tapDetector != null) {
            tapDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public SlideRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SlideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
