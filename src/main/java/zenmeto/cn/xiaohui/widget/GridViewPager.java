/*
 * A ViewPager that takes a touch gesture from its children once the finger has moved horizontally
 * at least 3 dp from where it went down, and leaves shorter moves to the children.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import zenmeto.cn.xiaohui.system.XiaohuiApp;

public class GridViewPager extends ViewPager {

    private float xPosition;
    private int MIN_DISTANCE = 3;
    private int distance = XiaohuiApp.getApp().dp2pixel(MIN_DISTANCE);
    public GridViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewPager(@NonNull Context context) {
        this(context,null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            xPosition = ev.getX();
        }

        if(ev.getAction() == MotionEvent.ACTION_MOVE){
            // Only horizontal travel is compared here, so vertical movement never triggers
            // interception.
            if(Math.abs(ev.getX() - xPosition) < distance){
                return false;
            }else{
                return true;
            }
        }

        // Actions other than down and move get the ViewPager's own interception logic.
        return super.onInterceptTouchEvent(ev);
    }
}
