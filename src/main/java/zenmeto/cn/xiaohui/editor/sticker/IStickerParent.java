/*
 * Container-side callbacks a sticker can invoke: reading the scroll offset, requesting a redraw,
 * and reporting show, dismiss, remove and layer changes for an AbstractStickerView.
 */
package zenmeto.cn.xiaohui.editor.sticker;

import zenmeto.cn.xiaohui.editor.ui.sticker.AbstractStickerView;

public interface IStickerParent {

    int getScrollY();

    void invalidate();

    void onShowing(AbstractStickerView view);

    void onDismiss(AbstractStickerView view);

    boolean onRemove(AbstractStickerView view);

    void onLayerChanged(AbstractStickerView view);

}
