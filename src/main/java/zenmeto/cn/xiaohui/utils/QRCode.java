/*
 * Converts between text and QR images with ZXing. Encoding renders the writer's bit matrix into an
 * ARGB bitmap pixel by pixel. Decoding feeds a bitmap's pixels through a hybrid binarizer into a
 * multi-format reader. Both directions return null instead of throwing, so callers must check the
 * result.
 */
package zenmeto.cn.xiaohui.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes and reads them from images (ZXing).
 */
public class QRCode {

    private static final int DEFAULT_SIZE = 512;

    public static Bitmap createQRCode(String content) {
        return createQRCode(content, DEFAULT_SIZE);
    }

    /**
     * A square black-on-white code of size pixels; null when the content can't be encoded.
     */
    public static Bitmap createQRCode(String content, int size) {
        if (content == null || content.isEmpty() || size <= 0) {
            return null;
        }
        // UTF-8 lets non-ASCII text be encoded, and a margin of 1 module keeps the quiet zone
        // narrow.
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // The matrix can come out larger than the requested size, so its own width and height
            // are used rather than size.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Draws the code for content into the view.
     */
    public static void show(String content, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // A view that has not been laid out yet reports 0 by 0, so DEFAULT_SIZE is used then. Null
        // or empty content clears the view's image, since createQRCode returns null for it.
        int size = Math.max(imageView.getWidth(), imageView.getHeight());
        imageView.setImageBitmap(createQRCode(content, size > 0 ? size : DEFAULT_SIZE));
    }

    /**
     * The code found in the image, or null when it holds none.
     */
    public static Result parseQrCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER trades speed for better detection in photos and screenshots.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            // MultiFormatReader can also return a barcode of another format, not only a QR code.
            // Any decode failure, including finding no code, becomes null.
            return new MultiFormatReader().decode(binaryBitmap, hints);
        } catch (Exception e) {
            return null;
        }
    }
}
