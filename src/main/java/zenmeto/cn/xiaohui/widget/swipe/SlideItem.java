/*
 * Hosts a content view and a menu view as its only children: setContentView swaps them in,
 * onMeasure makes the content exactly the row's width and gives the menu the content's height, and
 * onLayout puts the menu just past the right edge. The row is only as wide as its content, so the
 * menu lies outside its bounds until the content is shifted left.
 */
package zenmeto.cn.xiaohui.widget.swipe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row of a {@link SlideRecyclerView}: the content fills the row, the menu lies beyond its right
 * edge and shows when the list slides the row left.
 */
public class SlideItem extends ViewGroup {

    private View contentView;
    private View menuView;

    public SlideItem(Context context) {
        super(context);
    }

    public void setContentView(View contentView, View menuView) {
        removeAllViews();
        this.contentView = contentView;
        this.menuView = menuView;
        addView(contentView);
        addView(menuView);
    }

    public View getContentView() {
        return contentView;
    }

    public View getMenuView() {
        return menuView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (contentView != null) {
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, heightOf(contentView)));
            height = contentView.getMeasuredHeight();
        }
        if (menuView != null) {
            // The menu may be as wide as it wants; its height matches the content so both fill the
            // row.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    private static int heightOf(View view) {
        LayoutParams params = view.getLayoutParams();
        // Views added without layout params wrap their content.
        return params == null ? LayoutParams.WRAP_CONTENT : params.height;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        if (contentView != null) {
            contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        }
        if (menuView != null) {
            // With width 1080 and a 300-pixel menu, it occupies x 1080 to 1380.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }
    }
}
