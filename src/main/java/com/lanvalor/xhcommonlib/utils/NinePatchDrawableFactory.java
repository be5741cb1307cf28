package com.lanvalor.xhcommonlib.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes a stretchable drawable of a chat bubble picture that a skin ships as a file: a compiled
 * nine-patch keeps its chunk; a raw ".9.png" (a one-pixel border whose black pixels mark the
 * stretch areas on the top and left and the content area on the bottom and right) is cut from its
 * border and turned into a nine-patch; any other picture stays a plain bitmap.
 */
public final class NinePatchDrawableFactory {

    private static final int NO_COLOR = 0x00000001;

    private NinePatchDrawableFactory() {
    }

    public static Drawable convertBitmap(Resources resources, Bitmap bitmap, String srcName) {
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(resources, bitmap, chunk, new Rect(), srcName);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width < 3 || height < 3) {
            return new BitmapDrawable(resources, bitmap);
        }
        List<Integer> xDivs = marks(bitmap, true, 0);
        List<Integer> yDivs = marks(bitmap, false, 0);
        if (xDivs.isEmpty() || yDivs.isEmpty()) {
            return new BitmapDrawable(resources, bitmap);
        }
        List<Integer> xPadding = marks(bitmap, true, height - 1);
        List<Integer> yPadding = marks(bitmap, false, width - 1);
        int innerWidth = width - 2;
        int innerHeight = height - 2;
        Rect padding = new Rect();
        if (!xPadding.isEmpty()) {
            padding.left = xPadding.get(0);
            padding.right = innerWidth - xPadding.get(xPadding.size() - 1);
        }
        if (!yPadding.isEmpty()) {
            padding.top = yPadding.get(0);
            padding.bottom = innerHeight - yPadding.get(yPadding.size() - 1);
        }
        Bitmap inner = Bitmap.createBitmap(bitmap, 1, 1, innerWidth, innerHeight);
        byte[] ninePatchChunk = chunk(xDivs, yDivs, padding);
        return new NinePatchDrawable(resources, inner, ninePatchChunk, padding, srcName);
    }

    /**
     * The start and end (exclusive) of each run of black pixels along one border line, counted
     * inside the border: along the row at {@code at} when horizontal, else down the column.
     */
    private static List<Integer> marks(Bitmap bitmap, boolean horizontal, int at) {
        List<Integer> divs = new ArrayList<>();
        int length = horizontal ? bitmap.getWidth() : bitmap.getHeight();
        boolean inRun = false;
        for (int i = 1; i < length - 1; i++) {
            int pixel = horizontal ? bitmap.getPixel(i, at) : bitmap.getPixel(at, i);
            boolean black = Color.alpha(pixel) == 255 && (pixel & 0xFFFFFF) == 0;
            if (black != inRun) {
                divs.add(i - 1);
                inRun = black;
            }
        }
        if (inRun) {
            divs.add(length - 2);
        }
        return divs;
    }

    /**
     * The serialized nine-patch chunk: counts, padding, the stretch divisions and one "no colour"
     * entry for each region.
     */
    private static byte[] chunk(List<Integer> xDivs, List<Integer> yDivs, Rect padding) {
        int colors = (xDivs.size() + 1) * (yDivs.size() + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.size() + yDivs.size() + colors))
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) xDivs.size());
        buffer.put((byte) yDivs.size());
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}
