package zenmeto.cn.xiaohui.siv.range;

import android.content.Context;
import android.graphics.RectF;

/**
 * Places up to nine member pictures in a square the way a group chat's avatar shows them: one
 * fills it, two to four share a 2x2 grid, five to nine a 3x3 grid; a short top row is centred.
 */
public class WeChatLayoutManager {

    private static final int MAX_COUNT = 9;

    private final float gapPx;

    public WeChatLayoutManager(Context context) {
        gapPx = 2 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The rectangles of count pictures in a width x height square, in drawing order.
     */
    public RectF[] layout(int count, int width, int height) {
        int n = Math.max(0, Math.min(count, MAX_COUNT));
        RectF[] rects = new RectF[n];
        if (n == 0) {
            return rects;
        }
        if (n == 1) {
            rects[0] = new RectF(0, 0, width, height);
            return rects;
        }
        int columns = n <= 4 ? 2 : 3;
        int rows = (n + columns - 1) / columns;
        float cell = (Math.min(width, height) - gapPx * (columns + 1)) / columns;
        float top = (height - rows * cell - (rows - 1) * gapPx) / 2;
        int firstRow = n - (rows - 1) * columns;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            int inRow = row == 0 ? firstRow : columns;
            float left = (width - inRow * cell - (inRow - 1) * gapPx) / 2;
            float y = top + row * (cell + gapPx);
            for (int col = 0; col < inRow; col++) {
                float x = left + col * (cell + gapPx);
                rects[index++] = new RectF(x, y, x + cell, y + cell);
            }
        }
        return rects;
    }
}
