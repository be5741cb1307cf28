/*
 * Builds a filled rounded-rectangle ShapeDrawable in the given color, with the corner radius given
 * in dp and converted to pixels.
 */
package com.lanvalor.xhcommonlib.utils;

import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * @Description: Theme编辑相关.
 */
public class ThemeUtils {

    /**
     * 生成指定颜色、指定圆角(dp)的填充背景
     */
    public static ShapeDrawable getThemeDrawable(int transformColor, float rad) {
        float roundConner = ConvertUtils.dp2px(rad);
        // Every corner gets the same radius on both axes; for example, rad 8 on a density-2 screen
        // gives 16 px.
        float[] outR = new float[]{roundConner, roundConner, roundConner, roundConner, roundConner, roundConner, roundConner, roundConner, roundConner};
        RectF inset = new RectF(0, 0, 0, 0);
        float[] inR = new float[]{roundConner, roundConner, roundConner, roundConner, roundConner, roundConner, roundConner, roundConner, roundConner};
        RoundRectShape rr = new RoundRectShape(outR, inset, inR);
        ShapeDrawable shapeDrawble = new ShapeDrawable(rr);
        // The paint fills rather than strokes, so the whole shape takes transformColor.
        shapeDrawble.getPaint().setColor(transformColor);
        shapeDrawble.getPaint().setStyle(Paint.Style.FILL);
        return shapeDrawble;
    }
}
