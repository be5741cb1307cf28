package zenmeto.cn.xiaohui.editor.ui.sticker;

import android.content.Context;
import android.view.View;

import zenmeto.cn.xiaohui.editor.sticker.ISticker;

/**
 * A sticker laid over the picture being edited: a view with the layer and transform abilities of
 * ISticker, which its IStickerParent is told about as it shows, hides, changes and goes.
 */
public abstract class AbstractStickerView extends View implements ISticker {

    public AbstractStickerView(Context context) {
        super(context);
    }
}
