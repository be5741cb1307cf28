package zenmeto.cn.xiaohui.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The swipe list under the name the IM and office screens use; the work is done by
 * {@link zenmeto.cn.xiaohui.upcoming.widget.SlideRecyclerView}: a row is a ViewGroup whose first
 * child is the content and whose other children are its menu (see {@link SlideItem}).
 */
public class SlideRecyclerView extends zenmeto.cn.xiaohui.upcoming.widget.SlideRecyclerView {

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
