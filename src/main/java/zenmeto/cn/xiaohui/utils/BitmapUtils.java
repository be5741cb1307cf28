/*
 * Static helpers that build and change Android bitmaps: a solid-colour fill, a desaturated copy,
 * multi-line text drawn into a corner of an existing bitmap, and writing a bitmap as PNG into the
 * app's external cache directory. The drawing helpers wrap a bitmap in a Canvas and paint onto it,
 * and the bitmaps they create use RGB_565, which has no alpha channel. addText takes a
 * LinesPosition to choose the corner and falls back to getDefaultPaint when no paint is given.
 */
package zenmeto.cn.xiaohui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import zenmeto.cn.xiaohui.system.XiaohuiApp;

public class BitmapUtils {


    /**
     * 生成纯色的bitmap
     *
     * @param width  指定的宽
     * @param height 指定的高
     * @param color  生成bitmap的色值
     * @return 生成后的bitmap
     */
    public static Bitmap createImage(int width, int height, int color) {
        // RGB_565 stores no alpha, so the result is opaque, and drawRect over the full size fills
        // every pixel with color.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint();
        p.setColor(color);
        canvas.drawRect(0, 0, width, height, p);
        return bitmap;
    }

    public static String saveBitmap(Bitmap bitmap, String bitName) {
        // PNG is lossless, so the quality of 90 does not change the output.
        return saveBitmap(bitmap, bitName, 90);
    }

    /**
     * 将bitmap存储到应用关联的Cache目录下,使用时注意应用的Cache目录的size限制
     *
     * @param bitmap  要缓存的bitmap
     * @param bitName 缓存文件名称前缀(应用确保没有重复的名称)
     * @return 缓存文件的绝对路径
     */
    public static String saveBitmap(Bitmap bitmap, String bitName, int quality) {
        // The name gets a .png suffix, so calling again with the same bitName replaces the earlier
        // file, which is deleted first.
        File file = new File(XiaohuiApp.getApp().getExternalCacheDir(), bitName + ".png");
        if (file.exists()) {
            //删除原有的
            file.delete();
        }
        FileOutputStream out;

        try {
            out = new FileOutputStream(file);
            // The stream is flushed and closed only when compress reports success.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, quality, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned in every case, including after a caught exception, so it does not
        // show that the file was written.
        return file.getAbsolutePath();
    }

    /**
     * Draws the source through a zero-saturation colour matrix onto a new bitmap of the same size;
     * the RGB_565 target starts out black, so transparent source pixels come out black.
     */
    public static final Bitmap createGreyBitmap(Bitmap bitmap) {
        int width = 0, height = 0;
        Canvas canvas = null;
        Paint paint = null;
        ColorMatrix colorMatrix = null;
        ColorMatrixColorFilter colorMatrixFilter = null;
        Bitmap faceIconGreyBitmap = null;

        width = bitmap.getWidth();
        height = bitmap.getHeight();

        faceIconGreyBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        canvas = new Canvas(faceIconGreyBitmap);
        paint = new Paint();
        colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(colorMatrixFilter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return faceIconGreyBitmap;
    }

    /**
     * 给Bitmap 添加文字(多行,美化需求)
     *
     * @param bitmap 需要写入文字的bitmap
     * @param text   待写入的文本
     * @param paint  画笔
     * @param left   文字开始距离左右两侧的padding
     * @param top    文字开始距离顶部(或底部)的padding
     */
    public static void addText(Bitmap bitmap, String[] text, TextPaint paint, float left,
                               float top, LinesPosition position) {
        // A null or empty text array does nothing; a null position reaches the switch and throws,
        // and Canvas(bitmap) requires a mutable bitmap.
        if (bitmap == null || text == null || text.length == 0) {
            return;
        }
        if (paint == null) {
            paint = getDefaultPaint();
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String str : text) {
            stringBuilder.append(str);
            //换行处理,将多行文字都拼接到以"\n"分割的字符串中
            stringBuilder.append("\n");
        }
        String textString = stringBuilder.toString();
        // Every line was followed by a newline, so cutting at the last one drops only the trailing
        // break: lines a and b give a, newline, b, newline, which becomes a, newline, b.
        int index = textString.lastIndexOf("\n");
        String str = textString.substring(0, index);
        float multi = 1.5f;
        float add = 0.8f;
        StaticLayout layout;
        // Text wraps within the bitmap width minus left on both sides: a 1080 px bitmap with left
        // 40 gives a 1000 px layout.
        int sWidth = (int) (bitmap.getWidth() - 2 * left);
        int sHeight = bitmap.getHeight();
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        switch (position) {
            case TOP_RIGHT:
                // ALIGN_OPPOSITE puts left-to-right text flush with the layout's right edge, which
                // sits left pixels in from the bitmap's right side.
                layout = new StaticLayout(str, 0, str.length(), paint,
                        sWidth, Layout.Alignment.ALIGN_OPPOSITE, multi, add, true);
                canvas.translate(left, top);
                break;
            case BOTTOM_LEFT:
                layout = new StaticLayout(str, 0, str.length(), paint,
                        sWidth, Layout.Alignment.ALIGN_NORMAL, multi, add, true);
                // Bottom positions need the laid-out height first: a 1920 px bitmap, a 300 px
                // layout and top 40 start drawing at y = 1580.
                canvas.translate(left, sHeight - layout.getHeight() - top);
                break;
            case BOTTOM_RIGHT:
                layout = new StaticLayout(str, 0, str.length(), paint,
                        sWidth, Layout.Alignment.ALIGN_OPPOSITE, multi, add, true);
                canvas.translate(left, sHeight - layout.getHeight() - top);
                break;
            case TOP_LEFT:
            // Any value not listed above falls through to the top-left layout.
            default:
                layout = new StaticLayout(str, 0, str.length(), paint,
                        sWidth, Layout.Alignment.ALIGN_NORMAL, multi, add, true);
                canvas.translate(left, top);
                break;
        }
        layout.draw(canvas);
        canvas.restore();
    }

    //默认的TextPaint
    private static TextPaint getDefaultPaint() {
        // Used when addText gets no paint: anti-aliased black text at 50 px.
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.BLACK);
        paint.setTextSize(DEFAULT_TEXT_SIZE_50);
        return paint;
    }

    //多行文字的位置
    public enum LinesPosition {
        /**
         * 左上
         */
        TOP_LEFT,
        /**
         * 右上
         */
        TOP_RIGHT,
        /**
         * 左下
         */
        BOTTOM_LEFT,
        /**
         * 右下
         */
        BOTTOM_RIGHT
    }

    //默认文字大小50px
    private static final int DEFAULT_TEXT_SIZE_50 = 50;
}
