/*
 * Draws a ring chart whose arcs are sized from each entry's number, grows the arcs from zero with
 * an animation, and reports which arc a press lands in. setPieEntries stores the list and starts
 * CustomAnimation, which on each frame writes every entry's angle and asks for a redraw. onDraw
 * then walks the list once per entry type, drawing arcs clockwise from 12 o'clock and recording
 * each arc's start and end angle on its entry. onTouchEvent tests presses against those recorded
 * ranges, so hit testing only reflects angles that have already been drawn.
 */
package com.lanvalor.xhcommonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义饼状图，有动画效果
 */
public class MyPieChart extends View {

    /**
     * Stroke width in pixels, computed once when the class loads, using the context returned by
     * Cxt.get(). Every arc uses it, and onDraw uses it to inset the radius.
     */
    private static final int DEFAULT_STROKE_WIDTH = DensityUtils.sp2px(Cxt.get(), 20);
    /**
     * Holds the caller's own list, not a copy, so later changes to that list appear on the next
     * draw.
     */
    private List<PieEntry> pieEntries;
    /**
     * centerX, centerY and radius are set in onDraw and read by the touch code, so they hold the
     * values from the most recent draw.
     */
    private float centerX;
    private float centerY;
    private float radius;
    private Paint paint;
    //默认半径
    private float sRadius;
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public MyPieChart(Context context) {
        super(context);
        init();
    }

    public MyPieChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyPieChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The list starts empty so onDraw has something to check before entries arrive. STROKE makes
     * drawArc paint ring segments centred on the arc's radius.
     */
    private void init() {
        pieEntries = new ArrayList<>();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
    }

    @IntDef({PieEntry.TYPE_SYSTEM, PieEntry.TYPE_XIAO_HUI, PieEntry.TYPE_OTHER})
    public @interface PieElementType {

    }

    public void setRadius(float result) {
        // A non-zero value overrides the size-based radius from onDraw, and 0 makes the next draw
        // compute it again.
        sRadius = result;
    }

    public void setPieEntries(List<PieEntry> pieEntries) {
        setPieEntries(pieEntries, true);
    }

    /**
     * Without the animation, arcs use whatever angle each entry already holds, which is 0 for a
     * new PieEntry, so nothing shows until an angle is set.
     */
    public void setPieEntries(List<PieEntry> pieEntries, boolean isNeedAnim) {
        this.pieEntries = pieEntries;
        if (isNeedAnim) {
            initAnim();
        } else {
            invalidate();
        }
    }

    private void initAnim() {
        CustomAnimation customAnimation = new CustomAnimation(this, pieEntries);
        customAnimation.setDuration(1500);
        customAnimation.setFillAfter(true);
        customAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        startAnimation(customAnimation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pivot is the view's centre unless it has been set elsewhere.
        centerX = getPivotX();
        centerY = getPivotY();
        // The radius is computed once from the shorter side and then kept through resizes. For
        // example, a 400x300 view with a 60 px stroke gives 150 - 30 = 120, so the stroke's outer
        // edge meets the short side.
        if (sRadius == 0) {
            sRadius = (getWidth() > getHeight() ? getHeight() : getWidth()) / 2;
            sRadius -= (DEFAULT_STROKE_WIDTH / 2);
        }
        radius = sRadius;

        //绘制圆弧进度
        drawArcProgress(canvas, paint, pieEntries, PieEntry.TYPE_SYSTEM, radius, radius);
        // Passes run SYSTEM, OTHER, then XIAO_HUI, so later types paint over earlier ones wherever
        // arcs overlap.
        drawArcProgress(canvas, paint, pieEntries, PieEntry.TYPE_OTHER, radius, radius);
        drawArcProgress(canvas, paint, pieEntries, PieEntry.TYPE_XIAO_HUI, radius, radius);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float eventX = event.getX();
            float eventY = event.getY();
            //触摸点不在圆区
            if (Math.pow((eventX - centerX), 2)
                    + Math.pow((eventY - centerY), 2) > Math.pow(radius, 2)) {
                // The test uses radius, the centre line of the stroke, so presses beyond it go to
                // default handling and leave the selection unchanged.
                return super.onTouchEvent(event);
            }
            // Angle of the touch point, clockwise from the positive x axis, in the range -90 to 270
            // to match the recorded ranges, which start at 12 o'clock.
            float tempC = getSweep(eventX, eventY);
            // Folds 270..360 down to -90..0. For example, straight up gives 270 from getSweep and
            // becomes -90, the start of the first arc.
            if (tempC >= 270) {
                tempC -= 360;
            }
            // With non-negative angles the ranges are half-open and laid end to end, so at most
            // one entry is selected and the rest are cleared. A press exactly at the centre makes
            // getSweep return NaN, which matches nothing and clears every selection.
            for (int i = 0; i < pieEntries.size(); i++) {
                PieEntry pieEntry = pieEntries.get(i);
                //当触摸点角度大于此范围的起始角度且小于此范围的结束角度时，认为此范围被点击了。
                if (tempC >= pieEntry.getStartC() && tempC < pieEntry.getEndC()) {
                    pieEntry.setSelected(true);
                    if (listener != null) {
                        listener.onItemClick(i);
                    }
                } else {
                    pieEntry.setSelected(false);
                }
            }
            invalidate();

        }
        return super.onTouchEvent(event);
    }

