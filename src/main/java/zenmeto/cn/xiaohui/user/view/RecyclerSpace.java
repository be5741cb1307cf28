/*
 * An item decoration that puts a 1 dp gap around RecyclerView items and, for grid layouts, paints
 * light grey lines into those gaps. getItemOffsets picks the sides of the gap from the layout
 * manager type. onDraw calls drawGrideview only for a GridLayoutManager. drawGrideview draws a
 * horizontal line under each of the first max children and a vertical line right of each child
 * that does not end its row.
 */
package zenmeto.cn.xiaohui.user.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import org.jetbrains.annotations.NotNull;

public class RecyclerSpace extends RecyclerView.ItemDecoration {
    /**
     * Number of leading children, by index among the attached children, that get a horizontal line
     * below them.
     */
    private final int max;
    private final int space;
    private final Paint mPaint;

    public RecyclerSpace(int max) {
        this.max = max;
        this.space = DensityUtil.dp2px(1);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(CommonUtils.parseColor("#F5F5F5"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(DensityUtil.dp2px(1));
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, RecyclerView.State state) {
        // With no layout manager set, outRect is left as passed in.
        if(parent.getLayoutManager() != null){
            // GridLayoutManager extends LinearLayoutManager, so it is excluded here to send grids
            // to the four-sided branch.
            if(parent.getLayoutManager() instanceof LinearLayoutManager && !(parent.getLayoutManager() instanceof GridLayoutManager)){
                LinearLayoutManager manager = (LinearLayoutManager)parent.getLayoutManager();
                if(manager.getOrientation() == LinearLayoutManager.HORIZONTAL){
                    // A gap on both sides of each item makes neighbouring items 2 × space apart.
                    outRect.set( space, 0, space, 0);
                }else{
                   outRect.set( 0, space, 0, space);
                }
            }else{
                // Grids and any other manager get the gap on all four sides.
                outRect.set( space, space, space, space);
            }
        }

    }

    @Override
    public void onDraw(@NotNull Canvas c, @NotNull RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if(parent.getLayoutManager() != null){
                // Drawing applies only to a GridLayoutManager; other managers get gaps only.
                if(parent.getLayoutManager() instanceof GridLayoutManager){
                    drawGrideview(c,parent);
                }
        }
    }

    private void drawGrideview(Canvas canvas, RecyclerView parent) {
        GridLayoutManager gridLayoutManager = (GridLayoutManager)(parent.getLayoutManager());
        if(gridLayoutManager == null){
            return;
        }

        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The index is the child's position among the attached views, not its adapter
            // position.
            if(i<max){
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + space;
                final int left = child.getPaddingLeft() + params.leftMargin+space;
                // The line starts near the parent's left and spans i + 1 child widths plus i gaps.
                // With a width of 100, a space of 3 and i = 2, right is left + 306.
                final int right = left + child.getMeasuredWidth()*(i+1)+space*(i);

                if(mPaint != null){
                    canvas.drawRect(left, top, right, bottom, mPaint);
                }
            }

            // The cast holds because drawGrideview is called only when the manager is a
            // GridLayoutManager.
            GridLayoutManager.LayoutParams gridParams = (GridLayoutManager.LayoutParams) params;
            // The last column of a row gets no right-hand line.
            if(gridParams.getSpanIndex() + gridParams.getSpanSize() < gridLayoutManager.getSpanCount()){
                // Top and bottom follow the child's own position, including the gaps around it.
                final int top = child.getTop() - params.topMargin - space;
                final int bottom = child.getBottom() + params.bottomMargin + space;
                // The vertical line fills the gap just right of the child's margin.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + space;
                if (mPaint != null) {
                    canvas.drawRect(left, top, right, bottom, mPaint);
                }
            }

        }
    }
}
