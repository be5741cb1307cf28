/*
 * Declares what a sticker offers its container: registering and unregistering the parent callback,
 * show, dismiss and remove state changes, its frame bounds, scaling from a gesture matrix, and
 * drawing onto a canvas at a given parent Y offset.
 */
package zenmeto.cn.xiaohui.editor.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * 牵连父容器需要到的能力
 */
public interface IStickerLayer {

    void registerCallback(IStickerParent parent);

    void unregisterCallback(IStickerParent parent);

    boolean isShowing();

    boolean show();

    boolean dismiss();

    boolean remove();

    RectF getFrame();

    void onGestureScale(Matrix matrix, float values);

    void onDrawSticker(Canvas canvas, int parentY);

}