    /**
     * 绘制圆弧进度
     *
     * @param canvas  画布
     * @param paint   画笔
     * @param drawType 类型
     * @param radius 半径
     */
    private void drawArcProgress(Canvas canvas, Paint paint, List<PieEntry> pieEntries,
                                 @PieElementType int drawType, float radius, float sRadius) {
        if (canvas == null || paint == null) {
            return;
        }
        if (pieEntries == null || pieEntries.isEmpty()) {
            return;
        }
        //初始角度
        int initAngle = -90;
        // Walks every entry in list order, whatever its type, starting at -90, which is 12 o'clock
        // because canvas angles run clockwise from 3 o'clock. Skipped entries still advance the
        // angle. For example, angles 90 and 180 put the second entry at 0..180 in whichever pass
        // draws it.
        for (int i = 0; i < pieEntries.size(); i++) {
            PieEntry pieEntry = pieEntries.get(i);
            if (pieEntry.getType() != drawType) {
                initAngle += pieEntry.getAngle();
                continue;
            }
            paint.setColor(getResources().getColor(pieEntry.getColorRes()));
            // The base radius is then grown by absRadiusLen twice. For example, 120 with
            // absRadiusLen 5 becomes 130, and the arc's bounding square is the centre plus or
            // minus that value.
            float tempRadius = pieEntry.isSelected() ? sRadius : radius;
            tempRadius = tempRadius + pieEntry.getAbsRadiusLen();
            tempRadius = tempRadius + pieEntry.getAbsRadiusLen();
            RectF rectF = new RectF(centerX - tempRadius, centerY - tempRadius, centerX + tempRadius, centerY + tempRadius);
            canvas.drawArc(rectF, initAngle, pieEntry.getAngle(), false, paint);
            //记录角度范围

            pieEntry.setStartC(initAngle);
            // onTouchEvent tests against this range, start inclusive and end exclusive, so it
            // follows the angle current at this draw.
            pieEntry.setEndC(initAngle + pieEntry.getAngle());
            initAngle += pieEntry.getAngle();
        }
    }

    /**
     * 根据滑动点坐标获取旋转的角度大小
     *
     * @return 角度
     */
    private float getSweep(float eventX, float eventY) {
        //触摸点与中心点所在直线与起始直线的夹角角度

        float triX = eventX - centerX;
        // Returns the clockwise angle in degrees, 0 to 360, from the positive x axis with y
        // pointing down. For example, offset (10, 10) gives 45, (-10, 10) gives 135, and (10, -10)
        // gives 315.
        float triY = eventY - centerY;
        float tArctX = Math.abs(triX);
        float tArctY = Math.abs(triY);
        // A zero x offset gives infinity, whose arctangent is 90 degrees, so points straight above
        // or below still resolve.
        double tArct = Math.atan(tArctY / tArctX);
        double tAngle = Math.toDegrees(tArct);
        float returnAngle;
        if (triX >= 0 && triY >= 0) {//第四象限
            returnAngle = (float) tAngle;
        } else if (triX <= 0 && triY >= 0) {//第三象限
            returnAngle = 180 - (float) tAngle;
        } else if (triX <= 0 && triY <= 0) {//第二象限
            returnAngle = 180 + (float) tAngle;
        } else {//第一象限
            returnAngle = 360 - (float) tAngle;
        }
        return returnAngle;
    }

    /**
     * Each frame sets every entry's angle to its share of 360 times the interpolated time. For
     * example, numbers 1 and 3 give shares of 90 and 270, so at 0.5 the arcs span 45 and 135.
     */
    private class CustomAnimation extends Animation {
        private View view;
        float sweep;
        private float total;
        private List<PieEntry> viewBeanList;

        public CustomAnimation(View view, List<PieEntry> viewBeenList) {
            this.view = view;
            this.viewBeanList = viewBeenList;

            //计算总数量
            for (PieEntry pieEntry : viewBeenList) {
                // The total is summed only once, so changing numbers later needs a new animation
                // to take effect.
                total += pieEntry.getNumber();
            }
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            if (interpolatedTime <= 1.f) {
                for (int i = 0; i < viewBeanList.size(); i ++) {
                    sweep = 0;
                    if (total <= 0) {
                        // When the numbers sum to zero or less, entries share the circle by
                        // integer division. For example, 7 entries get 51 degrees each.
                        sweep = 360 / pieEntries.size();
                    } else {
                        sweep = viewBeanList.get(i).getNumber() / total * 360;
                    }
                    PieEntry viewBean = viewBeanList.get(i);
                    viewBean.setAngle(interpolatedTime * sweep);
                    view.postInvalidate();
                }
            }
        }
    }

    public interface OnItemClickListener {

        void onItemClick(int move);
    }

    public static class PieEntry {
        public static final int TYPE_SYSTEM = 17;
        public static final int TYPE_XIAO_HUI = 18;
        public static final int TYPE_OTHER = 19;
        private String des;

        private int absRadiusLen;
        private float angle;

        /**
         * 起始角度
         */
        private float startC;

        /**
         * 结束角度
         */
        private float endC;

        /**
         * 是否选中
         */
        private boolean selected;

        /**
         * 数量
         */
        private float number;

        /**
         * 颜色资源
         */
        private int colorRes;

        /**
         * Picks which of onDraw's passes draws this entry. Any other value is never drawn, but it
         * still pushes later entries' start angles along.
         */
        @PieElementType
        private int type;

        public PieEntry(String des, float number, int colorRes, boolean selected, int absRadiusLen, @PieElementType int type) {
            this.des = des;
            this.number = number;
            this.colorRes = colorRes;
            this.selected = selected;
            this.absRadiusLen = absRadiusLen;
            this.type = type;
        }

        public float getAngle() {
            return angle;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }

        public void setDes(String des) {
            this.des = des;
        }

        public String getDes() {
            return des;
        }

        public void setAbsRadiusLen(int absRadiusLen) {
            this.absRadiusLen = absRadiusLen;
        }

        public int getAbsRadiusLen() {
            return absRadiusLen;
        }

        public float getStartC() {
            return startC;
        }

        public void setStartC(float startC) {
            this.startC = startC;
        }

        public float getEndC() {
            return endC;
        }

        public void setEndC(float endC) {
            this.endC = endC;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public float getNumber() {
            return number;
        }

        public void setNumber(float number) {
            this.number = number;
        }

        public int getColorRes() {
            return colorRes;
        }

        public void setColorRes(int colorRes) {
            this.colorRes = colorRes;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
